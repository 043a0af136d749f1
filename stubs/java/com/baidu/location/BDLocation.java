// Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation: one location fix (BD09LL coordinates,
// address parts when the option asked for them).
package com.baidu.location;

public class BDLocation {

    /** A good satellite fix. */
    public static final int TypeGpsLocation = 61;
    /** The location server failed; the fix has no position. */
    public static final int TypeServerError = 167;

    int mLocType = TypeGpsLocation;
    double mLatitude = Double.MIN_VALUE;
    double mLongitude = Double.MIN_VALUE;
    float mRadius;
    String mCity;
    String mDistrict;
    String mStreet;
    String mStreetNumber;

    BDLocation() {
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getStreetNumber() {
        return mStreetNumber;
    }

    @Override
    public String toString() {
        return "BDLocation{type=" + mLocType + ", lat=" + mLatitude + ", lng=" + mLongitude + ", city=" + mCity
                + ", district=" + mDistrict + ", street=" + mStreet + mStreetNumber + "}";
    }
}
