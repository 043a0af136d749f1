/*
 * Exercises the delivery tab: the fee cards loaded for the current city, the price page, order
 * screens reached by tapping a card, the sender and receiver entry screens, route pricing and the
 * note for the driver. The helpers at the end follow a user's path: openDeliveryTab waits for the
 * city's services and the fee list, orderScreen taps a card, pickReceiver fills the receiver entry
 * and feeds its result back, and confirmRoute's first press of the order button prices the route.
 * Entry screens hand their data back only when their result is replayed to the order screen with
 * receiveResult, so each step that fills a field ends with that call.
 */
package cn.com.norberel.dispatching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.TestApp;
import cn.com.norberel.activity.FeeActivity;
import cn.com.norberel.activity.WAPActivity;
import cn.com.norberel.bean.City;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.SPUtils;

/** Jobs 16-19: the delivery tab (配送), from a logged-in start in 北京市 (天安门) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobsTest {

    @Before
    public void setUp() {
        TestApp.server();
        TestApp.loggedIn();
    }

    /** Job 16: the tab shows the city's delivery fee cards; 计费说明 opens the city's price page. */
    @Test
    public void feeScheduleCardsAndPricePage() {
        MainActivity main = openDeliveryTab();
        ListView lv = feeList(main);
        // The city has three fee cards; the first shows its base price, included distance and the
        // price per extra kilometre.
        assertEquals(3, lv.getAdapter().getCount());
        View card = lv.getAdapter().getView(0, null, lv);
        assertEquals("小件配送", TestApp.text(card, R.id.title));
        assertEquals("10", TestApp.text(card, R.id.s_price));
        assertEquals("(5公里)", TestApp.text(card, R.id.s_distance));
        assertEquals("超公里数：2元/每公里", TestApp.text(card, R.id.s_mroeprice));
        assertEquals("货车配送", TestApp.text(lv.getAdapter().getView(2, null, lv), R.id.title));

        dispatching(main).getView().findViewById(R.id.text_jifeishuoming).performClick();
        WAPActivity page = TestApp.startNext(main, WAPActivity.class);
        WebView web = page.findViewById(R.id.webView1);
        // The price page URL is Consts.PRICE followed by type 4, the city name and the saved
        // longitude and latitude.
        assertEquals(Consts.PRICE + "type=4&cityname=北京市&lng=116.404&lat=39.915",
                shadowOf(web).getLastLoadedUrl());
    }

    /** Job 17: a 货车 order (volume and weight), time and receiver set, priced by the route, created, paid next. */
    @Test
    public void truckOrderIsPricedCreatedAndOpensPayment() {
        // Row 2 is the truck card, whose order screen shows the volume field.
        OrderInfoActivity order = orderScreen(2);
        assertEquals(View.VISIBLE, order.findViewById(R.id.goodsvolume).getVisibility());
        ((EditText) order.findViewById(R.id.goodsvolume)).setText("3");
        ((EditText) order.findViewById(R.id.goodsweight)).setText("500");
        ((EditText) order.findViewById(R.id.et_name)).setText("家具");

        order.findViewById(R.id.rl_time).performClick();
        // The positive button accepts the dialog's default time, which shows in year-month-day
        // hour:minute form.
        AlertDialog timeDialog = ShadowAlertDialog.getLatestAlertDialog();
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor("the picked time", () -> TestApp.text(order, R.id.time).length() > 0);
        assertTrue(TestApp.text(order, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        pickReceiver(order, "中关村");
        confirmRoute(order);
        assertEquals("158.0", TestApp.text(order, R.id.price)); // 10.8 km: 150 for 10 km, then 1 started km at 8

        // With the route confirmed, the same button now creates the order and hands its id to the
        // fee screen.
        order.findViewById(R.id.btn_order).performClick();
        Intent next = TestApp.waitForNext(order, FeeActivity.class);
        assertEquals("创建订单成功", TestApp.toast());
        assertEquals(TestApp.server().lastOrderId(), next.getStringExtra("ord_id"));
        assertTrue(order.isFinishing());

        FeeActivity fee = Robolectric.buildActivity(FeeActivity.class, next).setup().get();
        TestApp.waitFor("the order's fee", () -> TestApp.text(fee, R.id.tv_money).length() > 0);
        // The fee screen shows the order's price with two decimals and the same addresses as the
        // order screen.
        assertEquals("158.00元", TestApp.text(fee, R.id.tv_money));
        assertEquals(TestApp.text(order, R.id.start_addr), TestApp.text(fee, R.id.tv_start));
        assertEquals(TestApp.text(order, R.id.end_addr), TestApp.text(fee, R.id.tv_end));
    }

    /** The price rule: up to the included kilometres the base price, beyond it each started step at its price. */
    @Test
    public void priceRuleBranchesAndRouteMessages() {
        OrderInfoActivity near = orderScreen(0);
        // With no receiver set, the button only shows a toast; no route can be confirmed yet.
        near.findViewById(R.id.btn_order).performClick();
        assertEquals("请先设置好配送路线！", TestApp.toast());
        pickReceiver(near, "王府井");
        confirmRoute(near);
        assertEquals("10.0", TestApp.text(near, R.id.price)); // 1.2 km, within the 5 included
        // Once priced, the button reads "立即下单" and both address rows refuse changes, since the
        // price depends on the route.
        assertEquals("立即下单", TestApp.text(near, R.id.btn_order));
        near.findViewById(R.id.rl_end_addr).performClick();
        assertEquals("已确认路线价格不可更改！", TestApp.toast());
        near.findViewById(R.id.rl_startaddr).performClick();
        assertEquals("已确认路线价格不可更改！", TestApp.toast());

        OrderInfoActivity far = orderScreen(0);
        pickReceiver(far, "国贸");
        confirmRoute(far);
        assertEquals("12.0", TestApp.text(far, R.id.price)); // 5.3 km: 10, then one started km at 2
    }

    /** Job 18: the sender entry's checks, then a picked place goes back to the order screen. */
    @Test
    public void senderEntryChecksAndPick() {
        OrderInfoActivity order = orderScreen(0);
        order.findViewById(R.id.rl_startaddr).performClick();
        Intent request = shadowOf(order).getNextStartedActivity();
        // The sender row starts the entry with type 1, and the phone field comes prefilled with
        // "13800000001".
        assertEquals(1, request.getIntExtra("type", 0));
        StartAddrActivity entry = Robolectric.buildActivity(StartAddrActivity.class, request).setup().get();
        EditText phone = entry.findViewById(R.id.et_phone);
        assertEquals("13800000001", phone.getText().toString());

        phone.setText("");
        // The checks run in order: an empty field, then a ten-digit phone, then a typed place with
        // no coordinates because none was picked from the list.
        entry.findViewById(R.id.check).performClick();
        assertEquals("请填写完整后重试！", TestApp.toast());
        ((EditText) entry.findViewById(R.id.addr)).setText("北京站");
        phone.setText("1380000000");
        entry.findViewById(R.id.check).performClick();
        assertEquals("手机格式输入有误，请重新输入！", TestApp.toast());
        phone.setText("13800000009");
        entry.findViewById(R.id.check).performClick();
        assertEquals("当前坐标未获取到，请选择其他地址！", TestApp.toast());

        pickFirstPlace(entry);
        EditText addr = entry.findViewById(R.id.addr);
        addr.setText("王府井"); // typed over the pick: the place has no coordinates until one is picked
        entry.findViewById(R.id.check).performClick();
        assertFalse(entry.isFinishing());
        addr.setText("北京站");
        // Idling lets the search for the retyped text run before the list is read again.
        TestApp.idleFor(0);
        pickFirstPlace(entry);
        ((EditText) entry.findViewById(R.id.et_addr_detail)).setText("东门");
        entry.findViewById(R.id.check).performClick();
        assertTrue(entry.isFinishing());
        // A finished entry returns code 1 with the address joined to its detail, the phone and the
        // picked place's latitude.
        assertEquals(1, shadowOf(entry).getResultCode());
        Intent result = shadowOf(entry).getResultIntent();
        assertEquals("北京站东门", result.getStringExtra("addr"));
        assertEquals("13800000009", result.getStringExtra("phone"));
        assertEquals(39.9093, result.getDoubleExtra("lat", 0), 1e-6);
        // The result is replayed with the same code, so the order screen shows the new start
        // address.
        shadowOf(order).receiveResult(request, 1, result);
        assertEquals("北京站东门", TestApp.text(order, R.id.start_addr));
    }

    /** A refresh in a city without delivery fees empties the list and tells the list so. */
    @Test
    public void refreshWithoutFeesEmptiesTheList() {
        MainActivity main = openDeliveryTab();
        ListView lv = feeList(main);
        // City.city is switched to a city without fees and the tab reloaded; the list's existing
        // adapter must end up empty.
        City.city = "西安市";
        dispatching(main).initData();
        TestApp.waitFor("the emptied fee list", () -> lv.getAdapter().getCount() == 0);
        assertEquals(0, lv.getCount());
    }

    /** Job 19: the note for the driver: the empty-note message, a tag fills the note, the note reaches the order. */
    @Test
    public void noteForTheDriver() {
        OrderInfoActivity order = orderScreen(1);
        order.findViewById(R.id.rl_drivermsg).performClick();
        Intent request = shadowOf(order).getNextStartedActivity();
        DriverMessageActivity note = Robolectric.buildActivity(DriverMessageActivity.class, request).setup().get();
        note.findViewById(R.id.check).performClick();
        assertEquals("说点什么吧！", TestApp.toast());

        ((android.view.ViewGroup) note.findViewById(R.id.id_flowlayout)).getChildAt(1).performClick();
        assertEquals("我的货物是食品", TestApp.text(note, R.id.et_msg));
        assertEquals("7/ 60", TestApp.text(note, R.id.tv_count));
        note.findViewById(R.id.check).performClick();
        // The note screen returns code 100, and the order screen puts the note into its remark
        // field.
        assertEquals(100, shadowOf(note).getResultCode());
        shadowOf(order).receiveResult(request, 100, shadowOf(note).getResultIntent());
        assertEquals("我的货物是食品", TestApp.text(order, R.id.remark));
    }

    // ---- the user's way there ----

    private static MainActivity openDeliveryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The delivery tab is tapped only once OrderType lists "4", the sign the city's services
        // have been saved.
        TestApp.waitFor("the city's services", () -> ((String) SPUtils.get(main, "OrderType", "")).contains("4"));
        main.findViewById(R.id.tab2).performClick();
        TestApp.waitFor("the fee cards", () -> feeList(main).getAdapter() != null);
        return main;
    }

    private static DispatchingFragmengt dispatching(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DispatchingFragmengt) {
                return (DispatchingFragmengt) f;
            }
        }
        throw new AssertionError("no delivery tab");
    }

    private static ListView feeList(MainActivity main) {
        return dispatching(main).getView().findViewById(R.id.lv);
    }

    /** Taps the fee card at this row and opens the order screen it leads to. */
    private static OrderInfoActivity orderScreen(int row) {
        MainActivity main = openDeliveryTab();
        ListView lv = feeList(main);
        // The card is tapped with the row as both position and id, and the order screen is built
        // from the intent it started.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(OrderInfoActivity.class, next).setup().get();
    }

    /** The receiver entry: searches the place, picks the first hit, gives a name and phone. */
    private static void pickReceiver(OrderInfoActivity order, String place) {
        order.findViewById(R.id.rl_end_addr).performClick();
        Intent request = shadowOf(order).getNextStartedActivity();
        StartAddrActivity entry = Robolectric.buildActivity(StartAddrActivity.class, request).setup().get();
        ((EditText) entry.findViewById(R.id.addr)).setText(place);
        pickFirstPlace(entry);
        ((EditText) entry.findViewById(R.id.et_name)).setText("李四");
        ((EditText) entry.findViewById(R.id.et_phone)).setText("13900000002");
        entry.findViewById(R.id.check).performClick();
        // The entry's own result code and intent are replayed, and the order's end address must
        // begin with the searched place.
        shadowOf(order).receiveResult(request, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        assertTrue(TestApp.text(order, R.id.end_addr).startsWith(place));
    }

    private static void pickFirstPlace(StartAddrActivity entry) {
        ListView poi = entry.findViewById(R.id.poi_lv);
        // The place search returns later, so the first hit is tapped only once the list has
        // entries.
        TestApp.waitFor("places found", () -> poi.getAdapter().getCount() > 0);
        poi.getAdapter().getView(0, null, poi).performClick();
    }

    /** First press of 下单: confirms the route, whose search prices the order. */
    private static void confirmRoute(OrderInfoActivity order) {
        order.findViewById(R.id.btn_order).performClick();
        // Confirming the dialog starts the route search; the price field fills when it returns.
        TestApp.confirm();
        TestApp.waitFor("the route's price", () -> TestApp.text(order, R.id.price).length() > 0);
    }
}
