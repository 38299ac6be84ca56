package xyz.obviren.usaplaymap;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The names of the US states, in the order of R.array.us_state_abbreviation.
 */
public class StateList {

    public static ArrayList<String> stateLabels = new ArrayList<String>();

    /**
     * Replaces the list as a whole, so a reader never sees it half filled.
     */
    public static synchronized void loadStates(Activity activity) {
        stateLabels = new ArrayList<String>(
                Arrays.asList(activity.getResources().getStringArray(R.array.us_state)));
    }
}
