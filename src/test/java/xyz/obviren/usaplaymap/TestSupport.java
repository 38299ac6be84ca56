package xyz.obviren.usaplaymap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubserver.StubServer;
import xyz.obviren.usaplaymap.welcome.WelcomeActivity;

/** What the tests share: the stub server, the app's start, its tabs and its drawer. */
public class TestSupport {

    private static StubServer server;

    /** Starts the stub server once and points the server settings at it. */
    public static void useStubServer() throws IOException {
        if (server == null) server = new StubServer(new File("stubs/data"));
        AppPrefs.placesServer = server.url() + "/place";
        AppPrefs.newsServer = server.url() + "/news/";
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer's slide finish: it moves only when the window is drawn. */
    public static void settle(Activity a) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Runs the main looper and its clock until done holds, for at most 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    public static WelcomeActivity start() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        return a;
    }

    public static void chooseTab(WelcomeActivity a, int id) {
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(id);
        idle();
    }

    public static ListView drawer(Activity a) {
        return (ListView) a.findViewById(R.id.navigation_drawer);
    }

    public static String drawerRow(Activity a, int position) {
        return (String) drawer(a).getAdapter().getItem(position);
    }

    public static void clickDrawer(Activity a, int position) {
        ListView list = drawer(a);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    public static void goOffline(Activity a) {
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }
}
