// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (makes the IWXAPI; registering keeps
// the app id).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(appId);
    }

    private static class Api implements IWXAPI {
        private final String appId;
        private String registeredAppId;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return true;
        }
    }
}
