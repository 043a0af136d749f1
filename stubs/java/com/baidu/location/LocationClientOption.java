// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClientOption: how often and what a
// LocationClient reports. A scan span under 1000 ms means one fix only.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    String mCoorType = "gcj02";
    boolean mOpenGps;
    boolean mIsNeedAddress;
    int mScanSpan;

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}
