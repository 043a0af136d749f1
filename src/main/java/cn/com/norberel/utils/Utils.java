/*
 * Static helpers shared by screens: one wires a screen's title bar, one shows a single-button
 * SweetAlert prompt, and the rest read app data, namely the preferences SPUtils returns, the
 * version name, manifest meta-data, membership in an array and the time in seconds. None of them
 * keeps state of its own.
 */
package cn.com.norberel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import cn.com.norberel.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 公共工具方法
 */
public class Utils {

    /**
     * 初始化页面的标题栏：设置标题，左侧返回关闭页面
     */
    public static void Init(final Activity activity, String title) {
        // Both views are looked up by id in the current layout, and each step is skipped when its
        // view is absent, so screens without a title or a back area can still call this.
        TextView tvTitle = (TextView) activity.findViewById(R.id.title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View llleft = activity.findViewById(R.id.llleft);
        if (llleft != null) {
            llleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener holds the activity passed in and finishes it when the left area
                    // is tapped.
                    activity.finish();
                }
            });
        }
    }

    /**
     * 弹出提示对话框
     */
    public static void getDialog(Context context, String msg) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("提示");
        dialog.setContentText(msg);
        dialog.setConfirmText("确定");
        dialog.show();
    }

    /**
     * 应用的 SharedPreferences（与 SPUtils 同一个文件）
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // Delegates to SPUtils.getSP, so values written here and through SPUtils land in the same
        // store.
        return SPUtils.getSP(context);
    }

    /**
     * 当前版本名
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 数组中是否包含某个值
     */
    public static boolean useList(String[] arr, String targetValue) {
        // A linear scan using equals: for {"a", "b"} and "b" it returns true.
        return Arrays.asList(arr).contains(targetValue);
    }

    /**
     * 读取 AndroidManifest 中 application 的 meta-data 值
     */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            // Null comes back both when the manifest has no meta-data at all and when the key is
            // absent; Bundle.getString also gives null when the stored value is not a String.
            if (metaData != null) {
                return metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当前时间戳（秒）
     */
    public static long getTimestamp() {
        // Integer division truncates, so 1999 ms since the epoch gives 1.
        return System.currentTimeMillis() / 1000;
    }
}
