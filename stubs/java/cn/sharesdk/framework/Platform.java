// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (a login/share platform; subclasses say where the user's
// data comes from).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso = true;
    private boolean authValid;

    public abstract String getName();

    /** The user's data as the platform reports it, with the PlatformDb keys; null when the user can't be had. */
    protected abstract HashMap<String, Object> fetchUser(String account) throws Throwable;

    public void SSOSetting(boolean disable) {
        sso = !disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return authValid;
    }

    public void removeAccount(boolean removeCookie) {
        authValid = false;
        db.clear();
    }

    /** Authorises and fetches the user's data; the listener hears of it on the main thread. */
    public void showUser(final String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> res;
                try {
                    res = fetchUser(account);
                } catch (Throwable t) {
                    if (listener != null) {
                        listener.onError(Platform.this, ACTION_USER_INFOR, t);
                    }
                    return;
                }
                db.clear();
                for (java.util.Map.Entry<String, Object> e : res.entrySet()) {
                    db.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
                authValid = true;
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }
}
