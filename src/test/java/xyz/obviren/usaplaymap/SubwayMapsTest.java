/*
 * Checks the subway tab: which map is shown, the drawer that chooses between maps, pan and zoom
 * lock, and keeping the choice across a restart. The chosen map lives in the static
 * BitmapFragment_subway.selectedMap, which outlives each activity within the test run.
 */
package xyz.obviren.usaplaymap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static xyz.obviren.usaplaymap.TestSupport.*;

import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import xyz.obviren.usaplaymap.map.BitmapFragment_subway;
import xyz.obviren.usaplaymap.welcome.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class SubwayMapsTest {

    @Before
    public void firstMap() {
        // The static choice carries over from earlier tests in the same run, so each test resets
        // it to the first map.
        BitmapFragment_subway.selectedMap = 0;
    }

    private static String title(WelcomeActivity a) {
        return a.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void subwayTabShowsTheChosenMap() {
        WelcomeActivity a = start();
        chooseTab(a, R.id.navigation_subway);
        assertTrue(title(a).endsWith("New York City Subway"));
        assertTrue(((SubsamplingScaleImageView) a.findViewById(R.id.iv_large)).hasImage());
        // The row of the current map carries a leading mark before its number.
        assertEquals("\u263a(1)New York City Subway", drawerRow(a, 0));
        assertEquals("(2)Washington Metro", drawerRow(a, 1));

        // Drawer position 2 becomes selectedMap 2 and sets the title.
        clickDrawer(a, 2);
        assertTrue(title(a).endsWith("Chicago L"));
        assertEquals(2, BitmapFragment_subway.selectedMap);
    }

    @Test
    public void lockFreezesAndUnlockFreesTheMap() {
        WelcomeActivity a = start();
        chooseTab(a, R.id.navigation_subway);
        SubsamplingScaleImageView map = a.findViewById(R.id.iv_large);
        // Lets the drawer finish sliding, so the menu click is not taken while the drawer is
        // moving.
        settle(a);
        shadowOf(a).clickMenuItem(R.id.action_lock);
        // While locked, the title starts with the zoom factor, such as "(1.5X)". The title is
        // passed as the message so a failure shows it.
        assertTrue(title(a), title(a).matches("\\([0-9.]+X\\)New York City Subway"));
        assertFalse(map.isPanEnabled());
        assertFalse(map.isZoomEnabled());
        idle();
        // Locking is reported in a snackbar and unlocking in a toast.
        TextView snackbar = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("lock", snackbar.getText().toString());
        shadowOf(a).clickMenuItem(R.id.action_unlock);
        assertTrue(map.isPanEnabled() && map.isZoomEnabled());
        assertEquals("unlock", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choiceIsSavedOnStopAndShownAgain() {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        chooseTab(c.get(), R.id.navigation_subway);
        clickDrawer(c.get(), 3);
        // Stopping the activity saves the choice. Resetting the static field afterwards shows that
        // the new activity takes the choice from what was saved, not from the field.
        c.pause().stop();
        BitmapFragment_subway.selectedMap = 0;

        WelcomeActivity a = start();
        chooseTab(a, R.id.navigation_subway);
        assertTrue(title(a).endsWith("Boston MBTA"));
    }
}
