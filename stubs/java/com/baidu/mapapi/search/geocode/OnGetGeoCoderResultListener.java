// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener: the
// callbacks of a GeoCoder, called on the main thread.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
