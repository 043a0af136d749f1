// Stand-in for ShareSDK's WeChat platform cn.sharesdk.wechat.friends.Wechat. The WeChat user that logs in is set by
// the system property norberel.wechat.unionid; without it the login fails.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";
    public static final String UNIONID_PROPERTY = "norberel.wechat.unionid";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected HashMap<String, Object> fetchUser(String account) throws Throwable {
        String unionid = System.getProperty(UNIONID_PROPERTY);
        if (unionid == null || unionid.isEmpty()) {
            throw new IllegalStateException("微信授权失败");
        }
        HashMap<String, Object> res = new HashMap<>();
        res.put("unionid", unionid);
        res.put("userID", unionid);
        return res;
    }
}
