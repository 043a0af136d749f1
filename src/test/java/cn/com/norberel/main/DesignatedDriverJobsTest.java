/*
 * Checks the designated-driver tab of the main screen and its follow-on screens against the test
 * server, both on screen and through the order the server stores. Under Robolectric, started
 * activities are only recorded, so each test takes the intent the app fired (TestApp.next or
 * startNext) and builds that screen itself. Picker results go back to the caller with
 * receiveResult. pickPlace and pickCount drive the place picker and the count dialog, and rows and
 * order read server data through TestApp.call. A new order is found by comparing the server's
 * lastOrderId before and after.
 */
package cn.com.norberel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.TestApp;
import cn.com.norberel.activity.POIActivity;
import cn.com.norberel.activity.WAPActivity;
import cn.com.norberel.designateddriver.DriverInformationActivity;
import cn.com.norberel.designateddriver.DriverListActivity;
import cn.com.norberel.designateddriver.WaitingActivity;
import cn.com.norberel.designateddriver.YYActivity;
import cn.com.norberel.info.JourneyActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.SPUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

/** Jobs 9-15: the designated-driver tab, the driver list and profile, booking, waiting and reserving. */
@RunWith(RobolectricTestRunner.class)
public class DesignatedDriverJobsTest {

    /**
     * Set by startMain, and map() reads it, so map() only works after startMain.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestApp.server();
        TestApp.loggedIn();
    }

    private MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView price = main.findViewById(R.id.price);
        // Both the price text and the driver markers arrive after the screen is built; the tests
        // need the two before going on.
        TestApp.waitFor("the tab's price and drivers", () -> price.length() > 0 && !TestApp.markers(map()).isEmpty());
        return main;
    }

    /** The designated-driver tab's map (the first MapView: tab 1 is the pager's first page). */
    private BaiduMap map() {
        return ((MapView) main.findViewById(R.id.bmapView)).getMap();
    }

    /** The place picker the screen opened: types the keyword, taps the first hit, hands the result back. */
    private static String pickPlace(Activity from, String keyword) {
        // The place picker is built from the intent the calling screen fired, so that intent is
        // also the request handed back with the answer.
        Intent ask = TestApp.next(from, POIActivity.class);
        POIActivity poi = Robolectric.buildActivity(POIActivity.class, ask).setup().get();
        ((EditText) poi.findViewById(R.id.et1)).setText(keyword);
        ListView hits = poi.findViewById(R.id.lv);
        TestApp.waitFor("places for " + keyword, () -> hits.getAdapter() != null && hits.getAdapter().getCount() > 0);
        // Taps the first hit. The picker's result intent then carries the chosen place in its name
        // extra, which is returned.
        hits.performItemClick(null, 0, 0);
        Intent answer = shadowOf(poi).getResultIntent();
        shadowOf(from).receiveResult(ask, shadowOf(poi).getResultCode(), answer);
        TestApp.idleFor(0);
        return answer.getStringExtra("name");
    }

    /** Picks a row of the app's 1-5 driver-count dialog. */
    private static void pickCount(int row) {
        // Rows are counted from 0. pickCount(2) shows 3 on the main screen, and pickCount(1)
        // stores a driver count of 2.
        Dialog d = ShadowDialog.getLatestDialog();
        ((ListView) d.findViewById(R.id.lv)).performItemClick(null, row, 0);
        d.findViewById(R.id.button1).performClick();
    }

    /** The backend's rows for a method, asked through the app's own transport. */
    private static JSONArray rows(String method, String... kv) throws Exception {
        // Parses the reply of the app's own call and returns its RecordSet array; a reply without
        // that key throws JSONException.
        return new JSONObject(TestApp.call(method, kv)).getJSONArray("RecordSet");
    }

    /** The order as the backend keeps it (OrderDetails, through the app's own web service call). */
    private static JSONObject order(String orderId) throws Exception {
        // Takes row 0 of the order-details reply, asked with order_id and driver_id 10001.
        return rows("OrderDetails", "order_id", orderId, "driver_id", "10001").getJSONObject(0);
    }

    @Test
    public void nearbyDriversPriceAndPricePage() {
        startMain();
        // The map must show the five nearby drivers as markers titled with their ids.
        assertEquals(List.of("1001", "1002", "1003", "1004", "1005"), TestApp.markerTitles(map()));
        String price = TestApp.text(main, R.id.price);
        // Either price is accepted, and a failure reports the price actually shown.
        assertTrue(price, price.equals("39") || price.equals("59"));

        // Tapping the first marker must open the driver profile with that marker's title as
        // driver_id.
        map().performMarkerClick(TestApp.markers(map()).get(0));
        assertEquals(TestApp.markers(map()).get(0).getTitle(),
                TestApp.next(main, DriverInformationActivity.class).getStringExtra("driver_id"));

        main.findViewById(R.id.price_detail).performClick();
        Intent page = TestApp.next(main, WAPActivity.class);
        WAPActivity wap = Robolectric.buildActivity(WAPActivity.class, page).setup().get();
        WebView web = wap.findViewById(R.id.webView1);
        // The price page is loaded for type 1 and Beijing.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Consts.PRICE + "type=1&cityname=北京市"));
    }

    @Test
    public void driverWithoutCoordinateLeavesTheMapWorking() throws Exception {
        // Takes the normal driver-list reply, blanks the first driver's longitude and serves that
        // reply once. All five markers must still appear.
        JSONObject drivers = new JSONObject(TestApp.call("DriverList", "clientjingdu", "116.404", "clientweidu", "39.915",
                "cityname", "北京市"));
        drivers.getJSONArray("RecordSet").getJSONObject(0).put("driverjingdu", "");
        TestApp.server().answerOnce("DriverList", drivers.toString());
        startMain();
        assertEquals(List.of("1001", "1002", "1003", "1004", "1005"), TestApp.markerTitles(map()));
    }

    @Test
    public void driverProfileWithoutDistance() throws Exception {
        // The profile reply is served once with an empty distance; the service count must still be
        // shown.
        JSONObject reply = new JSONObject(TestApp.call("DriverDetails", "driver_id", "1002"));
        reply.getJSONArray("RecordSet").getJSONObject(0).put("driverdistance", "");
        TestApp.server().answerOnce("DriverDetails", reply.toString());
        DriverInformationActivity info = Robolectric.buildActivity(DriverInformationActivity.class,
                new Intent(TestApp.app(), DriverInformationActivity.class).putExtra("driver_id", "1002")).setup().get();
        ListView reviews = info.findViewById(R.id.lv);
        TestApp.waitFor("profile and reviews", () -> reviews.getAdapter() != null);
        assertEquals("代驾 : 128次", TestApp.text(info, R.id.tv_times));
    }

    @Test
    public void oneTapOrderWithCountAndDestination() throws Exception {
        startMain();
        String before = TestApp.server().lastOrderId();
        main.findViewById(R.id.rela_xiadan_jia).performClick();
        pickCount(2);
        TextView count = main.findViewById(R.id.text_renshu);
        // Row 2 of the count dialog must show 3.
        TestApp.waitFor("the count shown", () -> count.getText().toString().equals("3"));
        main.findViewById(R.id.tv_togo).performClick();
        String to = pickPlace(main, "国贸");

        main.findViewById(R.id.rela_xiadan).performClick();
        // Placing the order first asks for confirmation with the current location, and then opens
        // the journey screen with type 1.
        TestApp.confirm("当前位置：天安门");
        assertEquals("1", TestApp.waitForNext(main, JourneyActivity.class).getStringExtra("type"));
        String id = TestApp.server().lastOrderId();
        assertNotEquals(before, id);
        // The stored order must hold the count 3, the picked destination and the start 天安门.
        JSONObject o = order(id);
        assertEquals("3", o.getString("drivercount"));
        assertEquals(to, o.getString("endaddress"));
        assertEquals("天安门", o.getString("startaddress"));
    }

    @Test
    public void driverListAndNoLocationMessage() {
        // no location yet
        SPUtils.put(TestApp.app(), "lat", "");
        Robolectric.buildActivity(DriverListActivity.class).setup();
        assertEquals("未获取到当前位置信息,请稍候再试！", TestApp.dialogText());

        startMain();
        main.findViewById(R.id.ll_driverList).performClick();
        DriverListActivity list = TestApp.startNext(main, DriverListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        TestApp.waitFor("the drivers", () -> lv.getAdapter() != null);
        // The list holds the five drivers, and tapping row 0 opens driver 1001's profile.
        assertEquals(5, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        assertEquals("1001", TestApp.next(list, DriverInformationActivity.class).getStringExtra("driver_id"));
    }

    @Test
    public void driverProfileReviewsBookingAndWaiting() throws Exception {
        DriverInformationActivity info = Robolectric.buildActivity(DriverInformationActivity.class,
                new Intent(TestApp.app(), DriverInformationActivity.class).putExtra("driver_id", "1001")).setup().get();
        ListView reviews = info.findViewById(R.id.lv);
        TestApp.waitFor("profile and reviews", () -> reviews.getAdapter() != null);
        assertEquals("代驾 : 356次", TestApp.text(info, R.id.tv_times));
        assertEquals("金牌司机", TestApp.text(info, R.id.tv_grade));
        assertEquals("驾龄 : 12年", TestApp.text(info, R.id.tv_year));
        // The review list must hold as many rows as the server returns for driver 1001 with empty
        // paging arguments.
        assertEquals(rows("ClientToDriverEvaluation", "driver_id", "1001", "pagenum", "", "pagecount", "").length(),
                reviews.getAdapter().getCount());

        info.findViewById(R.id.btn_service).performClick();
        TestApp.confirm("确定拨打客服电话:400-000-0000");
        // Confirming the service call starts a dial intent with the tel: uri of the shown number.
        assertEquals("tel:400-000-0000", shadowOf(info).getNextStartedActivity().getDataString());

        info.findViewById(R.id.btn_order).performClick();
        TestApp.confirm("确定预约该司机");
        TestApp.waitForToast("下单成功");
        Intent waiting = TestApp.next(info, WaitingActivity.class);
        // The waiting screen receives the newest order id, and that order is stored with driver
        // 1001.
        assertEquals(TestApp.server().lastOrderId(), waiting.getStringExtra("order_id"));
        assertEquals("1001", order(waiting.getStringExtra("order_id")).getString("driver_id"));

        WaitingActivity wait = Robolectric.buildActivity(WaitingActivity.class, waiting).setup().get();
        // The waiting screen checks the order later; the test waits until a SweetAlert dialog
        // appears.
        TestApp.waitFor("the order check after 5 s", () -> TestApp.sweet() != null);
        TestApp.confirm("订单已生成,请核对信息");
        assertEquals("1", TestApp.next(wait, JourneyActivity.class).getStringExtra("type"));

        // a driver in service cannot be booked: the server's text shows
        DriverInformationActivity busy = Robolectric.buildActivity(DriverInformationActivity.class,
                new Intent(TestApp.app(), DriverInformationActivity.class).putExtra("driver_id", "1004")).setup().get();
        busy.findViewById(R.id.btn_order).performClick();
        TestApp.confirm("确定预约该司机");
        TestApp.waitForDialog("该司机正在服务中，请选择其他司机");
    }

    @Test
    public void waitingScreenCancelsTheOrder() throws Exception {
        DriverInformationActivity info = Robolectric.buildActivity(DriverInformationActivity.class,
                new Intent(TestApp.app(), DriverInformationActivity.class).putExtra("driver_id", "1002")).setup().get();
        info.findViewById(R.id.btn_order).performClick();
        TestApp.confirm("确定预约该司机");
        Intent waiting = TestApp.waitForNext(info, WaitingActivity.class);
        WaitingActivity wait = Robolectric.buildActivity(WaitingActivity.class, waiting).setup().get();
        // The right-hand button of the waiting screen cancels the order: a toast appears, the
        // screen finishes, and the stored order gets iscancel 1.
        wait.findViewById(R.id.llright).performClick();
        TestApp.waitForToast("取消订单成功");
        assertTrue(wait.isFinishing());
        assertEquals("1", order(waiting.getStringExtra("order_id")).getString("iscancel"));

        // cancelling again: the server's answer shows
        WaitingActivity again = Robolectric.buildActivity(WaitingActivity.class, waiting).setup().get();
        again.findViewById(R.id.llright).performClick();
        TestApp.waitForToast("订单已取消");
    }

    @Test
    public void reserveForLaterAndMissingFields() throws Exception {
        // no address and no location fix yet: the start is missing
        SPUtils.put(TestApp.app(), "address", "");
        // The keys are removed rather than blanked, straight in the preference file, and commit()
        // writes them before the next activity reads them.
        TestApp.app().getSharedPreferences(SPUtils.FILE_NAME, 0).edit().remove("lat").remove("lon").commit();
        YYActivity empty = Robolectric.buildActivity(YYActivity.class).setup().get();
        empty.findViewById(R.id.bt).performClick();
        assertEquals("请选择出发地", TestApp.sweet().getTitleText());

        startMain();
        main.findViewById(R.id.ll5).performClick();
        YYActivity yy = TestApp.startNext(main, YYActivity.class);
        // Once the main screen has a location, the reservation form fills the start as 东长安街.
        assertEquals("东长安街", TestApp.text(yy, R.id.tvcfd));
        yy.findViewById(R.id.llphone).performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.et)).setText("");
        phone.findViewById(R.id.button1).performClick();
        yy.findViewById(R.id.bt).performClick();
        assertEquals("请输入手机号", TestApp.sweet().getTitleText());

        TestApp.click(yy.findViewById(R.id.llphone)); // the form's buttons ignore a second tap within a second
        phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.et)).setText("13900009999");
        phone.findViewById(R.id.button1).performClick();
        yy.findViewById(R.id.llzd).performClick();
        String to = pickPlace(yy, "首都国际机场");
        yy.findViewById(R.id.llnum).performClick();
        pickCount(1);
        yy.findViewById(R.id.lltime).performClick();
        AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        // The time picker's default is accepted, and the form must show it as yyyy-MM-dd HH:mm.
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String when = TestApp.text(yy, R.id.tvdate);
        assertTrue(when, when.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        String before = TestApp.server().lastOrderId();
        yy.findViewById(R.id.bt).performClick();
        TestApp.waitForToast("下单成功");
        assertEquals("1", TestApp.next(yy, JourneyActivity.class).getStringExtra("type"));
        String id = TestApp.server().lastOrderId();
        assertNotEquals(before, id);
        JSONObject o = order(id);
        // Row 1 of the count dialog was picked, so the stored order has a driver count of 2, along
        // with the picked destination and the entered phone.
        assertEquals("2", o.getString("drivercount"));
        assertEquals(to, o.getString("endaddress"));
        assertEquals("13900009999", o.getString("client_phone"));
    }
}
