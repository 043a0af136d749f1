// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager (keeps what the app hands it).
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.SparseArray;

public class PushManager {

    private static int loginType;
    private static String apiKey;
    private static final SparseArray<PushNotificationBuilder> builders = new SparseArray<>();

    /**
     * Only stores its arguments; the Baidu SDK starts its push service and binds.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.loginType = loginType;
        PushManager.apiKey = apiKey;
    }

    public static void setNotificationBuilder(Context context, int notificationBuilderId,
            PushNotificationBuilder notificationBuilder) {
        builders.put(notificationBuilderId, notificationBuilder);
    }
}
