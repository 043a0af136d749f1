package cn.com.norberel.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service that Getui's PushManager.initialize starts. The client id and messages reach
 * DemoIntentService; this service only has to exist and keeps no state of its own.
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
