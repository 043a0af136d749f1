/*
 * Opens the settings screen from the menu before each test, then checks its entries, the update
 * notice, exit, emergency-contact picking, and the fee-standard screen with its city picker.
 * restore sets the server version back to 63 with its up-to-date text, because one test raises it
 * to 64 to get an update notice.
 */
package cn.com.norberel.info;

import static cn.com.norberel.TestApp.*;
import static cn.com.norberel.info.MenuJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.*;

import java.util.*;

import cn.com.norberel.*;
import cn.com.norberel.activity.LoginActivity;
import cn.com.norberel.info.fragment.*;
import cn.com.norberel.utils.*;

/** Jobs 45 (settings: entries, update, emergency contact, exit) and 46 (fee standards by city). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private SetActivity set;

    @Before
    public void setUp() {
        TestApp.loggedIn();
        set = start(SetActivity.class, fromMenu(R.id.ll_set));
    }

    @After
    public void restore() {
        TestApp.server().setVersion(63, "/download/norberel.apk", "当前已是最新版本");
    }

    @Test
    public void entriesUpdateAndExit() {
        // The version label shown on the settings screen.
        assertEquals("v3.0.7.6", text(set, R.id.tv_update));
        open(set, R.id.ll_address, AddressActivity.class);
        start(FormActivity.class, open(set, R.id.ll_form, FormActivity.class));
        // With the server at a higher version, the update tap must show an alert whose message is
        // the server's notes.
        TestApp.server().setVersion(64, "/download/norberel.apk", "修复已知问题");
        set.findViewById(R.id.ll_update).performClick();
        TestApp.waitFor("update notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("修复已知问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        open(set, R.id.tv_exit, LoginActivity.class);
        assertEquals("0", SPUtils.get(set, "IS_AUTOLOGIN", ""));
        // The "x" default proves the client id was written as an empty string rather than removed,
        // since a missing key would return "x".
        assertEquals("", SPUtils.get(set, "CLIENTID", "x"));
        assertTrue(set.isFinishing() && MainActivity.instance.isFinishing());
    }

    @Test
    public void emergencyContactAnswerIsHandled() {
        set.findViewById(R.id.ll_contact).performClick();
        // The contact picker is started for a result with request code 1001.
        ShadowActivity.IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(1001, pick.requestCode);
        List<String> queries = new ArrayList<>();
        // The cursor records each query as "uri selection firstArg", and moveToFirst() returning
        // false makes every query look empty. That way, the answer-handling path runs without
        // contact data.
        shadowOf(set.getContentResolver()).setCursor(new BaseCursor() {
            @Override
            public void setQuery(Uri uri, String[] projection, String selection, String[] args, String order) {
                queries.add(uri + " " + selection + " " + args[0]);
            }

            @Override
            public boolean moveToFirst() {
                return false;
            }

            @Override
            public void close() {
            }
        });
        shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        // The id 7 from the returned contact uri must be used twice, first in the people query and
        // then in the phones query.
        assertEquals("[content://contacts/people _id = ? 7, content://contacts/phones person = ? 7]",
                queries.toString());
    }

    @Test
    public void feeStandardsOfEveryCity() {
        ActivityController<AllPriceActivity> controller =
                Robolectric.buildActivity(AllPriceActivity.class, open(set, R.id.ll_fee, AllPriceActivity.class)).setup();
        AllPriceActivity price = controller.get();
        assertEquals("北京市", text(price, R.id.tvRight));
        // tabs and pages are parallel: tab i loads type i + 1 in page i. For example, tv_ps loads
        // type=4 in PriceFragment4, each time with Beijing's name and coordinates.
        int[] tabs = {R.id.tv_dj, R.id.tv_jc, R.id.tv_zc, R.id.tv_ps};
        Class<?>[] pages = {PriceFragment.class, PriceFragment2.class, PriceFragment3.class, PriceFragment4.class};
        for (int i = 0; i < tabs.length; i++) {
            price.findViewById(tabs[i]).performClick();
            assertEquals(Consts.PRICE + "type=" + (i + 1) + "&cityname=北京市&lng=116.404&lat=39.915", url(price, pages[i]));
        }

        click(price.findViewById(R.id.llright));
        ShadowActivity.IntentForResult pick = shadowOf(price).getNextStartedActivityForResult();
        CityActivity cities = start(CityActivity.class, pick.intent);
        ListView lv = cities.findViewById(R.id.lv);
        TestApp.waitFor("cities", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        // Row 2 of the 4 cities is picked, and the later assertions show it is 西安市.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        // The price screen is paused before the result arrives and resumed after it, as around a
        // real picker.
        controller.pause();
        shadowOf(price).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        controller.resume();
        assertEquals("西安市", text(price, R.id.tvRight));
        // The city name changes in the URL of the last tab, while the coordinates stay the same.
        assertEquals(Consts.PRICE + "type=4&cityname=西安市&lng=116.404&lat=39.915", url(price, PriceFragment4.class));

        // The city list is answered empty; after the next call, the city screen's loading dialog
        // must be closed.
        TestApp.server().changeReplies("City", r -> ""); // the city list is not answered
        start(CityActivity.class, pick.intent);
        TestApp.call("ClientZL", "client_id", "10001");
        TestApp.server().changeReplies("City", null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String url(AllPriceActivity price, Class<?> page) {
        // Finds the page by exact class, so a subclass would not match; get() throws when that
        // page was never added.
        Fragment f = price.getSupportFragmentManager().getFragments().stream().filter(p -> p.getClass() == page).findFirst().get();
        return shadowOf((WebView) f.getView().findViewById(R.id.webView1)).getLastLoadedUrl();
    }
}
