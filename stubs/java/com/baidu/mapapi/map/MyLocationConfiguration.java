// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MyLocationConfiguration: the app only names its
// location-layer mode.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }
}
