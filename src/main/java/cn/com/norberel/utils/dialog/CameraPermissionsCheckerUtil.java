/*
 * Checks whether the app still lacks any of a set of runtime permissions, using the application
 * context taken at construction, so no Activity is held.
 */
package cn.com.norberel.utils.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CameraPermissionsCheckerUtil {
	private final Context mContext;

	public CameraPermissionsCheckerUtil(Context context) {
		this.mContext = context.getApplicationContext();
	}

	/**
	 * 判断权限集合
	 */
	public boolean lacksPermissions(String... permissions) {
		// Stops at the first denied permission; an empty argument list returns false.
		boolean flag = false;
		for (String permission : permissions) {
			if (lacksPermission(permission)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 判断是否缺少权限
	 */
	private boolean lacksPermission(String permission) {
		return ContextCompat.checkSelfPermission(mContext, permission) ==
				PackageManager.PERMISSION_DENIED;
	}
}
