/*
 * Shows the page at Consts.YINSI in a WebView with JavaScript enabled. Links open inside the same
 * view, and a load error replaces the view with the ll layout.
 */
package cn.com.norberel.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.Utils;

/**
 * 隐私政策: the privacy policy page, opened from the privacy dialog's link.
 */
public class YinSiHtmlActivity extends BaseActivity {
    private WebView wb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsi);
        Utils.Init(this, "隐私政策");
        wb = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = wb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The client is set before loadUrl, so errors and link taps on the first load already go
        // through it.
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the web view is hidden and the ll layout is shown in its place.
                wb.setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.ll)).setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link loads in this same view. Returning true tells WebView the URL
                // has been handled here, so no outside browser is opened.
                view.loadUrl(url);
                return true;
            }
        });
        // If this load fails, the onReceivedError above hides the web view for the rest of the
        // screen's life.
        wb.loadUrl(Consts.YINSI);
    }
}
