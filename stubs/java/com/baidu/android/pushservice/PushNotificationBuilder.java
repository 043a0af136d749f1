// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushNotificationBuilder (notification settings).
package com.baidu.android.pushservice;

/**
 * Only stores settings; the SDK applies them to shown notifications.
 */
public class PushNotificationBuilder {

    protected int notificationFlags;
    protected int notificationDefaults;
    protected int statusbarIcon;
    protected String notificationSound;

    public void setNotificationFlags(int flags) {
        notificationFlags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        notificationDefaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        statusbarIcon = icon;
    }

    public void setNotificationSound(String sound) {
        notificationSound = sound;
    }
}
