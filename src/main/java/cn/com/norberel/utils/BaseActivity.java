/*
 * Base class for the app's screens. Each screen adds itself to a static list when created and
 * removes itself when destroyed, so finishAll can close every live screen at once. It also stores
 * the activity as mcontext and offers shortcuts that start another activity by class.
 */
package cn.com.norberel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：记录存活的页面，提供页面跳转方法
 */
public class BaseActivity extends FragmentActivity {

    /** 存活的页面 */
    private static final List<Activity> activities = new ArrayList<Activity>();

    protected Context mcontext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(this);
    }

    /**
     * 关闭所有页面
     */
    public static void finishAll() {
        // Loops over a copy so that removals from onDestroy cannot change the list during the
        // loop; screens that are already finishing are skipped.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 跳转页面
     */
    protected void readyGo(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * 跳转页面并关闭当前页面
     */
    protected void readyGoThenKill(Class<?> clazz) {
        readyGo(clazz);
        // finish runs after startActivity, so the new screen is launched before this one closes.
        finish();
    }

    /**
     * 跳转页面，等待返回结果
     */
    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }
}
