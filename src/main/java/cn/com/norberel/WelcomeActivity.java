/*
 * Splash screen that shows the app version, gets privacy consent and runtime permissions, then
 * routes to the login screen or the main screen. onCreate reads a stored flag; when it is empty a
 * privacy dialog is shown, and only its right button saves "1" and runs the startup steps, so
 * later launches skip the dialog. Startup initialises ShareSDK, calls requestPermission, fills the
 * version label and starts MyService. requestPermission calls init directly when all four listed
 * permissions are granted, otherwise it asks for the missing ones with request code 0, and both
 * onRequestPermissionsResult and onActivityResult use that code to carry on. init waits two
 * seconds and then opens LoginActivity or MainActivity based on the auto-login flag.
 */
package cn.com.norberel;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.norberel.activity.LoginActivity;
import cn.com.norberel.activity.MyService;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.PermissionTool;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.dialog.CommonDialog;
import cn.com.norberel.utils.dialog.CommonDialogListener1;
import cn.com.norberel.utils.dialog.UploadPhotoTool;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;

/**
 * 欢迎界面（版本号）
 *
 */
public class WelcomeActivity extends BaseActivity {

    private TextView tv_vercode;

    private String Login;
    private final int SDK_PERMISSION_REQUEST = 127;
    private PermissionTool permissionTool;
    private String permissionInfo;
    /**
     * Permissions the startup flow checks; each entry pairs by position with the hint at the same
     * index in deniedHints, and requestPermission replaces this array with only the still-denied
     * entries.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE
    };
    /**
     * Hints shown to the user for a denied permission, in the same order as permissions;
     * requestPermission narrows them to the hints of the denied entries.
     */
    private String[] deniedHints = {
            "请允许程序写入外部存储","请允许程序获得设备所在位置信息",
            "请允许程序访问电话状态", "请允许程序获得拨打电话权限"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // An empty stored value means the privacy dialog has not been accepted yet; accepting
        // stores "1" under the same key, so the else branch runs on every later launch.
        String isShow = (String) SPUtils.get(this,"","");
        if (TextUtils.isEmpty(isShow)){
            // The startup steps are deferred until the right button is pressed, and the consent
            // flag is saved before they run.
            CommonDialog.showPrivacyDialog(this,new CommonDialogListener1() {
                @Override
                public void btnRightClick(CommonDialog mDialog) {
                    super.btnRightClick(mDialog);
                    SPUtils.put(WelcomeActivity.this,"","1");
                    ShareSDK.initSDK(getApplicationContext());
                    requestPermission();
                    initView();
                    startService(new Intent(WelcomeActivity.this, MyService.class));
                }
            });
        }else {
            // Consent was already given, so the same startup sequence runs at once.
            ShareSDK.initSDK(getApplicationContext());
            requestPermission();
            initView();
            startService(new Intent(this, MyService.class));
        }

    }


    /**
     * 读取自动登录标记，延时后跳转到登录页或主页
     */
    private void init() {
        try {
            // The stored flag may not be a String; the catch reads it again and converts it with
            // String.valueOf. A missing value defaults to "0".
            Login = (String) SPUtils.get(this, "IS_AUTOLOGIN", "0");
        } catch (ClassCastException cce) {
            Login = String.valueOf(SPUtils.get(this, "IS_AUTOLOGIN", "0"));
        }
        Handler handler = new Handler();
        // After 2000 ms, a flag of "0" goes to LoginActivity and any other value goes to
        // MainActivity, each through readyGoThenKill.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (Login.equals("0")) {
                    readyGoThenKill(LoginActivity.class);
                } else {
                    readyGoThenKill(MainActivity.class);
                }
            }
        }, 2000);
    }

    //权限问题

    /**
     * android 6.0 以上需要动态申请权限
     */
    @TargetApi(23)
    private void getPersimmions() {
        if(Build.VERSION.SDK_INT>=23){
            ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            /*
             * 读写权限和电话状态权限非必要权限(建议授予)只会申请一次，用户同意或者禁止，只会弹一次
             */
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            // 读取电话状态权限
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }


    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }
    private void initView() {
        // Needs setContentView to have run first, since the label is looked up in the inflated
        // layout.
        tv_vercode = (TextView) findViewById(R.id.tv_vercode);
        tv_vercode.setText(Utils.getVersion(getApplication()));
    }



    /**
     * A new PermissionTool is built on each call. The hints are narrowed before the permissions
     * array is replaced, because the hint lookup needs the original array to match hints to denied
     * entries; the request then uses code 0.
     */
    private void requestPermission(){
        permissionTool=new PermissionTool(this);
        if(permissionTool.isAllPermissionGranted(permissions)){
            init();
        }else{
            deniedHints=permissionTool.getDeniedHint(permissions,deniedHints);
            permissions=permissionTool.getDeniedPermissions(permissions);
            permissionTool.requestNecessaryPermissions(WelcomeActivity.this, permissions,0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 0:
                // Code 0 comes from requestPermission. If every result is granted, init continues
                // startup; otherwise the hints for the denied names are combined into one string
                // and shown in a dialog.
                boolean isAllGranted = permissionTool.isAllPermissionGranted(grantResults);
                if(isAllGranted){
                    //如果所有的权限都授予了
                    init();
                }else{
                    String hint= permissionTool.getDeniedHintStr(permissions,deniedHints);
                    UploadPhotoTool.showDeniedDialog(WelcomeActivity.this,this,hint);
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // When an activity started with code 0 returns here, the permission check runs again,
            // so permissions granted in the meantime let startup continue and any still missing
            // are requested again.
            case 0:
                //设置activity返回来的结果
                requestPermission();
                break;
        }
    }
}
