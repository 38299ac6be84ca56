/*
 * Hosts the main screen: a bottom navigation bar with four top-level destinations, a navigation
 * drawer, a progress bar and an ad container. selectedId records the current destination, and each
 * change reported by the NavController rebuilds the drawer, title, options menu and ad visibility
 * from it. The subway, place and news tabs use the drawer and forward its selections to the
 * MapEventListener that a fragment registers; the bitmap tab keeps the drawer locked closed. Back
 * press and the exit menu item both go through a confirmation dialog. A confirmed exit ends the
 * process once the activity stops.
 */
package xyz.obviren.usaplaymap.welcome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import xyz.obviren.usaplaymap.R;
import xyz.obviren.usaplaymap.AppPrefs;
import xyz.obviren.usaplaymap.AppUtils;
import xyz.obviren.usaplaymap.helper.ActivityStyler;
import xyz.obviren.usaplaymap.helper.DataLoadTask;
import xyz.obviren.usaplaymap.news_rss.RssPrefs;

public class WelcomeActivity extends AppCompatActivity
    implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private NavigationDrawerFragment drawerFragment;
    /**
     * Receives drawer selections. onNavigationDrawerItemSelected calls it directly on the subway,
     * place and news tabs, so it must be registered through setMapEventListener before the drawer
     * is used there.
     */
    private MapEventListener callback;
    private ProgressBar progressBar;
    /**
     * Starts at the bitmap destination, so the first destination callback reconfigures anything
     * only if the start destination differs.
     */
    private int selectedId = R.id.navigation_bitmap;
    private NavController navController;
    /**
     * Only the exit dialog's confirm button sets this; onStop reads it to end the process.
     */
    private boolean exitRequested = false;

    public interface MapEventListener {
        void sendCommand(int event, int value);
    }

    /**
     * On the drawer tabs, back toggles the drawer instead of leaving; on any other tab it asks to
     * exit. super.onBackPressed is never called, so back never pops the navigation stack.
     */
    private synchronized void handleBackPress() {
        boolean openDrawer = false;
        if (selectedId == R.id.navigation_subway) {
            openDrawer = true;
        } else if (selectedId == R.id.navigation_place) {
            openDrawer = true;
        } else if (selectedId == R.id.navigation_news) {
            openDrawer = true;
        }

        if (openDrawer) {
            if (drawerFragment != null) {
                if (drawerFragment.isDrawerOpen()) {
                    drawerFragment.closeDrawer();
                } else {
                    drawerFragment.openDrawer();
                }
            }
        } else {
            showExitDialog();
        }
    }

    /**
     * Looks the drawer fragment up again on each call and returns early if the layout has none.
     * Each drawer tab passes its own arguments to setUp, and any other destination locks the
     * drawer closed.
     */
    private synchronized void setupDrawer() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        if (drawerFragment == null) {
            return;
        }
        if (selectedId == R.id.navigation_subway) {
            setDrawerLocked(false);
            drawerFragment.setUp(
                    this,
                    R.id.navigation_drawer,
                    drawerLayout,
                    2,
                    -1,
                    0,
                    true);
        } else if (selectedId == R.id.navigation_place) {
            setDrawerLocked(false);
            drawerFragment.setUp(
                    this,
                    R.id.navigation_drawer,
                    drawerLayout,
                    3,
                    -1,
                    -1,
                    false
            );
        } else if (selectedId == R.id.navigation_news) {
            setDrawerLocked(false);
            // TYPE 4 gives the preference key pref_USAMAP4. The feed position saved under that
            // key, or 0 if none is saved, becomes the current feed before the drawer is set up
            // with it.
            RssPrefs.TYPE = 4;
            AppPrefs.prefName = "pref_USAMAP" + RssPrefs.TYPE;
            int pos = AppUtils.getIntPref(this, AppPrefs.prefName, 0);
            RssPrefs.setPrefString(pos);
            drawerFragment.setUp(
                    this,
                    R.id.navigation_drawer,
                    drawerLayout,
                    4,
                    RssPrefs.TYPE,
                    RssPrefs.getPrefString(),
                    true
            );
        } else {
            setDrawerLocked(true);
        }
    }

    private void updateAdVisibility() {
        FrameLayout adContainer = findViewById(R.id.ad_view_container);
        if (adContainer == null) return;
        // Ads are hidden only on the news tab.
        adContainer.setVisibility(
                        selectedId == R.id.navigation_news ?
                View.GONE : View.VISIBLE);
    }

    private void setupNavigation() {
        BottomNavigationView navView = findViewById(R.id.nav_view);
        if (navView == null) return;
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_bitmap,
                R.id.navigation_subway,
                R.id.navigation_place,
                R.id.navigation_news).build();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);
        // This listener is the only place selectedId changes. Reselecting the same destination is
        // logged and skipped, so the drawer, title and ads are not rebuilt for it.
        navController.addOnDestinationChangedListener(
                new NavController.OnDestinationChangedListener() {
                    @Override public void onDestinationChanged(
                            @NonNull NavController controller,
                            @NonNull NavDestination destination,
                            @Nullable Bundle arguments) {
                        if (selectedId != destination.getId()) {
                            selectedId = destination.getId();
                            setupDrawer();
                            updateTitle();
                            updateAdVisibility();
                        } else {
                            Log.d("USAMAP",  "bypass. same selected id.");
                        }
                    }
                });
    }

    /**
     * Show exit dialog before finish.
     */
    synchronized private void showExitDialog() {
        // Shows no dialog once the activity is finishing. The neutral button has no listener, so
        // it only dismisses the dialog.
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.str_exit_message));
        builder.setNeutralButton(R.string.str_no, null);
        builder.setPositiveButton(R.string.menu_exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(WelcomeActivity.this != null && !WelcomeActivity.this.isFinishing()) {
                    // The flag lets onStop end the process after finish() has stopped the
                    // activity.
                    exitRequested = true;
                    finish();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Negative positions are ignored. The map tabs forward the position, and the news tab
        // switches the feed.
        if (position < 0) return;

        if (selectedId == R.id.navigation_subway || selectedId == R.id.navigation_place) {
            callback.sendCommand(7340801, position);
        } else if (selectedId == R.id.navigation_news) {
            // Reselecting the current feed does nothing, and without a network the current feed is
            // kept and a message is shown.
            if (position < 0 || RssPrefs.getPrefString() == position) return;
            if(!AppUtils.isNetworkConnected(this)) {
                AppUtils.showMessage(this, getString(R.string.no_internet_connection));
                return ;
            }
            // The new feed position is stored and cached news is cleared before the same command
            // is sent with -1 in place of a position.
            RssPrefs.setPrefString(position);
            RssPrefs.deleteNewsCache();
            callback.sendCommand(7340801, -1);
        }
    }

    public void hideProgress() {
        // Does nothing until onCreate has found progressBar.
        if(progressBar != null) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setDrawerLocked(boolean locked) {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout == null) return;
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and blocks the swipe gesture; unlocking
        // restores both.
        drawerLayout.setDrawerLockMode(
                locked ?
                        DrawerLayout.LOCK_MODE_LOCKED_CLOSED :
                        DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void setMapEventListener(MapEventListener callback) {
        this.callback = callback;
    }

    public void showProgress() {
        if(progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides any spinner left showing across a configuration change that this activity handles
        // itself.
        hideProgress();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // progressBar must be found before hideProgress uses it.
        progressBar = findViewById(R.id.progressBar1);
        hideProgress();
        setupNavigation();
        // Runs for whatever selectedId holds after navigation setup, so the drawer matches the tab
        // even when the listener made no change.
        setupDrawer();
        new DataLoadTask(this).execute();
        ActivityStyler.setupAdView(this,
                findViewById(R.id.ad_view_container),
                true);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // updateTitle calls invalidateOptionsMenu, so this runs again on each tab change. The
        // subway tab gets its own menu, and every other tab gets the home menu.
        if (selectedId == R.id.navigation_subway) {
            getMenuInflater().inflate(R.menu.menu_bitmapmap, menu);
        } else {
            getMenuInflater().inflate(R.menu.home, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            case R.id.action_exit:
                showExitDialog();
                break;
            case R.id.menu_moreapp:
                // Without a network, the item is consumed here and the more-apps page is not
                // opened.
                if(!AppUtils.isNetworkConnected(this)) {
                    AppUtils.showNotice(this, getString(R.string.no_internet_connection));
                    return true;
                }
                AppUtils.openMoreApps(this);
                break;
            case R.id.menu_about:
                AppUtils.showAbout(this);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem settingItem = menu.findItem(R.id.action_setting);
        if (settingItem != null) {
            // The settings item is used only if the inflated menu contains it, and it is visible
            // only on the place tab.
            settingItem.setVisible(selectedId == R.id.navigation_place);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array means the request was interrupted, so nothing is decided yet.
        // A grant recreates the activity so it restarts with the permission.
        if (requestCode == 2457) {
            if (permissions.length < 1) {
                Log.d("USAMAP",  "wait for Permissions Result.");
            } else {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    recreate();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    AppUtils.showMessage(this, "Error! Permission was denied! app need using gps.");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTitle();
        updateAdVisibility();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is reset before finishing so a later onStop does not schedule a second kill.
        // The 100 ms delay on the main looper lets finish() proceed before the process is killed.
        if (exitRequested) {
            exitRequested = false;
            this.finish();
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 100);
        }
    }

    public void updateTitle() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.app_name));
        }
        // Makes onCreateOptionsMenu and onPrepareOptionsMenu run again for the current selectedId.
        invalidateOptionsMenu();
    }
}
