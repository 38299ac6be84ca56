/*
 * Checks the places tab against the local stub server, with a GPS fix and location permission
 * faked through Robolectric shadows. Each test that needs a position sets it with locateAt before
 * it opens the tab. The list fills from network answers that come back off the main thread, so
 * checks wait with waitFor rather than asserting at once. The last test drives PhotoLoader
 * directly, with no activity.
 */
package xyz.obviren.usaplaymap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static xyz.obviren.usaplaymap.TestSupport.*;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import xyz.obviren.usaplaymap.places.photo.PhotoLoader;
import xyz.obviren.usaplaymap.welcome.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    @Before
    public void stubServer() throws Exception {
        // Runs before every test so that place and photo requests go to the files under
        // stubs/data. The server is started only on the first call.
        useStubServer();
    }

    private static void locateAt(double lat, double lng) {
        // Without this grant the page asks for the permission instead of searching, which is the
        // case the first test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The fix goes into the shadow LocationManager as the GPS provider's last known location.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static WelcomeActivity openPlacesTab() {
        WelcomeActivity a = start();
        chooseTab(a, R.id.navigation_place);
        return a;
    }

    private static String name(ListView page, int position) {
        // Each adapter item is a JSONObject for one place. optString gives "" rather than throwing
        // when the name is missing.
        return ((JSONObject) page.getAdapter().getItem(position)).optString("name");
    }

    @Test
    public void withoutPermissionThePageAsksForIt() {
        WelcomeActivity a = openPlacesTab();
        // The same request code is used to answer the request further down, so the two must match.
        assertEquals(2457, shadowOf(a).getLastRequestedPermission().requestCode);
        // With no permission no search has run, so the list is empty.
        assertEquals(0, ((ListView) a.findViewById(R.id.list_places)).getCount());
        a.onRequestPermissionsResult(2457, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Error! Permission was denied! app need using gps.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageListsPlacesOfTheKindNearbyWithPhotos() throws Exception {
        locateAt(40.75, -73.98);
        WelcomeActivity a = openPlacesTab();
        // The first drawer row is the kind searched when the tab opens.
        assertEquals("museum", drawerRow(a, 0));
        ListView page = a.findViewById(R.id.list_places);
        // The answer comes from another thread. waitFor advances the looper and real time until
        // the row is there.
        waitFor(() -> page.getCount() == 1);
        assertEquals("Metropolitan Museum of Art", name(page, 0));
        // getView is called again on every get, so each check reads the row's current photo.
        Supplier<Drawable> rowPhoto = () -> ((ImageView) page.getAdapter().getView(0, null, page)
                .findViewById(R.id.iv_photo)).getDrawable();
        // The photo is fetched after the row appears, so it needs its own wait.
        waitFor(() -> rowPhoto.get() != null);
        // The served photo is 64x64; a body that is not decoded would give another size.
        Bitmap photo = ((BitmapDrawable) rowPhoto.get()).getBitmap();
        assertEquals(64, photo.getWidth());
        assertEquals(64, photo.getHeight());

        // Choosing the second kind replaces the list with that kind's two nearby places, in the
        // order the server sends them.
        clickDrawer(a, 1);
        waitFor(() -> page.getCount() == 2);
        assertEquals("Central Park", name(page, 0));
        assertEquals("Bronx Zoo", name(page, 1));
    }

    @Test
    public void searchFarFromAnyPlaceListsNothing() throws Exception {
        // Near this point only a place of the second kind lies within the radius.
        locateAt(34.05, -118.24);
        WelcomeActivity a = openPlacesTab();
        ListView page = a.findViewById(R.id.list_places);
        clickDrawer(a, 1);
        waitFor(() -> page.getCount() == 1);
        assertEquals("Griffith Park", name(page, 0));
        // Going back to the first kind must end with an empty list, because no place of that kind
        // is near here.
        clickDrawer(a, 0);
        Thread.sleep(300);
        waitFor(() -> page.getCount() == 0);
    }

    @Test
    public void photoLoaderHandsTheBitmapAndTagToTheCallback() throws Exception {
        // Two requests on one loader, the second made before the first is answered: each
        // callback gets its own tag.
        Map<String, Bitmap> bitmaps = new ConcurrentHashMap<>();
        PhotoLoader loader = new PhotoLoader();
        // "katz" is the photo reference. The stub serves it from photos/katz.png. The numeric
        // arguments are passed as they stand.
        loader.loadPhoto("katz", 100, 0, "row-3", (bmp, t) -> bitmaps.put(t, bmp));
        loader.loadPhoto("katz", 100, 0, "row-4", (bmp, t) -> bitmaps.put(t, bmp));
        // If both callbacks got the same tag, the map would hold one entry and this wait would
        // fail.
        waitFor(() -> bitmaps.size() == 2);
        for (Bitmap bmp : bitmaps.values()) {
            assertEquals(64, bmp.getWidth());
            assertEquals(64, bmp.getHeight());
        }
    }
}
