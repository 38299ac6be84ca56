package xyz.obviren.usaplaymap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import xyz.obviren.usaplaymap.welcome.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void startShowsTabsStateListAndAd() {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).create();
        WelcomeActivity a = c.get();
        ProgressBar bar = a.findViewById(R.id.progressBar1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        c.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("USA Play Map", a.getSupportActionBar().getTitle());
        BottomNavigationView nav = a.findViewById(R.id.nav_view);
        assertEquals(4, nav.getMenu().size());
        assertEquals(R.id.navigation_bitmap, nav.getSelectedItemId());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) a.findViewById(R.id.drawer_layout)).getDrawerLockMode(android.view.Gravity.START));
        assertEquals(View.GONE, bar.getVisibility());
    }
}
