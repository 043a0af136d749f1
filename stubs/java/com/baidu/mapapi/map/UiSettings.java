// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.UiSettings: the map's gesture/compass settings.
package com.baidu.mapapi.map;

public class UiSettings {

    private boolean mCompassEnabled;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }
}
