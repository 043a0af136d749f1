/*
 * Thin wrapper over one Baidu LocationClient made from the given context. Listeners and options
 * are passed through to the client, and null ones are refused. start and stop check isStarted
 * first, so repeated calls do not reach the client twice.
 */
package cn.com.norberel.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：封装百度 LocationClient
 */
public class LocationService {

    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public boolean registerListener(BDLocationListener listener) {
        // Returns false and registers nothing for null, so callers can tell whether the listener
        // was added.
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public boolean setLocationOption(LocationClientOption option) {
        // Refuses null in the same way, leaving the client's current options in place.
        if (option == null) {
            return false;
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * 默认定位参数：高精度、bd09ll 坐标、需要地址
     *
     * @param scanSpan 定位间隔（毫秒），小于 1000 只定位一次
     */
    public LocationClientOption getDefaultLocationClientOption(int scanSpan) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        return option;
    }

    public void start() {
        // The guard keeps a second start from reaching the client while it is already running.
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}
