/*
 * Registers the app with the WeChat SDK each time this receiver gets a broadcast, building a new
 * API handle on every call.
 */
package cn.com.norberel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // Uses the same ID passed to the factory, so both strings must change together.
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
