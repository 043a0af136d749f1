// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap: the map a MapView shows, without a renderer.
// It keeps the overlays added to it (in drawing order, getOverlays()), its map status and location data, and
// fires its listeners: a status change runs on the main thread (the change listener gets start with the old
// status, then change and finish with the new one), and performMarkerClick(Marker) stands for the user tapping
// a marker.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** The map's first view: Beijing, Tian'anmen, at zoom 12. */
    private static final MapStatus DEFAULT_STATUS = new MapStatus(new LatLng(39.915, 116.404), 12f);

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final UiSettings mUiSettings = new UiSettings();
    private MapStatus mStatus = DEFAULT_STATUS;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private MyLocationData mLocationData;
    private OnMapStatusChangeListener mStatusListener;
    private OnMarkerClickListener mMarkerClickListener;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        return overlay;
    }

    /** The overlays on the map, bottom first. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(mOverlays));
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    void moveToTop(Overlay overlay) {
        if (mOverlays.remove(overlay)) {
            mOverlays.add(overlay);
        }
    }

    public void clear() {
        for (Overlay overlay : mOverlays) {
            overlay.mMap = null;
        }
        mOverlays.clear();
    }

    public void animateMapStatus(final MapStatusUpdate update) {
        if (update == null || update.mStatus == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MapStatus old = mStatus;
                mStatus = update.mStatus.over(old);
                OnMapStatusChangeListener listener = mStatusListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(old);
                    listener.onMapStatusChange(mStatus);
                    listener.onMapStatusChangeFinish(mStatus);
                }
            }
        });
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /** A tap on a marker of this map: the marker-click listener gets it; answers what the listener returns. */
    public boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener listener = mMarkerClickListener;
        return listener != null && marker != null && marker.mMap == this && listener.onMarkerClick(marker);
    }
}
