/*
 * An AsyncTask that shows WelcomeActivity's progress bar, fills StateList on a background thread,
 * and then hides the bar on the UI thread. The activity passed in must be a WelcomeActivity, or
 * both casts throw.
 */
package xyz.obviren.usaplaymap.helper;

import android.app.Activity;
import android.os.AsyncTask;

import xyz.obviren.usaplaymap.StateList;
import xyz.obviren.usaplaymap.welcome.WelcomeActivity;

/**
 * Loads the state list in the background while the progress bar shows.
 */
public class DataLoadTask extends AsyncTask<Void, Void, Void> {

    private final Activity activity;

    public DataLoadTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        ((WelcomeActivity) activity).showProgress();
    }

    @Override
    protected Void doInBackground(Void... params) {
        StateList.loadStates(activity);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        ((WelcomeActivity) activity).hideProgress();
    }
}
