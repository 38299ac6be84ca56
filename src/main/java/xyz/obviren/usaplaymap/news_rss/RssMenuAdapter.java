/*
 * Lists the news feed titles as drawer rows, drawn by the shared navigation adapter. The
 * constructor only passes on the activity and the titles.
 */
package xyz.obviren.usaplaymap.news_rss;

import android.app.Activity;

import java.util.ArrayList;

import xyz.obviren.usaplaymap.bmp.NavigationAdapter;

/**
 * Drawer rows of the news feeds.
 */
public class RssMenuAdapter extends NavigationAdapter {

    public RssMenuAdapter(Activity activity, ArrayList<String> items, int type) {
        super(activity, items);
    }
}
