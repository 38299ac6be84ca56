/*
 * Lists the kinds of places as drawer rows through the shared navigation adapter, with the given
 * row marked selected from the start.
 */
package xyz.obviren.usaplaymap.places;

import android.app.Activity;

import java.util.ArrayList;

import xyz.obviren.usaplaymap.bmp.NavigationAdapter;

/**
 * Drawer rows of the kinds of places.
 */
public class PlacesMenuAdapter extends NavigationAdapter {

    public PlacesMenuAdapter(Activity activity, ArrayList<String> items, int type, int selected) {
        super(activity, items);
        setSelectedPosition(selected);
    }
}
