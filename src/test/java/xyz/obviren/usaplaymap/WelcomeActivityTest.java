/*
 * Checks the main activity's start-up, the per-tab changes to drawer lock, drawer rows, options
 * menu and ad banner, and back and menu handling. Behaviour depends on the selected tab, so each
 * check comes after chooseTab, which idles the looper. Exit dialogs are read back from
 * Robolectric's latest-dialog records.
 */
package xyz.obviren.usaplaymap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static xyz.obviren.usaplaymap.TestSupport.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import xyz.obviren.usaplaymap.welcome.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static int lockMode(WelcomeActivity a) {
        // The lock mode of the drawer on the start edge.
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.START);
    }

    private static Menu optionsMenu(WelcomeActivity a) {
        // Builds a fresh menu on each call, so it shows the items for the tab selected at that
        // moment.
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void startShowsTabsStateListAndAd() {
        // Only created at first, so the progress bar can be seen before start and resume hide it.
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).create();
        WelcomeActivity a = c.get();
        ProgressBar bar = a.findViewById(R.id.progressBar1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        c.start().resume().visible();
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("USA Play Map", a.getSupportActionBar().getTitle());
        BottomNavigationView nav = a.findViewById(R.id.nav_view);
        assertEquals(4, nav.getMenu().size());
        // The state-list tab is selected at start, and its drawer stays locked closed.
        assertEquals(R.id.navigation_bitmap, nav.getSelectedItemId());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lockMode(a));
        FrameLayout ad = a.findViewById(R.id.ad_view_container);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The ad container's first child is the banner, which shows the text "Ad".
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText());
    }

    @Test
    public void tabsSetUpTheirDrawerMenuAndAd() {
        WelcomeActivity a = start();
        View ad = a.findViewById(R.id.ad_view_container);

        chooseTab(a, R.id.navigation_subway);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lockMode(a));
        assertTrue(drawerRow(a, 0).endsWith("(1)New York City Subway"));
        // The lock item is added only on the subway tab, as the places check below shows.
        assertNotNull(optionsMenu(a).findItem(R.id.action_lock));
        assertEquals(View.VISIBLE, ad.getVisibility());

        chooseTab(a, R.id.navigation_place);
        assertEquals("museum", drawerRow(a, 0));
        assertNull(optionsMenu(a).findItem(R.id.action_lock));
        assertNotNull(optionsMenu(a).findItem(R.id.menu_about));

        chooseTab(a, R.id.navigation_news);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lockMode(a));
        assertEquals("(1)U.S.", drawerRow(a, 0));
        // The news tab hides the ad. Going back to the state list shows it again.
        assertEquals(View.GONE, ad.getVisibility());

        chooseTab(a, R.id.navigation_bitmap);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lockMode(a));
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void backTogglesTheDrawerOnSubwayAndAsksToExitElsewhere() {
        WelcomeActivity a = start();
        chooseTab(a, R.id.navigation_subway);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        settle(a);
        // Whether the drawer starts open is not fixed here, so the test notes it and expects each
        // back press to flip it.
        boolean open = drawer.isDrawerOpen(Gravity.START);
        a.onBackPressed();
        settle(a);
        assertEquals(!open, drawer.isDrawerOpen(Gravity.START));
        a.onBackPressed();
        settle(a);
        assertEquals(open, drawer.isDrawerOpen(Gravity.START));
        // On the subway tab, back only moves the drawer and never asks to exit.
        assertNull(ShadowDialog.getLatestDialog());

        chooseTab(a, R.id.navigation_bitmap);
        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit the app?", shadowOf(dialog).getMessage());
        // Confirming the dialog finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuExitAboutAndMoreApps() {
        WelcomeActivity a = start();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_exit));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit the app?", shadowOf(exit).getMessage());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());

        // A new activity, because the first one is finishing.
        a = start();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("USA Play Map 1.0", shadowOf(about).getMessage());

        // With a network, the more-apps item opens the developer's store page with a VIEW intent.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_moreapp));
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=obviren", store.getDataString());
    }

    @Test
    public void moreAppsOfflineShowsANotice() {
        WelcomeActivity a = start();
        // With no active network the item starts nothing and shows a notice dialog.
        goOffline(a);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_moreapp));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("no internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
