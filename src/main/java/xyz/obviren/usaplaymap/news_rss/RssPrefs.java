package xyz.obviren.usaplaymap.news_rss;

import java.util.ArrayList;

/**
 * The chosen news feed and the items cached from it.
 */
public class RssPrefs {

    /**
     * Drawer type of the news tab; WelcomeActivity builds AppPrefs.prefName from it.
     */
    public static int TYPE = 4;

    private static int position = 0;

    /**
     * Items of the chosen feed, each {title, link}; null until they are downloaded.
     */
    static ArrayList<String[]> newsCache;

    public static void setPrefString(int pos) {
        position = pos;
    }

    public static int getPrefString() {
        return position;
    }

    public static void deleteNewsCache() {
        newsCache = null;
    }
}
