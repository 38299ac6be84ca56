/*
 * Starts the app in Robolectric as the launcher would, against the stub server. It waits until the
 * first screen has finished loading, then prints the title, the bottom tabs with the selected one
 * marked, and the visible list rows. Finally it draws the whole window into a PNG.
 */
package xyz.obviren.usaplaymap;

import static xyz.obviren.usaplaymap.TestSupport.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import xyz.obviren.usaplaymap.welcome.WelcomeActivity;

/**
 * The app's start in its host, Robolectric: the stub server, the launcher's WelcomeActivity, what
 * its first screen shows, and a picture of it in target/start.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Set up before the activity is built, so the loads started during setup go to the stub.
        useStubServer();
        // The launch intent comes from the package manager, so the test opens the manifest's
        // launcher entry rather than naming the activity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("xyz.obviren.usaplaymap");
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // Reading the screen waits until the progress bar is gone, so the rows printed are those
        // shown after loading.
        waitFor(() -> a.findViewById(R.id.progressBar1).getVisibility() == View.GONE);

        System.out.println("Title: " + a.getSupportActionBar().getTitle());
        BottomNavigationView nav = a.findViewById(R.id.nav_view);
        Menu tabs = nav.getMenu();
        for (int i = 0; i < tabs.size(); i++) {
            System.out.println("Tab: " + tabs.getItem(i).getTitle()
                    + (tabs.getItem(i).getItemId() == nav.getSelectedItemId() ? " (selected)" : ""));
        }
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // getChildCount counts only the rows laid out on screen, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Row: " + ((TextView) list.getChildAt(i).findViewById(R.id.text_id)).getText());
        }

        View screen = a.getWindow().getDecorView();
        // The bitmap is sized to the decor view, and NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start.png");
    }
}
