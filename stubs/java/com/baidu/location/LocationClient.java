// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient: the device's position comes from
// settings instead of the location service. start() delivers a fix to the registered listeners on the main
// thread, then one every scan span while started (a span under 1000 ms gives one fix only). Each fix reads the
// System properties:
//   norberel.location.lat / norberel.location.lng   position (BD09LL); unset: 39.915, 116.404 (Beijing,
//                                                     Tian'anmen, 东城区 东长安街)
//   norberel.location.city / .district / .street     address parts; unset: those of the place nearest to the
//   norberel.location.streetnumber                   position in baidu/poi.txt (street number: "")
//   norberel.location.type                           location type; unset: 61 (BDLocation.TypeGpsLocation).
//                                                     A type other than 61 or 161 is a failed fix: no position,
//                                                     no address.
// Address parts are filled only when the option asks for them (setIsNeedAddress(true)).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalPlaces;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    private static final double DEFAULT_LAT = 39.915;
    private static final double DEFAULT_LNG = 116.404;
    private static final int TYPE_NETWORK_LOCATION = 161;
    private static final float GPS_RADIUS = 10f;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mFix = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = currentLocation(mOption.mIsNeedAddress);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.mScanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mFix);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mFix);
    }

    public boolean isStarted() {
        return mStarted;
    }

    private static BDLocation currentLocation(boolean withAddress) {
        BDLocation location = new BDLocation();
        location.mLocType = intProperty("norberel.location.type", BDLocation.TypeGpsLocation);
        if (location.mLocType != BDLocation.TypeGpsLocation && location.mLocType != TYPE_NETWORK_LOCATION) {
            return location;
        }
        String lat = System.getProperty("norberel.location.lat");
        String lng = System.getProperty("norberel.location.lng");
        boolean configured = lat != null && lng != null;
        location.mLatitude = configured ? Double.parseDouble(lat.trim()) : DEFAULT_LAT;
        location.mLongitude = configured ? Double.parseDouble(lng.trim()) : DEFAULT_LNG;
        location.mRadius = GPS_RADIUS;
        if (withAddress) {
            String city = "北京市", district = "东城区", street = "东长安街";
            if (configured) {
                LocalPlaces.Place nearest = LocalPlaces.nearest(new LatLng(location.mLatitude, location.mLongitude));
                if (nearest != null) {
                    city = nearest.city;
                    district = nearest.district;
                    street = nearest.street;
                }
            }
            location.mCity = System.getProperty("norberel.location.city", city);
            location.mDistrict = System.getProperty("norberel.location.district", district);
            location.mStreet = System.getProperty("norberel.location.street", street);
            location.mStreetNumber = System.getProperty("norberel.location.streetnumber", "");
        }
        return location;
    }

    private static int intProperty(String key, int fallback) {
        String value = System.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        return Integer.parseInt(value.trim());
    }
}
