package xyz.obviren.usaplaymap.map.catalog;

import java.util.ArrayList;
import java.util.Arrays;

import xyz.obviren.usaplaymap.R;

/**
 * The subway maps, in the order and number of R.array.subway_map_type.
 */
public class SubwayMapCatalog {

    private static final int[] MAPS = {
            R.drawable.map_new_york,
            R.drawable.map_washington,
            R.drawable.map_chicago,
            R.drawable.map_boston,
            R.drawable.map_san_francisco,
    };

    private static final String[] COLORS = {"#ff6319", "#0072ce", "#c60c30", "#00843d", "#fbb034"};

    private static final Boolean[] FAVORITES = {true, false, true, false, false};

    public static int getMapCount() {
        return MAPS.length;
    }

    /**
     * The drawable of map i, or 0 when there is no such map.
     */
    public static int getMapResId(int i) {
        return (i < 0 || i >= MAPS.length) ? 0 : MAPS[i];
    }

    public static ArrayList<String> getColorCodes() {
        return new ArrayList<String>(Arrays.asList(COLORS));
    }

    public static ArrayList<Boolean> getFavorites() {
        return new ArrayList<Boolean>(Arrays.asList(FAVORITES));
    }
}
