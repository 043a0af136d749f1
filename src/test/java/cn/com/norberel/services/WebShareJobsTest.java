/*
 * Opens the web-backed screens from their entries on MainActivity and WelcomeActivity, or by path.
 * It reads the URL each WebView was last told to load and fetches that URL to check the page text.
 * WAPActivity's WebViewClient is driven directly to check that tel: links leave for the dialer or
 * a call while other links load in place. The share screen is checked through the chooser intent
 * it starts.
 */
package cn.com.norberel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.TestApp;
import cn.com.norberel.WelcomeActivity;
import cn.com.norberel.activity.WAPActivity;
import cn.com.norberel.activity.YinSiHtmlActivity;
import cn.com.norberel.info.ShareRedpacketActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.dialog.CommonDialog;

/** Jobs 54 and 55: sharing a red packet, the web pages by path with their phone links, the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class WebShareJobsTest {

    @Before
    public void setUp() {
        TestApp.loggedIn();
    }

    @Test
    public void webPagesFromTheirEntries() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine).performClick();
        main.findViewById(R.id.ll_service).performClick();
        assertTrue(fetch(loaded(TestApp.startNext(main, WAPActivity.class))).contains("客服电话"));
        main.findViewById(R.id.tab5).performClick();
        // tab5 loads a fixed address, so only the URL is compared.
        assertEquals("http://v.company.example", loaded(TestApp.startNext(main, WAPActivity.class)));
        main.findViewById(R.id.price_detail).performClick();
        String price = loaded(TestApp.startNext(main, WAPActivity.class));
        // The price URL carries type=1, the city name and the coordinates unencoded; fetch encodes
        // them before sending.
        assertEquals(Consts.PRICE + "type=1&cityname=北京市&lng=116.404&lat=39.915", price);
        assertTrue(fetch(price).contains("北京市代驾收费标准"));

        // The "car" and "car_1" paths are opened directly, each with the extra it expects.
        assertTrue(fetch(loaded(wap("car", "carrouteid", "1"))).contains("首都国际机场"));
        assertTrue(fetch(loaded(wap("car_1", "name", "价格详情"))).contains("北京市配送收费标准"));
    }

    @Test
    public void telLinkOpensDialerOtherLinksStay() throws Exception {
        WAPActivity wap = wap("kefu", "name", "客服");
        WebView wb = wap.findViewById(R.id.webView1);
        // The first tel: href is taken from the served customer-service page itself, so the test
        // follows whatever number the page carries.
        Matcher tel = Pattern.compile("href=\"(tel:[^\"]+)\"").matcher(fetch(loaded(wap)));
        assertTrue(tel.find());
        // Returning true means the WebView does not load the link; the activity starts ACTION_DIAL
        // for it instead.
        assertTrue(shadowOf(wb).getWebViewClient().shouldOverrideUrlLoading(wb, tel.group(1)));
        Intent dial = shadowOf(wap).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());

        // a plain link, tapped by a user who has not let the app place calls
        shadowOf(TestApp.app()).denyPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(wb).getWebViewClient().shouldOverrideUrlLoading(wb, "tel:4000000000");
        // Discards the start left by the permission request before the next one is read.
        shadowOf(wap).getNextStartedActivity(); // the system's permission prompt
        ShadowActivity.PermissionsRequest ask = shadowOf(wap).getLastRequestedPermission();
        // Answering the request with a denial still ends in an intent for the same tel: URI, as
        // the next assert checks.
        wap.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(Uri.parse("tel:4000000000"), shadowOf(wap).getNextStartedActivity().getData());

        // A non-tel link, Consts.DJJ, loads in the same WebView.
        shadowOf(wb).getWebViewClient().shouldOverrideUrlLoading(wb, Consts.DJJ);
        assertEquals(Consts.DJJ, loaded(wap));
    }

    @Test
    public void shareRedPacketFromMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine).performClick();
        main.findViewById(R.id.recommend).performClick();
        ShareRedpacketActivity share = TestApp.startNext(main, ShareRedpacketActivity.class);
        share.findViewById(R.id.iv).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("老兵出行分享抢红包啦！！！", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("FenXiangQiangHongBao.aspx"));
    }

    @Test
    public void privacyPageFromTheFirstStart() throws Exception {
        SPUtils.put(TestApp.app(), "", "");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // At start WelcomeActivity shows CommonDialog, and its tv_xieyi link opens
        // YinSiHtmlActivity.
        CommonDialog.mDialog.findViewById(R.id.tv_xieyi).performClick();
        String url = loaded(TestApp.startNext(welcome, YinSiHtmlActivity.class));
        assertEquals(Consts.YINSI, url);
        assertTrue(fetch(url).contains("隐私政策"));
    }

    private static WAPActivity wap(String path, String key, String value) {
        return Robolectric.buildActivity(WAPActivity.class,
                new Intent(TestApp.app(), WAPActivity.class).putExtra("path", path).putExtra(key, value)).setup().get();
    }

    private static String loaded(Activity page) {
        // Reads the URL the WebView was last asked to load, not a page actually rendered.
        return shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        // sent encoded, as a browser sends it
        try (InputStream in = new URL(new URI(url).toASCIIString()).openStream()) {
            // Decoded as UTF-8 so the Chinese text checks match.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
