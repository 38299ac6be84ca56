/*
 * Checks the state list on the first tab, the per-state picture screen, and the hand-off of a
 * picture to the viewer. The list's positions follow alphabetical order, which the constants rely
 * on. Rows are found only after a forced layout, because Robolectric does not lay out a
 * RecyclerView by itself.
 */
package xyz.obviren.usaplaymap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static xyz.obviren.usaplaymap.TestSupport.*;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xyz.obviren.usaplaymap.bmp.BitmapMapActivity;
import xyz.obviren.usaplaymap.bmp.assets.StateImageLoader;
import xyz.obviren.usaplaymap.func.viewer.ImageViewActivity;
import xyz.obviren.usaplaymap.welcome.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class StatePicturesTest {

    /**
     * Alphabetical positions in the 50-state list. Position 31 is checked to be New York.
     */
    private static final int ALABAMA = 0, NEW_YORK = 31, TEXAS = 42;

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Scroll, then measure and lay out at a fixed 480x800. Without a layout pass,
        // findViewHolderForAdapterPosition finds no holder and returns null.
        list.scrollToPosition(position);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static int background(RecyclerView.ViewHolder row) {
        // The row's background must be a plain ColorDrawable, or the cast throws.
        return ((ColorDrawable) row.itemView.findViewById(R.id.rel_all).getBackground()).getColor();
    }

    @Test
    public void stateListColoursStatesWithPicturesAndOpensThem() {
        WelcomeActivity a = start();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(50, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder ny = row(list, NEW_YORK);
        assertEquals("New York", ((TextView) ny.itemView.findViewById(R.id.text_id)).getText());
        String[] colours = a.getResources().getStringArray(R.array.colors_listitem);
        // A state with pictures takes its colour from the array by position modulo the array
        // length. For example, with 8 colours, position 31 takes colour 7.
        assertEquals(Color.parseColor(colours[NEW_YORK % colours.length]), background(ny));
        // A state without pictures, such as Alabama, is dark grey.
        assertEquals(Color.DKGRAY, background(row(list, ALABAMA)));

        row(list, TEXAS).itemView.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(BitmapMapActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the lower-case abbreviation and the list position.
        assertEquals("tx", intent.getStringExtra("abb"));
        assertEquals(TEXAS, intent.getIntExtra("pos", -1));

        // Back from the subway tab, the same list fragment's new view shows the states again.
        chooseTab(a, R.id.navigation_subway);
        // Going back from the subway tab rebuilds the list fragment's view. idle lets the
        // back-stack change run before the new list is looked up.
        Navigation.findNavController(a, R.id.nav_host_fragment).popBackStack();
        idle();
        list = a.findViewById(R.id.recyclerView);
        assertEquals(50, list.getAdapter().getItemCount());
    }

    @Test
    public void lockedStateSaysLock() {
        WelcomeActivity a = start();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        row(list, ALABAMA).itemView.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Lock!", ShadowToast.getTextOfLatestToast());
        // No selection (-1) counts no pictures.
        assertEquals(-1, StateImageLoader.countStateImages(a, -1));
    }

    @Test
    public void statePicturesListShowAndOpenInTheViewer() {
        Intent intent = new Intent().putExtra("abb", "tx").putExtra("pos", TEXAS);
        // Starts the picture screen directly, with the same extras the list click would send.
        BitmapMapActivity a = Robolectric.buildActivity(BitmapMapActivity.class, intent).setup().get();
        idle();
        // Drawer rows number the pictures from 1. The title shows the chosen picture's name
        // without the number.
        assertEquals("(1)big bend", drawerRow(a, 0));
        assertEquals("(2)the alamo", drawerRow(a, 1));
        assertEquals("big bend", a.getTitle());
        ImageView picture = a.findViewById(R.id.iv);
        assertNotNull(picture.getDrawable());

        clickDrawer(a, 1);
        assertEquals("the alamo", a.getTitle());

        picture.performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets its picture through this static field, not through the intent.
        assertNotNull(ImageViewActivity.pendingBitmap);
    }
}
