/*
 * Tests ImageViewActivity's three static sources. A bitmap shows in the plain image view with
 * MATRIX scaling. An asset path shows in the subsampling view. A URL is loaded into the plain view
 * by Picasso. With no source, both views stay hidden, and the exit item clears the sources and
 * finishes the activity.
 */
package xyz.obviren.usaplaymap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static xyz.obviren.usaplaymap.TestSupport.*;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import xyz.obviren.usaplaymap.func.viewer.ImageViewActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /**
     * The static fields outlive an activity, so each test starts with all three cleared.
     */
    @Before
    public void noSources() {
        ImageViewActivity.pendingBitmap = null;
        ImageViewActivity.pendingAssetPath = null;
        ImageViewActivity.pendingImageUrl = null;
    }

    /**
     * Builds through setup, then runs the queued main-thread work so posted steps have happened
     * before the asserts.
     */
    private static ImageViewActivity open() {
        ImageViewActivity a = Robolectric.buildActivity(ImageViewActivity.class).setup().get();
        idle();
        return a;
    }

    @Test
    public void bitmapShowsWithPinchZoom() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ImageViewActivity.pendingBitmap = bitmap;
        ImageViewActivity a = open();
        ImageView iv = a.findViewById(R.id.iv);
        assertEquals(View.VISIBLE, iv.getVisibility());
        // MATRIX is the scale type the viewer uses for pinch zoom. The subsampling view must stay
        // hidden while the plain one is used.
        assertEquals(ImageView.ScaleType.MATRIX, iv.getScaleType());
        assertEquals(View.GONE, a.findViewById(R.id.iv_large).getVisibility());
    }

    @Test
    public void assetPathShowsInTheLargeView() throws Exception {
        ImageViewActivity.pendingAssetPath = "ny/niagara_falls.png";
        ImageViewActivity a = open();
        SubsamplingScaleImageView large = a.findViewById(R.id.iv_large);
        assertEquals(View.VISIBLE, large.getVisibility());
        // It decodes only when drawn; a missing asset never gets ready.
        waitFor(() -> {
            settle(a);
            return large.isReady();
        });
        // getSWidth and getSHeight are the decoded source size of the asset, 240 by 180 pixels.
        assertEquals(240, large.getSWidth());
        assertEquals(180, large.getSHeight());
    }

    @Test
    public void urlIsLoadedByPicasso() throws Exception {
        useStubServer();
        // Android creates the manifest's providers at the start; Robolectric only on demand.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The URL is under AppPrefs.placesServer, so the stub server set up above is expected to
        // answer it.
        ImageViewActivity.pendingImageUrl = AppPrefs.placesServer + "/photo?photoreference=met";
        ImageViewActivity a = open();
        ImageView iv = a.findViewById(R.id.iv);
        // The viewer is done only once Picasso has set a drawable and MATRIX scaling is applied.
        waitFor(() -> iv.getDrawable() != null && iv.getScaleType() == ImageView.ScaleType.MATRIX);
        assertEquals(View.VISIBLE, iv.getVisibility());
    }

    @Test
    public void withoutSourceNothingShows() {
        ImageViewActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.iv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_large).getVisibility());
    }

    @Test
    public void exitReleasesTheSourcesAndFinishes() {
        ImageViewActivity.pendingBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ImageViewActivity.pendingAssetPath = "tx/big_bend.png";
        ImageViewActivity a = open();
        // A fake menu item carrying the exit id drives the same path as a real menu tap.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_exit));
        assertTrue(a.isFinishing());
        assertNull(ImageViewActivity.pendingBitmap);
        assertNull(ImageViewActivity.pendingAssetPath);
    }
}
