/*
 * Shows an alert asking the user to enable a permission in the system settings, with the caller's
 * content as its message.
 */
package cn.com.norberel.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.com.norberel.utils.PermissionTool;

public class UploadPhotoTool {
    /**
     * 提示用户去手动开启权限
     */
    public static void showDeniedDialog(final Context mContext, final Activity activity, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("请前往权限管理页面开启权限");
        builder.setMessage(content);
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button passes both contexts to PermissionTool.openSysSettingPage;
                // the negative one only dismisses.
                PermissionTool.openSysSettingPage(mContext, activity);
            }
        });
        // Back presses and outside touches do nothing, so the user must pick one of the two
        // buttons.
        builder.setCancelable(false);
        builder.show();

    }
}
