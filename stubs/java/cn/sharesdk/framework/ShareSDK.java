// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (initialisation and the platforms by name).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareSDK {

    private static Context context;
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    /**
     * Only Wechat exists; other names give null, unlike ShareSDK's many platforms.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null && Wechat.NAME.equals(name)) {
            p = new Wechat();
            platforms.put(name, p);
        }
        return p;
    }
}
