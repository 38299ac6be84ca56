/*
 * Shows one image full-screen with pinch zoom, taking it from static fields that a caller sets
 * before starting the activity. onCreate checks the sources in a fixed order: an in-memory bitmap,
 * then an asset path, then a URL loaded through Picasso, and it hides the view when none is
 * usable. releaseResources clears all three fields and the zoom helper, so a later launch starts
 * empty. It runs from both onBackPressed and onDestroy, and the second call finds the fields
 * already null.
 */
package xyz.obviren.usaplaymap.func.viewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

import xyz.obviren.usaplaymap.R;
import xyz.obviren.usaplaymap.helper.ActivityStyler;

/**
 * 图片查看器
 */

public class ImageViewActivity extends AppCompatActivity {

    public static Bitmap pendingBitmap;//需要显示的图片
    public static String pendingAssetPath = "";
    public static String pendingImageUrl;//需要显示的图片

    private PhotoViewAttacher imageAttacher;

    /**
     * Setting the static fields to null stops a finished viewer from holding the bitmap and stops
     * the next launch from showing a stale source. For a URL, the Picasso cache entry is also
     * dropped, but only when the URL is not blank; a blank URL is left in place.
     */
    private synchronized void releaseResources() {
        if (null != imageAttacher) {
            imageAttacher.cleanup();
            imageAttacher = null;
        }
        if (null != pendingBitmap) {
            pendingBitmap = null;
        }
        if (null != pendingAssetPath) {
            pendingAssetPath = null;
        }
        if (null != pendingImageUrl && !pendingImageUrl.trim().isEmpty()) {
            Picasso.get().invalidate(pendingImageUrl);
            pendingImageUrl = null;
        }
    }

    @Override
    public void onBackPressed() {
        releaseResources();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // setDisplayOptions replaces the whole option set with exactly these two flags, which
        // overrides the two calls before it.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        final ImageView imageView = findViewById(R.id.iv);
        // Returning here also skips the ActivityStyler call at the end of onCreate.
        if (null == imageView) {
            return;
        }
        final SubsamplingScaleImageView largeImageView = findViewById(R.id.iv_large);
        // The large-image view is hidden by default and shown again only in the asset branch,
        // where SubsamplingScaleImageView decodes tiles from the asset.
        largeImageView.setVisibility(View.GONE);
        if (null != pendingBitmap && !pendingBitmap.isRecycled()) {
            imageView.setImageBitmap(pendingBitmap);
            imageView.setVisibility(View.VISIBLE);
            imageView.requestLayout();
            imageAttacher = new PhotoViewAttacher(imageView);
            // The zoom range is 1x to 8x; update() makes the attacher pick up the bitmap that was
            // just set.
            imageAttacher.setMaximumScale(8.0F);
            imageAttacher.setMinimumScale(1.0F);
            imageAttacher.update();
        } else if (null != pendingAssetPath && !pendingAssetPath.trim().isEmpty()) {
            if (null == largeImageView) return;
            largeImageView.setBackgroundColor(Color.parseColor("#cceeff"));
            largeImageView.setMaxScale(8.0F);
            largeImageView.setImage(ImageSource.asset(pendingAssetPath));
            largeImageView.setVisibility(View.VISIBLE);
            largeImageView.requestLayout();
        } else if (null != pendingImageUrl && !pendingImageUrl.trim().isEmpty()) {
            // Picasso loads asynchronously, so the zoom attacher is built in onSuccess, after the
            // drawable is in the view, and not right after this call.
            Picasso.get().load(pendingImageUrl).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    if (null == imageView) return;
                    // URLs that contain "map_public" get a fixed background colour behind the
                    // image.
                    if (null != pendingImageUrl && pendingImageUrl.contains("map_public")) {
                        imageView.setBackgroundColor(Color.parseColor("#29aae3"));
                    }
                    imageView.setVisibility(View.VISIBLE);
                    imageView.requestLayout();

                    imageView.invalidate();

                    imageAttacher = new PhotoViewAttacher(imageView);
                    imageAttacher.setMaximumScale(8.0F);
                    imageAttacher.setMinimumScale(1.0F);
                    imageAttacher.update();

                }

                @Override
                public void onError(Exception e) {
                    // A failed load hides the view, so no empty zoom surface is left on screen.
                    if (null != imageAttacher) imageAttacher.cleanup();
                    imageView.setVisibility(View.GONE);
                }
            });
        } else {
            // If no source is usable the screen stays blank and the view is hidden.
            if (null != imageAttacher) imageAttacher.cleanup();
            imageView.setVisibility(View.GONE);
        }

        ActivityStyler.applyStyle(this, false, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_imageviewer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow and the exit item both go through onBackPressed, so the static fields are
        // released before finish.
        if (id == android.R.id.home || id == R.id.action_exit) {
            onBackPressed();
        }
        invalidateOptionsMenu();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem action_lock = menu.findItem(R.id.action_lock);
        final MenuItem action_unlock = menu.findItem(R.id.action_unlock);
        // Both lock items are always hidden in this viewer. Each findItem result is used without a
        // null check, so menu_imageviewer must define both ids.
        action_lock.setVisible(false);//锁定图片
        action_unlock.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
