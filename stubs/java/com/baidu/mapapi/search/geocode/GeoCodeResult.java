// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (never produced here:
// the app runs no forward geocoding).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private String mAddress;

    public String getAddress() {
        return mAddress;
    }
}
