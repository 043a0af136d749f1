/*
 * Passes a click on to onNoDoubleClick only if at least 1000 ms have passed since the last click
 * it passed on; ignored clicks do not restart the wait.
 */
package cn.com.norberel.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击：距上次有效点击不足 1 秒的点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = -1;

    public NoDoubleClickListener(Context context) {
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime is unaffected by wall-clock changes. Example: of clicks at 0, 600 and
        // 1100 ms, the first and third are passed on.
        long currentTime = SystemClock.elapsedRealtime();
        if (lastClickTime < 0 || currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
