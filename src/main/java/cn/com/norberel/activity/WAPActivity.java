/*
 * Shows a web page whose title comes from the "name" extra and whose URL is chosen by the "path"
 * extra. A progress bar tracks loading, and a loading dialog stays up until the first page
 * finishes. A load error swaps the web view for a fallback layout. Tapped links load in the same
 * view, except tel: links, which go to the dialer after a phone-permission check. The number taken
 * from the link is kept in a field so the permission callback can dial it later.
 */
package cn.com.norberel.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.bean.City;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;

public class WAPActivity extends BaseActivity {
    private LinearLayout back;
    private WebView wb;
    private ProgressDialog dialog;
    private String id;
    private String mobile;
    /**
     * This request code is matched in onRequestPermissionsResult to tell the phone-permission
     * answer apart.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wap);
        Utils.Init(this, getIntent().getStringExtra("name"));
        // The loading dialog cannot be closed by an outside touch and is dismissed from
        // onPageFinished, or when the screen is destroyed.
        dialog = ProgressDialog.show(this, "", "加载中...");
        dialog.setCanceledOnTouchOutside(false);
        id = getIntent().getStringExtra("id");
        wb = (WebView) findViewById(R.id.webView1);
        final ProgressBar bar = (ProgressBar) findViewById(R.id.myProgressBar);
        WebSettings webSettings = wb.getSettings();
        webSettings.setJavaScriptEnabled(true); //是否能够执行 Javascript 脚本
        webSettings.setBuiltInZoomControls(true); //是否可以缩放
        wb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. At any lower value it is shown again if hidden and set
                // to that value; for example, 40 makes it visible at 40.
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On an error the web view is removed from the layout and the "ll" fallback layout
                // is shown in its place.
                wb.setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.ll)).setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("用户单击超连接", url);
                String tag = "tel:";
                // The test is contains, not startsWith, so "tel:" anywhere in the URL counts as a
                // phone link.
                if (url.contains(tag)) {
                    // The number is the text after "tel:" without slashes: "tel:/12345" and
                    // "tel:12345" both give "12345".
                    mobile = url.substring(url.indexOf(tag) + tag.length()).replace("/", "");
                    // If the permission is already granted, the number is dialed at once. If the
                    // user has refused before, a toast is shown and the app's settings page opens.
                    // Otherwise the system prompt appears, and its answer arrives in
                    // onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(WAPActivity.this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // 没有权限。
                        // 用户已拒绝过一次该权限申请。
                        if (ActivityCompat.shouldShowRequestPermissionRationale(WAPActivity.this,
                                Manifest.permission.CALL_PHONE)) {
                            Toast.makeText(WAPActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                            // 帮跳转到该应用的设置界面，让用户手动授权
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } else {
                            ActivityCompat.requestPermissions(WAPActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }
                    } else {
                        // Rebuilds a clean "tel:" URI from the stripped number before handing it
                        // to the dialer.
                        Uri uri = Uri.parse(tag + mobile);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                } else {
                    // Any other link loads in this same WebView. Returning true below tells the
                    // WebView the URL has been handled here.
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // Each branch compares the "path" extra with a fixed key. A key with no branch loads no
        // page.
        if (getIntent().getStringExtra("path").equals("news")) {
            // The news page takes the "newid" extra as its News_ID query value.
            wb.loadUrl(Consts.WEB + "?News_ID=" + getIntent().getStringExtra("newid") + "&ReceivePerson=");
            System.out.println("======" + Consts.WEB + ("&News_ID=" + getIntent().getStringExtra("newid") + "&ReceivePerson="));
        } else if (getIntent().getStringExtra("path").equals("djj")) {
            wb.loadUrl(Consts.DJJ);
        } else if (getIntent().getStringExtra("path").equals("reg")) {//签约
            wb.loadUrl(Consts.REG);
        } else if (getIntent().getStringExtra("path").equals("coo")) {  //合作
            wb.loadUrl(Consts.COOPEAR);
        } else if (getIntent().getStringExtra("path").equals("price")) {//预估价格界面
            // Builds the price page URL from the fee-type and city extras plus the coordinates
            // stored under ADDLON and ADDLAT.
            wb.loadUrl(Consts.PRICE + "type=" + getIntent().getStringExtra("shoufeileixing") + "&cityname=" + getIntent().getStringExtra("city")
                    + "&lng=" + (String) SPUtils.get(this, "ADDLON", "") + "&lat=" + (String) SPUtils.get(this, "ADDLAT", ""));
            Log.e("", "web==" + Consts.PRICE + ("type=" + getIntent().getStringExtra("shoufeileixing") + "&cityname=" + getIntent().getStringExtra("city")));
        } else if (getIntent().getStringExtra("path").equals("car")) {//车管家价格计算
            // Only the "carrouteid" extra goes into this URL.
            wb.loadUrl(Consts.CARPRICE + "carrouteid=" + getIntent().getStringExtra("carrouteid"));
            Log.e("", "web==" + Consts.PRICE + ("type=" + getIntent().getStringExtra("shoufeileixing") + "&cityname=" + getIntent().getStringExtra("city")));
        } else if (getIntent().getStringExtra("path").equals("kefu")) {//客服
            wb.loadUrl(Consts.Service);
        } else if (getIntent().getStringExtra("path").equals("zy")) {//战友下载
            wb.loadUrl("http://www.uhomeweb.com/download.html");
        } else if (getIntent().getStringExtra("path").equals("wubing")) {//五兵下载
            wb.loadUrl("http://api.wubapp.com/web/download/index.html");
        } else if (getIntent().getStringExtra("path").equals("shop")) {//商城
            wb.loadUrl("http://v.company.example");
        } else if (getIntent().getStringExtra("path").equals("guanwang")) {
            wb.loadUrl("http://www.company.example");
        } else if (getIntent().getStringExtra("path").equals("weizhang")) {
            wb.loadUrl("http://www.weizhang8.cn");
        } else if (getIntent().getStringExtra("path").equals("car_1")) {
            // The current City.city is used if set; if it is null or empty, the stored
            // "CurrentCity" is used instead. The fee type is fixed at 4.
            String city;
            if (City.city == null || City.city.equals("")) {
                city = (String) SPUtils.get(this, "CurrentCity", "");
            } else {
                city = City.city;
            }
            wb.loadUrl(Consts.PRICE + "type=4&cityname=" + city
                    + "&lng=" + (String) SPUtils.get(this, "ADDLON", "") + "&lat=" + (String) SPUtils.get(this, "ADDLAT", ""));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ACTION_DIAL needs no permission: the tapped number reaches the dialer whatever the answer.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here too, so it is not left attached to an activity that is
        // finishing, for example when no page ever finishes loading.
        dialog.dismiss();
        super.onDestroy();
    }
}
