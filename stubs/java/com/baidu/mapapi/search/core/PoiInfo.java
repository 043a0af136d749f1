// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.core.PoiInfo: one place of a search result.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public LatLng location;

    @Override
    public String toString() {
        return "PoiInfo{uid=" + uid + ", name=" + name + ", address=" + address + ", location=" + location + "}";
    }
}
