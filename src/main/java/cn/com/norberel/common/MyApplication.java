/*
 * Process-wide startup that runs before any activity. It initializes the Baidu map SDK and sets
 * its coordinate type to BD09LL. It then sets the Bugly Beta upgrade options before calling
 * Bugly.init, so those options are in place when init runs. Last, it writes update=true to the
 * shared preferences on every launch.
 */
package cn.com.norberel.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import cn.com.norberel.MainActivity;
import cn.com.norberel.utils.LocationService;
import cn.com.norberel.utils.Utils;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {
	public LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before setCoordType and before any map use.
		SDKInitializer.initialize(this);
		
		SDKInitializer.setCoordType(CoordType.BD09LL);

		/**** beta升级组件初始化 ****/
		//设置开启自动检查更新
        Beta.autoCheckUpgrade = true;
        //设置自动初始化
        Beta.autoInit = true;
        // 设置是否显示打断策略
        Beta.showInterruptedStrategy = true;
        // 设置sd卡的Download为更新资源保存目录;
        // 存放升级包的应用存储目录;
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        //添加可显示弹窗的Activity
        Beta.canShowUpgradeActs.add(MainActivity.class);
        // Delay in milliseconds before Beta starts.
        Beta.initDelay = 1000;

		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        CrashReport.setUserSceneTag(getApplicationContext(), 20936); 
		SharedPreferences sharedPreferences = Utils.getSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("update",true);
		// commit writes synchronously on the main thread; its success flag is ignored.
		editor.commit();
	}


}
