/*
 * Static helpers for an activity's window and ad area. setupAdView replaces whatever the container
 * holds with a new banner and shows or hides the container. applyStyle adds or clears the
 * full-screen and keep-screen-on window flags.
 */
package xyz.obviren.usaplaymap.helper;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import ads.AdBanner;

public class ActivityStyler {

    /**
     * Puts the ad banner into the container, which shows only when asked to.
     */
    public static void setupAdView(Activity activity, FrameLayout container, boolean show) {
        // A null container means the layout has no ad area, so nothing is done.
        if (container == null) return;
        container.removeAllViews();
        container.addView(new AdBanner(activity));
        container.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static void applyStyle(Activity activity, boolean fullScreen, boolean keepScreenOn) {
        setFlag(activity, WindowManager.LayoutParams.FLAG_FULLSCREEN, fullScreen);
        setFlag(activity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keepScreenOn);
    }

    private static void setFlag(Activity activity, int flag, boolean on) {
        if (on) activity.getWindow().addFlags(flag);
        else activity.getWindow().clearFlags(flag);
    }
}
