/*
 * Static helpers shared by the screens. They read and write int settings in the app's default
 * shared preferences, check whether a network is connected, show messages as a toast, a dialog, or
 * a snackbar, open the store listing, and show an about dialog with the installed version name.
 */
package xyz.obviren.usaplaymap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;

public class AppUtils {

    /**
     * Reads from the same default preferences file that putIntPref writes to, and returns defValue
     * when the key has never been stored.
     */
    public static int getIntPref(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void putIntPref(Context context, String key, int value) {
        // apply() writes to disk in the background, but the new value is visible to getIntPref at
        // once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns false when there is no connectivity service or no active network, so an unknown
     * state counts as offline.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows a long toast at the bottom of the screen.
     */
    public static void showMessage(Context context, String message) {
        showMessage(context, false, false, message);
    }

    /**
     * A toast, short or long, at the bottom or in the middle of the screen.
     */
    public static void showMessage(Context context, boolean shortTime, boolean center, String message) {
        Toast toast = Toast.makeText(context, message,
                shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        // Gravity is changed only for centered toasts; otherwise the platform's default bottom
        // position stays.
        if (center) toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shows a short toast at the bottom; showMessage(context, message) is the long variant.
     */
    public static void showToast(Context context, String message) {
        showMessage(context, true, false, message);
    }

    /**
     * A notice the user has to dismiss.
     */
    public static void showNotice(Activity activity, String message) {
        // A null button listener means OK only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showSnackbar(Activity activity, String message, View view) {
        // The snackbar attaches to the layout that holds the given view, not to the activity.
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Opens the store listing of the maker's apps.
     */
    public static void openMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=obviren")));
    }

    public static void showAbout(Activity activity) {
        // Stays empty when the package lookup fails, so the dialog then shows the app name
        // followed by a space.
        String version = "";
        try {
            version = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.app_name) + " " + version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
