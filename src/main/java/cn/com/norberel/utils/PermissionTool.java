/*
 * Checks and requests Android runtime permissions against the context given at construction. The
 * check methods run each permission through isGranted. getDeniedHint and getDeniedHintStr pair
 * each permission with the hint at the same index. requestNecessaryPermissions and
 * openSysSettingPage hand off to the system, which sends its answer back through the activity's
 * callbacks.
 */
package cn.com.norberel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限工具
 */
public class PermissionTool {

    private final Context context;

    public PermissionTool(Context context) {
        this.context = context;
    }

    /**
     * 是否已获得全部权限
     */
    public boolean isAllPermissionGranted(String[] permissions) {
        // Stops at the first missing permission; an empty array counts as all granted.
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限申请结果是否全部同意
     */
    public boolean isAllPermissionGranted(int[] grantResults) {
        // Applies the same rule to the result array delivered to onRequestPermissionsResult; an
        // empty array also returns true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 未获得的权限对应的提示（hints 与 permissions 按下标对应）
     */
    public String[] getDeniedHint(String[] permissions, String[] hints) {
        List<String> denied = new ArrayList<String>();
        // hints must have an entry at every index that permissions has; the result keeps the order
        // of permissions.
        for (int i = 0; i < permissions.length; i++) {
            if (!isGranted(permissions[i])) {
                denied.add(hints[i]);
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    /**
     * 未获得的权限
     */
    public String[] getDeniedPermissions(String[] permissions) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    /**
     * 未获得的权限的提示，合成一段文字
     */
    public String getDeniedHintStr(String[] permissions, String[] hints) {
        StringBuilder sb = new StringBuilder();
        // Puts one hint on each line; when everything is granted the result is an empty string.
        for (String hint : getDeniedHint(permissions, hints)) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(hint);
        }
        return sb.toString();
    }

    /**
     * 申请权限
     */
    public void requestNecessaryPermissions(Activity activity, String[] permissions, int requestCode) {
        // The outcome arrives in the activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 打开本应用的系统设置页，返回时以请求码 0 回到 onActivityResult
     */
    public static void openSysSettingPage(Context context, Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's details page; context is used only for the package
        // name, and activity receives the result.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        activity.startActivityForResult(intent, 0);
    }

    private boolean isGranted(String permission) {
        // Checks against the stored context, not the activity passed to the other methods.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
