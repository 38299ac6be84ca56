/*
 * Hosts a drawer list of numbered image names and tells the hosting activity which row the user
 * picks. The activity must implement NavigationDrawerCallbacks, let this fragment create its view,
 * then call setUp. setUp builds a fresh NavigationAdapter, wires an ActionBarDrawerToggle and
 * decides whether to show or hide the drawer. Taps go through selectItem, which closes the drawer,
 * highlights the row and reports only changed positions. The selected position survives recreation
 * through the saved bundle, and a shared preference records the first drawer open, so only
 * first-time users see the drawer opened automatically.
 */
package xyz.obviren.usaplaymap.bmp;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;

import xyz.obviren.usaplaymap.R;
import xyz.obviren.usaplaymap.bmp.assets.StateImageLoader;

public class NavigationDrawerFragment_bmp extends Fragment {

    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    private ListView listView;
    private View drawerView;
    /**
     * Stays at -1 until setUp or a restored bundle sets it; selectItem compares against it to drop
     * repeat taps.
     */
    private int selectedPosition = -1;
    // 是否从保存的状态恢复
    private boolean restoredFromState;
    // 是否打开过抽屉界面专区（手动关闭也算），开打过了就无关紧要啦
    private boolean drawerLearned;
    private NavigationAdapter adapter;

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Closing happens before the duplicate check, so tapping the already selected row still closes
     * the drawer but fires no callback; negative positions are ignored the same way.
     */
    private synchronized void selectItem(int position, boolean mCloseNavigateItem) {

        if (drawerLayout != null && mCloseNavigateItem) {
            // 如果 mCloseNavigateItem 是 false, 就不要去关闭导航抽屉界面
            drawerLayout.closeDrawer(drawerView);
        }

        if (position < 0 || position == selectedPosition) {
            // 如果相同或者position是 <0，也就不要增加事件返回啦
            return;
        }

        if (adapter == null) {
            return;
        }

        // Storing the position first keeps the adapter highlight and the callback in agreement and
        // turns a second tap on the same row into a no-op.
        selectedPosition = position;
        if (listView != null) {
            listView.setSelection(position);
            adapter.setSelectedPosition(selectedPosition);
        }

        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(selectedPosition);
        }
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(drawerView);
        }
    }

    /**
     * Users of this fragment must call this method to set up the navigation
     * drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's
     *                     layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, int stateId, int pos,
                      ArrayList<String> images, int max,
                      boolean hasChecked) {

        // A negative pos falls back to the first row. The value is stored even when the checks
        // below return early, and it replaces any position restored in onCreate.
        if (pos < 0) {
            selectedPosition = 0;
        } else {
            selectedPosition = pos;
        }

        String[] stateNames = getResources().getStringArray(R.array.us_state);
        if (stateNames == null || stateNames.length <= 0) {
            return;
        }

        // pos must index a state name; past the last name, setUp stops before any list or drawer
        // wiring, which leaves drawerLayout and drawerToggle unset.
        if (pos >= stateNames.length) {
            return;
        }

        // Builds max rows numbered from 1, each labelled by the matching image name; for max 2 and
        // images ["a_b.png"] the rows are "(1)a b" and "(2)", since a missing name formats as
        // empty.
        String[] showItems = new String[max];
        for (int i = 0; i < max; i++) {
            showItems[i] = ("(" + (i + 1) + ")" + StateImageLoader.formatImageName(images, i)).trim();
        }

        ArrayList<String> allnames = new ArrayList<String>(Arrays.asList(showItems));
        // 注意，由于每次都是 new NavigationAdapter,所以 item 都是没有选中的
        adapter = new NavigationAdapter(getActivity(), allnames);
        // listView is created in onCreateView, so setUp has to run after the fragment's view
        // exists.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // drawerView is found in the activity by the fragment's id, and every open, close and
        // isDrawerOpen call acts on it.
        drawerView = getActivity().findViewById(fragmentId);

        this.drawerLayout = drawerLayout;
        // set a custom shadow that overlays the main content when the drawer
        // opens
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), /*
                                               * host Activity
                                               */
                this.drawerLayout, /* DrawerLayout object */
                null, /*
               * nav drawer image to replace 'Up' caret
               */
                R.string.navigation_drawer_open, /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close /*
													 * "close drawer"
													 * description for
													 * accessibility
													 */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // After detach, getActivity() can return null, so the callback stops before
                // touching the activity.
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                syncState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // The first open is stored under "navigation_drawer_learned", and onCreate reads
                // it back so later launches no longer open the drawer on their own.
                if (!drawerLearned) {
                    drawerLearned = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit()
                            .putBoolean("navigation_drawer_learned", true)
                            .apply();
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                syncState();
            }
        };

        // Highlights, checks and scrolls to the chosen row; selectedPosition is never negative
        // here, since it was set from pos just above.
        if (this.selectedPosition >= 0 && pos < max) {
            adapter.setSelectedPosition(selectedPosition);
            listView.setItemChecked(selectedPosition, true);
            listView.setSelection(selectedPosition);
            listView.smoothScrollToPosition(selectedPosition);
        }

        // Opens the drawer right away for a user who has neither picked an item nor opened the
        // drawer before, unless the fragment was recreated from saved state.
        if ((!hasChecked || selectedPosition < 0) &&
                !drawerLearned && !restoredFromState) {
            this.drawerLayout.openDrawer(drawerView);
        }

        // 已选中就关闭抽屉，否则只为还没打开过抽屉的用户打开
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted to run after the pending layout pass, this repeats the decision. A
                // checked selection closes the drawer; otherwise the first-time rule may open it.
                // The toggle icon then syncs with the final drawer state.
                if (hasChecked && selectedPosition >= 0) {
                    closeDrawer();
                } else if (!drawerLearned && !restoredFromState) {
                    openDrawer();
                }
                drawerToggle.syncState();
            }
        });
        // Registering the toggle as the listener routes open and close events to the overrides
        // above.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of
        // actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity is the callback target, and any other host fails at attach with a
            // clearer message.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null){
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("navigation_drawer_learned", false);//没学习过

        if (savedInstanceState != null) {
            // Restores the position written in onSaveInstanceState and marks the restore, so setUp
            // does not auto-open the drawer.
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            restoredFromState = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //there's no menu
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Row taps call selectItem with closing on; this is the only path that reports a pick to
        // the activity.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position, true);
            }
        });
        return listView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a later selection reaches no activity, since selectItem skips a null
        // callback.
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before setUp there is no toggle, so no item is handled here.
        if (drawerToggle == null) {
            return false;
        }

        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }
}
