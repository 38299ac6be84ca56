package xyz.obviren.usaplaymap.news_rss;

import android.app.Activity;

import xyz.obviren.usaplaymap.AppPrefs;
import xyz.obviren.usaplaymap.R;

/**
 * The news feeds: their URLs and their drawer titles, in the same order.
 */
public class RssFeeds {

    public static String[] feeds;
    public static String[] titles;

    public static void load(Activity activity, int type) {
        String[] names = activity.getResources().getStringArray(R.array.rss_feeds);
        feeds = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            feeds[i] = AppPrefs.newsServer + names[i];
        }
        titles = activity.getResources().getStringArray(R.array.rss_titles);
    }
}
