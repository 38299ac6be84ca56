/*
 * Shows one state's images. The state index comes from the "pos" extra of the intent.
 * StateImageLoader lists that state's image names, and the drawer is set up with the same list.
 * Choosing a drawer row loads that image and sets the title. Tapping the image hands the current
 * bitmap to ImageViewActivity through its static pendingBitmap field.
 */
package xyz.obviren.usaplaymap.bmp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import xyz.obviren.usaplaymap.R;
import xyz.obviren.usaplaymap.bmp.assets.StateImageLoader;
import xyz.obviren.usaplaymap.func.viewer.ImageViewActivity;

/**
 * The pictures of one state: the drawer lists them, and the chosen one is shown.
 */
public class BitmapMapActivity extends AppCompatActivity
        implements NavigationDrawerFragment_bmp.NavigationDrawerCallbacks {

    private int stateIndex;
    private ArrayList<String> images;
    private ImageView imageView;
    /**
     * The bitmap on screen, kept so the click handler can pass it on without decoding it again.
     */
    private Bitmap shown;

    /**
     * Used both at start and on drawer picks, so the image and the title always come from the same
     * list position.
     */
    private void showImage(int position) {
        shown = StateImageLoader.loadStateImage(this, stateIndex, images.get(position));
        imageView.setImageBitmap(shown);
        setTitle(StateImageLoader.formatImageName(images, position));
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        showImage(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bitmap_map);
        // Defaults to -1 when the extra is missing, and that value is passed unchanged to the
        // loader.
        stateIndex = getIntent().getIntExtra("pos", -1);
        images = StateImageLoader.listStateImages(this, stateIndex);
        imageView = findViewById(R.id.iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the viewer starts, because the viewer reads this static field when it
                // is created.
                ImageViewActivity.pendingBitmap = shown;
                startActivity(new Intent(BitmapMapActivity.this, ImageViewActivity.class));
            }
        });
        NavigationDrawerFragment_bmp drawer = (NavigationDrawerFragment_bmp)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawer.setUp(R.id.navigation_drawer, findViewById(R.id.drawer_layout),
                stateIndex, 0, images, images.size(), true);
        // Needs at least one image, because images.get(0) throws on an empty list.
        showImage(0);
    }
}
