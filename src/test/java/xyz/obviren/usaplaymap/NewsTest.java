/*
 * Tests the news tab of WelcomeActivity against the stub server. The drawer lists feed titles
 * numbered from 1 and follows the locale, and it highlights the saved feed. The page lists the
 * chosen feed and opens an item's link. Choosing another feed reloads and saves when online;
 * offline it changes nothing. Choosing the current feed does nothing.
 */
package xyz.obviren.usaplaymap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static xyz.obviren.usaplaymap.TestSupport.*;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xyz.obviren.usaplaymap.news_rss.RssPrefs;
import xyz.obviren.usaplaymap.welcome.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private WelcomeActivity a;
    private ListView page;

    @Before
    public void openNewsTab() throws Exception {
        useStubServer();
        // The news cache is static, so it is cleared to make each test download the feed itself.
        RssPrefs.deleteNewsCache();
        a = start();
        chooseTab(a, R.id.navigation_news);
        page = a.findViewById(R.id.list_news);
        // Waits until the first download has filled the page.
        waitFor(() -> page.getCount() > 0);
    }

    private String item(int position) {
        return (String) page.getAdapter().getItem(position);
    }

    private int savedFeed() {
        // The key is AppPrefs.prefName followed by RssPrefs.TYPE, which is 4. A result of -1 means
        // no feed was ever saved.
        return PreferenceManager.getDefaultSharedPreferences(a).getInt("pref_USAMAP4", -1);
    }

    @Test
    public void drawerListsTheFeedsByLanguage() {
        assertEquals("(1)U.S.", drawerRow(a, 0));
        assertEquals("(2)Travel", drawerRow(a, 1));
        assertEquals("(3)World News", drawerRow(a, 2));
        Locale locale = Locale.getDefault();
        try {
            // Switching tabs away and back rebuilds the drawer in the new locale. The first title
            // then comes from the Chinese resources, while the third stays in English.
            Locale.setDefault(Locale.CHINESE);
            chooseTab(a, R.id.navigation_bitmap);
            chooseTab(a, R.id.navigation_news);
            assertEquals("(1)\u7f8e\u56fd", drawerRow(a, 0));
            assertEquals("(3)World News", drawerRow(a, 2));
        } finally {
            // The default locale is restored in finally, so a failed assert cannot change it for
            // later tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void drawerHighlightsTheSavedFeed() {
        // Reopening the tab after saving 2 makes the activity take 2 as the chosen feed and paint
        // row 2 with map_menu_select.
        AppUtils.putIntPref(a, "pref_USAMAP4", 2);
        chooseTab(a, R.id.navigation_bitmap);
        chooseTab(a, R.id.navigation_news);
        assertEquals(2, RssPrefs.getPrefString());
        View row = drawer(a).getAdapter().getView(2, null, drawer(a));
        int selected = a.getResources().getColor(R.color.map_menu_select);
        assertEquals(selected, ((ColorDrawable) row.findViewById(R.id.LinearLayout1).getBackground()).getColor());
    }

    @Test
    public void pageListsTheChosenFeedAndOpensAnItem() {
        assertEquals(2, page.getCount());
        assertEquals("Snow reaches the Great Lakes", item(0));
        // Feed 0 is saved only because its download succeeded, as NewsFragment saves the position
        // after a successful download.
        assertEquals(0, savedFeed());
        // Clicking row 1 opens the link of the second item.
        page.performItemClick(null, 1, 1);
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/us/bridge", link.getDataString());
    }

    @Test
    public void choosingAnotherFeedOnlineReloadsThePage() throws Exception {
        clickDrawer(a, 1);
        // Waits for feed 1's download to replace the first title before checking that both the
        // chosen and the saved feed changed.
        waitFor(() -> "Ten days in Yellowstone".equals(item(0)));
        assertEquals(1, RssPrefs.getPrefString());
        assertEquals(1, savedFeed());
    }

    @Test
    public void choosingAnotherFeedOfflineChangesNothing() throws Exception {
        goOffline(a);
        clickDrawer(a, 2);
        assertEquals("no internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, RssPrefs.getPrefString());
        // The sleep and idle give any late network callback time to land, which must not change
        // the page.
        Thread.sleep(200);
        idle();
        assertEquals("Snow reaches the Great Lakes", item(0));
    }

    @Test
    public void choosingTheSameFeedDoesNothing() {
        goOffline(a);
        // Picking the feed that is already chosen, while offline, shows no toast and keeps the
        // page.
        a.onNavigationDrawerItemSelected(0);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Snow reaches the Great Lakes", item(0));
        assertEquals(0, RssPrefs.getPrefString());
    }
}
