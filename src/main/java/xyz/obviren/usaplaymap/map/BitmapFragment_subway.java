/*
 * Shows one subway map image, chosen by a static index, in a zoomable SubsamplingScaleImageView
 * inside the WelcomeActivity host. WelcomeActivity sends numeric events through sendCommand to
 * lock or unlock the view, reload the saved index, or select a map. The index is read from
 * preferences in onCreate and written back in onStop. showMap draws the map, and updateTitle
 * builds the action-bar title and triggers a menu refresh. onPrepareOptionsMenu then shows the
 * lock or unlock item depending on whether pan and zoom are enabled, so lock and unlock only need
 * to toggle those two flags.
 */
package xyz.obviren.usaplaymap.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.text.DecimalFormat;

import xyz.obviren.usaplaymap.AppUtils;
import xyz.obviren.usaplaymap.R;
import xyz.obviren.usaplaymap.map.catalog.SubwayMapCatalog;
import xyz.obviren.usaplaymap.welcome.NavigationDrawerFragment;
import xyz.obviren.usaplaymap.welcome.WelcomeActivity;

/**
 * 使用SubsamplingScaleImageView
 */
public class BitmapFragment_subway extends Fragment implements
        WelcomeActivity.MapEventListener{
    /**
     * The index is static, so every instance shares it. It is persisted under the
     * "USAMAPmap_type_subway" preference and used to index both SubwayMapCatalog and the
     * subway_map_type string array.
     */
    public static int selectedMap = 0;
    public SubsamplingScaleImageView mapView;
    private RelativeLayout topLayout;
    private NavigationDrawerFragment drawerFragment;
    private boolean starred = false;

    /**
     * This is filled from SubwayMapCatalog in onCreate, and it must be set before loadSavedMap and
     * selectMap range-check against it.
     */
    private int mapCount = 0;//可用地图数量

    /**
     * 载入并显示（选中的）地图
     */
    private synchronized boolean showMap() {

        // Negative indices and indices above mapCount are rejected before any view work or
        // progress indicator starts.
        if (selectedMap <= -1 || selectedMap > mapCount) return false;
        if (null == mapView) {
            AppUtils.showToast(getActivity(), "error! iv_large == null.");
            return false;
        }

        //start refresh.
        ((WelcomeActivity) getActivity()).showProgress();

        // A loading placeholder is shown first, with pan and zoom off, so the user cannot interact
        // with it while the real map is set.
        mapView.setImage(ImageSource.resource(R.drawable.loading));
        mapView.resetScaleAndCenter();
        mapView.setVisibility(View.VISIBLE);
        mapView.setPanEnabled(false);
        mapView.setZoomEnabled(false);

        int resId = SubwayMapCatalog.getMapResId(selectedMap);

        // With a valid resource id, the view decodes the resource itself with a 12x maximum zoom,
        // turns the gestures back on and ends the progress indicator.
        if (resId > 0) {
            mapView.setImage(ImageSource.resource(resId));
            mapView.setMaxScale(12.0F);
            mapView.resetScaleAndCenter();
            mapView.setPanEnabled(true);
            mapView.setZoomEnabled(true);
            mapView.setVisibility(View.VISIBLE);
            mapView.requestLayout();
            ((WelcomeActivity) getActivity()).hideProgress();//end refresh.
            if (null != topLayout) topLayout.setBackgroundColor(Color.WHITE);
            updateTitle();
            return true;
        }

        if (selectedMap < 0) return false;
        //载入本地资源
        if (selectedMap > SubwayMapCatalog.getMapCount()) return false;
        resId = SubwayMapCatalog.getMapResId(selectedMap);
        if (resId <= 0) return false;
        Bitmap mapPic = BitmapFactory.decodeStream(getResources().openRawResource(resId));
        if (null == mapPic) return false;
        mapView.setMaxScale(12);
        mapView.setImage(ImageSource.bitmap(mapPic));
        // topLayout is normally found in the fragment's own view in onCreateView; if that left it
        // null, the activity's layout is searched instead.
        if (null == topLayout) topLayout = getActivity().findViewById(R.id.relativeLayout_top);
        if (null != topLayout) topLayout.setBackgroundColor(Color.WHITE);
        updateTitle();
        return true;
    }

    /**
     * Fix the current image scale and center.
     */
    private void lockMap() {
        if (null == mapView) return;
        // Reapplying the current scale and center pins the view where the user left it before the
        // gestures are disabled, so the map does not jump when locked.
        PointF center = mapView.getCenter();
        float scale = mapView.getScale();
        mapView.setScaleAndCenter(scale, center);
        mapView.setPanEnabled(false);
        mapView.setZoomEnabled(false);
        updateTitle();
        AppUtils.showSnackbar(getActivity(), getString(R.string.lock), topLayout);
    }


    private void updateDrawer() {
        // The favourites list is offered only when the selected index is above 0, so map 0 never
        // has one.
        final boolean hasFavList = selectedMap > 0;
        drawerFragment = (NavigationDrawerFragment)
                getActivity().getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerFragment.setUp(getActivity(),
                R.id.navigation_drawer, getActivity().findViewById(R.id.drawer_layout),
                2, -1, selectedMap, hasFavList);
    }

    private void loadSavedMap() {
        selectedMap = AppUtils.getIntPref(getActivity(), "USAMAPmap_type_subway", 0);
        // An out-of-range saved value, including any value when mapCount is 0, falls back to map
        // 0. Only the index changes here; nothing is redrawn.
        if (selectedMap < 0 || selectedMap >= mapCount) selectedMap = 0;
    }

    /**
     * Unlock the current image scale and center.
     */
    private void unlockMap() {
        if (null == mapView) return;
        mapView.setPanEnabled(true);
        mapView.setZoomEnabled(true);
        updateTitle();
    }

    private void updateTitle() {
        final ActionBar actionBar = ((WelcomeActivity) getActivity()).getSupportActionBar();
        if (null == actionBar) return;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        try {
            // The title comes from subway_map_type at selectedMap, with "*" added when starred is
            // set and the current zoom in front. For example, a scale of 2.345 formats with "0.#"
            // as "2.3", giving "(2.3X)Name", and a scale of 1.0 gives "(1X)Name".
            String[] maps = getResources().getStringArray(R.array.subway_map_type);
            if (null != maps && selectedMap < maps.length) {
                String title = maps[selectedMap];
                if (starred) title = "*" + title;
                String prefix = "";
                if (null != mapView && 0 != mapView.getScale()) {
                    DecimalFormat df = new DecimalFormat("0.#");
                    prefix = "(" + df.format(mapView.getScale()) + "X)";
                }

                actionBar.setTitle(prefix + title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rebuilding the menu makes onPrepareOptionsMenu swap the lock and unlock items to match
        // the current gesture state.
        getActivity().invalidateOptionsMenu();
    }

    private synchronized void selectMap(final int map) {
        // Unlike showMap's own check, an out-of-range request is not refused here; it falls back
        // to map 0.
        if (map < 0 || map >= mapCount) selectedMap = 0;
        else selectedMap = map;
        // Gestures are unlocked only after a successful draw, so a failed show leaves the view as
        // it was.
        if (!showMap()) return;
        unlockMap();
    }

    @Override
    public void sendCommand(int eventType, int context) {
        // Each event code maps to one handler, and context is used only as the map index for
        // selection.
        if (eventType == 7340806)
            lockMap();
        else if (eventType == 7340807)
            unlockMap();
        else if (eventType == 7340805)
            loadSavedMap();
        else if (eventType == 7340801)
            selectMap(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        ((WelcomeActivity) getActivity()).setMapEventListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getActivity().getIntent())
            getActivity().getIntent().getExtras();

        // mapCount must be set before loadSavedMap, because the clamp there compares against it.
        mapCount = SubwayMapCatalog.getMapCount();
        loadSavedMap();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call, the fragment's onPrepareOptionsMenu and onOptionsItemSelected would
        // not be called.
        setHasOptionsMenu(true);//启用菜单
        final View view = inflater.inflate(R.layout.fragment_bitmap, container, false);
        mapView = view.findViewById(R.id.iv_large);
        topLayout = view.findViewById(R.id.relativeLayout_top);
        if (null != mapView) {
            if (!mapView.isShown()) mapView.setVisibility(View.VISIBLE);
            showMap();
        }

        updateDrawer();//更新侧滑菜单显示

        updateTitle();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_lock) {
            lockMap();
        } else if (id == R.id.action_unlock) {
            unlockMap();
            AppUtils.showToast(getActivity(), getString(R.string.unlock));
        }
        getActivity().invalidateOptionsMenu();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem action_lock = menu.findItem(R.id.action_lock);
        final MenuItem action_unlock = menu.findItem(R.id.action_unlock);
        if (null != action_lock && null != action_unlock) {
            if (null != mapView) {
                // Both gestures enabled counts as unlocked. Anything else, including the loading
                // state in showMap where both are off, shows the unlock item.
                if (mapView.isZoomEnabled() && mapView.isPanEnabled()) {
                    //未锁定（默认）
                    action_lock.setVisible(true);
                    action_unlock.setVisible(false);
                } else {
                    //手动锁定，禁用缩放
                    action_lock.setVisible(false);
                    action_unlock.setVisible(true);
                }
            } else {
                action_lock.setVisible(false);
                action_unlock.setVisible(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is rebuilt on each start, so it reflects the current zoom after the fragment
        // returns to view.
        updateTitle();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The index is saved on every stop, so the next onCreate reopens the same map. The
        // progress indicator is also ended in case a load path did not end it.
        AppUtils.putIntPref(getActivity(), "USAMAPmap_type_subway",
                selectedMap);
        ((WelcomeActivity) getActivity()).hideProgress();//结束刷新
        System.gc();
    }
}
