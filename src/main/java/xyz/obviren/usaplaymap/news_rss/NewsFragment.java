/*
 * Shows the titles of one news feed and opens an item's link when its row is tapped. loadNews
 * takes the items from the static RssPrefs.newsCache when it is filled. Otherwise it downloads the
 * feed at the chosen position with OkHttp and parses it on the network thread. Then, on the UI
 * thread, it fills the cache, saves the position and calls show. It runs when the view is created
 * and again when WelcomeActivity sends the handled event, because the page registers itself as the
 * activity's listener.
 */
package xyz.obviren.usaplaymap.news_rss;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import xyz.obviren.usaplaymap.AppPrefs;
import xyz.obviren.usaplaymap.AppUtils;
import xyz.obviren.usaplaymap.R;
import xyz.obviren.usaplaymap.welcome.WelcomeActivity;

/**
 * The news page: the items of the chosen feed, from the cache or downloaded.
 */
public class NewsFragment extends Fragment implements WelcomeActivity.MapEventListener {

    /**
     * One client is reused for every download made by this page.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Kept parallel to the adapter rows. show fills both from the same list in the same order, so
     * a row position indexes its {title, link}.
     */
    private ArrayList<String[]> items = new ArrayList<String[]>();
    private ArrayAdapter<String> adapter;

    /**
     * Reads the {title, link} of every RSS 2.0 item.
     */
    static ArrayList<String[]> parse(InputStream in) throws Exception {
        ArrayList<String[]> news = new ArrayList<String[]>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        String[] item = null;
        // Text events have no name, so getName returns null and no branch matches. Title and link
        // are read only inside an item, so the channel's own title and link are skipped. nextText
        // leaves the parser on the end tag, and next() carries on from there.
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            String name = parser.getName();
            if (e == XmlPullParser.START_TAG && "item".equals(name)) {
                // A title or link missing from an item stays "". For example, an item with only a
                // title becomes {title, ""}.
                item = new String[]{"", ""};
            } else if (e == XmlPullParser.START_TAG && item != null && "title".equals(name)) {
                item[0] = parser.nextText().trim();
            } else if (e == XmlPullParser.START_TAG && item != null && "link".equals(name)) {
                item[1] = parser.nextText().trim();
            } else if (e == XmlPullParser.END_TAG && "item".equals(name)) {
                // Items are added at their end tag in document order, so a feed with two items
                // yields a list of two arrays.
                news.add(item);
                item = null;
            }
        }
        return news;
    }

    private void show(ArrayList<String[]> news) {
        items = news;
        // The adapter is cleared before refilling, so a reload replaces the rows instead of
        // appending to them.
        adapter.clear();
        for (String[] item : news) {
            adapter.add(item[0]);
        }
    }

    /**
     * Shows the cached items, or downloads the chosen feed, caches it and saves the choice.
     */
    private void loadNews() {
        // The cache is static, so it is shared by every instance and survives the page being
        // rebuilt. RssPrefs.deleteNewsCache empties it.
        if (RssPrefs.newsCache != null) {
            show(RssPrefs.newsCache);
            return;
        }
        final Activity activity = getActivity();
        // The position is captured now so the response can be checked against the choice at the
        // time it arrives.
        final int pos = RssPrefs.getPrefString();
        // The position must be a valid index into RssFeeds.feeds, which RssFeeds.load fills.
        Request request = new Request.Builder().url(RssFeeds.feeds[pos]).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the page keeps what it already showed; only a message is shown.
                Log.e("USAMAP", "news: " + e.getMessage());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showMessage(activity, activity.getString(R.string.no_internet_connection));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ArrayList<String[]> news;
                // The body stream is closed by try-with-resources. A parse error is only logged:
                // no message is shown and the page stays as it was.
                try (InputStream in = response.body().byteStream()) {
                    news = parse(in);
                } catch (Exception e) {
                    Log.e("USAMAP", "news: " + e.getMessage());
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A feed chosen meanwhile has its own download coming.
                        if (!isAdded() || pos != RssPrefs.getPrefString()) return;
                        // The cache and the saved position change only after a successful download
                        // of the feed that is still chosen. A failed download therefore leaves the
                        // saved choice unchanged.
                        RssPrefs.newsCache = news;
                        AppUtils.putIntPref(activity, AppPrefs.prefName, pos);
                        show(news);
                    }
                });
            }
        });
    }

    @Override
    public void sendCommand(int event, int value) {
        // Only this event code starts a load; every other event is ignored.
        if (event == 7340801) loadNews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Registers the page once the activity exists, so WelcomeActivity's events reach
        // sendCommand. The host must be a WelcomeActivity for the cast to work.
        super.onActivityCreated(savedInstanceState);
        ((WelcomeActivity) getActivity()).setMapEventListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_news, container, false);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position)[1])));
            }
        });
        // Called after the adapter is set, because show writes into it.
        loadNews();
        return list;
    }
}
