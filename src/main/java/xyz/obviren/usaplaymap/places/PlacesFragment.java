/*
 * Lists places of one kind near the device, each with its name, address and first photo. search
 * builds a text-search URL from the kind's name in R.array.places, adds the last known GPS
 * position if there is one, and downloads the results with OkHttp. The results are parsed on the
 * network thread. On the UI thread they replace the list behind the adapter, and a photo load
 * starts for each place that has a photo reference. Photos return through onPhotoLoaded, keyed by
 * that reference, and getView looks them up by the same key. Kind 0 is searched at creation; later
 * kinds come with WelcomeActivity's event.
 */
package xyz.obviren.usaplaymap.places;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import xyz.obviren.usaplaymap.AppPrefs;
import xyz.obviren.usaplaymap.R;
import xyz.obviren.usaplaymap.places.photo.PhotoLoader;
import xyz.obviren.usaplaymap.welcome.WelcomeActivity;

/**
 * The places page: the places of the chosen kind near the device, found by the places web API.
 */
public class PlacesFragment extends Fragment
        implements WelcomeActivity.MapEventListener, PhotoLoader.PhotoCallback {

    private final OkHttpClient client = new OkHttpClient();
    private final PhotoLoader photoLoader = new PhotoLoader();
    /**
     * The adapter keeps this exact list, so changing it and calling notifyDataSetChanged updates
     * the rows. It is changed only on the UI thread.
     */
    private final ArrayList<JSONObject> places = new ArrayList<JSONObject>();
    /**
     * Keyed by photo reference and never cleared, so a place found again by a later search shows
     * its photo at once. It is read and written only on the main thread.
     */
    private final HashMap<String, Bitmap> photos = new HashMap<String, Bitmap>();
    private ArrayAdapter<JSONObject> adapter;

    /**
     * Takes the reference of the first entry in "photos". It is null when there is no photos array
     * or no reference; then no load starts and the row shows no photo.
     */
    private static String photoRef(JSONObject place) {
        JSONArray refs = place.optJSONArray("photos");
        return refs == null ? null : refs.optJSONObject(0).optString("photo_reference", null);
    }

    /**
     * Asks for the location permission first; with it, searches the kind near the last known
     * location, and the photos of the results.
     */
    private void search(int kind) {
        final Activity activity = getActivity();
        // Without the permission, the request is made and the method returns, so nothing is
        // searched on this call.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2457);
            return;
        }
        String url = AppPrefs.placesServer + "/textsearch/json?query="
                + Uri.encode(getResources().getStringArray(R.array.places)[kind]) + "&key=YOUR_API_KEY";
        Location location = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // When there is no last GPS fix, the search is sent without coordinates or radius.
        if (location != null) {
            url += "&location=" + location.getLatitude() + "," + location.getLongitude() + "&radius=50000";
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("USAMAP", "places: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ArrayList<JSONObject> found = new ArrayList<JSONObject>();
                try {
                    // A body without "results" throws here. The error is logged and the list stays
                    // as it was; a network failure is likewise only logged.
                    JSONArray results = new JSONObject(response.body().string()).getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        found.add(results.getJSONObject(i));
                    }
                } catch (Exception e) {
                    Log.e("USAMAP", "places: " + e.getMessage());
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The old rows are replaced, not appended to, so the rows of a new kind
                        // never mix with the previous one.
                        places.clear();
                        places.addAll(found);
                        adapter.notifyDataSetChanged();
                        for (JSONObject place : found) {
                            String ref = photoRef(place);
                            // The reference is also passed as the tag, so onPhotoLoaded stores the
                            // photo under the same key that getView looks up.
                            if (ref != null) photoLoader.loadPhoto(ref, 200, 0, ref, PlacesFragment.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPhotoLoaded(final Bitmap bmp, final String tag) {
        // The work is posted to the main looper, so the map and the adapter change only on the
        // main thread, whichever thread delivers the photo.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                photos.put(tag, bmp);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void sendCommand(int event, int value) {
        // The value is the index of the kind in R.array.places; other events are ignored.
        if (event == 7340801) search(value);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((WelcomeActivity) getActivity()).setMapEventListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_places, container, false);
        adapter = new ArrayAdapter<JSONObject>(getActivity(), R.layout.place_row, places) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // Recycled rows are reused. Every field is set each time, and a null bitmap clears
                // the photo of a place without one, so no stale content shows.
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.place_row, parent, false);
                }
                JSONObject place = getItem(position);
                ((TextView) row.findViewById(R.id.tv_name)).setText(place.optString("name"));
                ((TextView) row.findViewById(R.id.tv_address)).setText(place.optString("formatted_address"));
                ((ImageView) row.findViewById(R.id.iv_photo)).setImageBitmap(photos.get(photoRef(place)));
                return row;
            }
        };
        list.setAdapter(adapter);
        // The first search starts after the adapter exists, because its callbacks notify the
        // adapter.
        search(0);
        return list;
    }
}
