// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.geocode.GeoCoder: reverse geocoding against
// the places of the class-path file baidu/poi.txt (see LocalPlaces) instead of the map search server. A point
// gets the address, district and street of the nearest place; the POI list holds the places of that place's
// city, nearest first (at most 10). The result reaches the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private static final int POI_LIST_SIZE = 10;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (mDestroyed || option == null) {
            return false;
        }
        final ReverseGeoCodeResult result;
        List<LocalPlaces.Place> sorted = option.mLocation == null
                ? new ArrayList<LocalPlaces.Place>() : LocalPlaces.byDistance(option.mLocation);
        if (sorted.isEmpty()) {
            result = new ReverseGeoCodeResult(null, null, null);
        } else {
            LocalPlaces.Place nearest = sorted.get(0);
            ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
            detail.district = nearest.district;
            detail.street = nearest.street;
            List<PoiInfo> pois = new ArrayList<PoiInfo>();
            for (LocalPlaces.Place place : sorted) {
                if (pois.size() >= POI_LIST_SIZE) {
                    break;
                }
                if (place.city.equals(nearest.city)) {
                    pois.add(place.toPoiInfo());
                }
            }
            result = new ReverseGeoCodeResult(nearest.address, detail, pois);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
