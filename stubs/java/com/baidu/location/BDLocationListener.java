// Stand-in for the Baidu Location SDK's com.baidu.location.BDLocationListener: receives the fixes of a
// LocationClient on the main thread.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
