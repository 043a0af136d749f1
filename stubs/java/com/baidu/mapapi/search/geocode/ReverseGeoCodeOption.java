// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeOption: the point to
// name.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    LatLng mLocation;

    public ReverseGeoCodeOption location(LatLng location) {
        mLocation = location;
        return this;
    }
}
