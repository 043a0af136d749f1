// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.CustomPushNotificationBuilder (a notification
// with the app's own layout).
package com.baidu.android.pushservice;

/**
 * Only stores the ids; the SDK builds its notifications from them.
 */
public class CustomPushNotificationBuilder extends PushNotificationBuilder {

    protected int layoutId;
    protected int layoutIconId;
    protected int layoutTitleId;
    protected int layoutTextId;
    protected int layoutDrawable;

    public CustomPushNotificationBuilder(int layoutId, int layoutIconId, int layoutTitleId, int layoutTextId) {
        this.layoutId = layoutId;
        this.layoutIconId = layoutIconId;
        this.layoutTitleId = layoutTitleId;
        this.layoutTextId = layoutTextId;
    }

    public void setLayoutDrawable(int drawable) {
        layoutDrawable = drawable;
    }
}
