// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener: the
// callbacks of a PoiSearch, called on the main thread.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
