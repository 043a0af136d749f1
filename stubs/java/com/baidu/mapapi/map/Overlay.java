// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay: something added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap mMap;

    /** Takes the overlay off its map. */
    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
            mMap = null;
        }
    }
}
