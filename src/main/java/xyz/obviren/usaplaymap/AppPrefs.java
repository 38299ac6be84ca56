package xyz.obviren.usaplaymap;

/**
 * App-wide settings.
 */
public class AppPrefs {

    /**
     * Key of the stored news feed position; WelcomeActivity builds it from RssPrefs.TYPE.
     */
    public static String prefName = "pref_USAMAP";

    /**
     * Base URL of the places web API (text search and photos).
     */
    public static String placesServer = "https://maps.googleapis.com/maps/api/place";

    /**
     * Base URL that the news feed file names in R.array.rss_feeds are appended to.
     */
    public static String newsServer = "https://rss.nytimes.com/services/xml/rss/nyt/";
}
