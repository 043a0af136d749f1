// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.poi.PoiSearch: searches the places of the
// class-path file baidu/poi.txt (see LocalPlaces) instead of the map search server. A keyword that names the
// city itself is a city-centre search and answers the city's places, its centre first; any other keyword
// answers the city's places whose name or address contains it. The result reaches the listener on the main
// thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;
    private boolean mDestroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (mDestroyed || option == null) {
            return false;
        }
        String keyword = option.mKeyword == null ? "" : option.mKeyword.trim();
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        if (!keyword.isEmpty()) {
            boolean cityCentre = LocalPlaces.cityKey(keyword).equals(LocalPlaces.cityKey(option.mCity));
            for (LocalPlaces.Place place : LocalPlaces.inCity(option.mCity)) {
                if (found.size() >= option.mPageCapacity) {
                    break;
                }
                if (cityCentre || place.name.contains(keyword) || place.address.contains(keyword)) {
                    found.add(place.toPoiInfo());
                }
            }
        }
        final PoiResult result = new PoiResult(found);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetPoiResult(result);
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
