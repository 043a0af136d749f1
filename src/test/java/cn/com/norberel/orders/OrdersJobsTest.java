/*
 * Robolectric tests create orders directly with TestApp.call against the stub Server and move them
 * through states with server helpers, then open JourneyActivity and read each order's row through
 * its list adapter. The helpers build on one another: order() places a one-tap order and id()
 * pulls its order_id from the reply, settled() yields a finished and paid order, and position, row
 * and shown find a row and summarise its state text and visible buttons. The tests then follow a
 * row's buttons into the cancel, delete, rating, payment, live-tracking and detail or track
 * screens. Intents the list starts are passed by hand into newly built activities.
 */
package cn.com.norberel.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import billing.PayService;
import cn.com.norberel.R;
import cn.com.norberel.TestApp;
import cn.com.norberel.activity.FeeActivity;
import cn.com.norberel.activity.SelectPopWindow;
import cn.com.norberel.bean.OrderBean;
import cn.com.norberel.info.JourneyActivity;
import cn.com.norberel.info.OrderDetail;
import cn.com.norberel.info.OrderIngDetailActivity;
import cn.com.norberel.info.PJActivity;
import cn.com.norberel.info.newActivity.OrderDetailActivity;
import cn.com.norberel.utils.SPUtils;
import stubserver.Server;

/** Jobs 27-33: the orders list, cancel, delete, rating, paying, following an order, its detail and track. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

    /**
     * The stub server shared with TestApp, fetched fresh in setUp; tests use it to change order
     * states, replies and tracks.
     */
    private Server server;

    @Before
    public void setUp() {
        server = TestApp.server();
        TestApp.loggedIn();
    }

    private static String id(String result) throws Exception {
        // Replies carry a RecordSet array, and the new order's id is the order_id of its first
        // record.
        return new JSONObject(result).getJSONArray("RecordSet").getJSONObject(0).getString("order_id");
    }

    /** A one-tap order from 天安门 to 国贸; type "3" 专车, else 代驾; with no position no driver is found. */
    private static String order(String type, boolean located) throws Exception {
        // When located is false the start coordinates are sent as empty strings, which is what
        // leaves such an order without a driver.
        return id(TestApp.call("ClientYiJianXiaDan", "client_id", "10001", "type", type, "startcity", "北京市",
                "startaddress", "天安门", "endaddress", "国贸大厦", "startweidu", located ? "39.915" : "",
                "startjingdu", located ? "116.404" : "", "endweidu", "39.9155", "endjingdu", "116.4664"));
    }

    private String settled() throws Exception {
        String id = order("1", true);
        // Ends the order on the server and then records its payment as 微信支付, the state the list
        // shows as 已完成 with pj and delete.
        server.finishOrder(id);
        server.settle(id, "微信支付");
        return id;
    }

    private static JourneyActivity journey() {
        JourneyActivity j = Robolectric.buildActivity(JourneyActivity.class).setup().get();
        ListView lv = j.findViewById(R.id.LV);
        // The adapter is set only once the first page has loaded, so waiting for it means the rows
        // can be read.
        TestApp.waitFor("orders", () -> lv.getAdapter() != null);
        return j;
    }

    /** List position of the order's row, or -1. */
    private static int position(Activity j, String orderId) {
        ListAdapter ad = ((ListView) j.findViewById(R.id.LV)).getAdapter();
        // Index 0 and the last index are skipped because they are not orders: the paging test sees
        // the count as the orders plus two, and the last row loads the next page.
        for (int i = 1; i < ad.getCount() - 1; i++) {
            if (((OrderBean) ad.getItem(i)).getOrder_id().equals(orderId)) {
                return i;
            }
        }
        return -1;
    }

    private static View row(Activity j, String orderId) {
        int p = position(j, orderId);
        ListView lv = j.findViewById(R.id.LV);
        // Builds a fresh row view from the adapter rather than reading an on-screen child, so rows
        // that are not laid out can still be checked.
        return p < 0 ? null : lv.getAdapter().getView(p, null, lv);
    }

    /** The state and the buttons shown, e.g. "进行中 ck cancel". */
    private static String shown(Activity j, String orderId) {
        View r = row(j, orderId);
        StringBuilder b = new StringBuilder(TestApp.text(r, R.id.tv_state));
        // ids and names are parallel arrays; their order fixes the order of the tokens, e.g. ck
        // before cancel.
        int[] ids = {R.id.tv_ck, R.id.tv_js, R.id.tv_pj, R.id.tv_cancle, R.id.tv_delect};
        String[] names = {"ck", "js", "pj", "cancel", "delete"};
        for (int i = 0; i < ids.length; i++) {
            if (r.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                b.append(' ').append(names[i]);
            }
        }
        return b.toString();
    }

    @Test
    public void listShowsEachStateWithItsButtonsAndHidesOldAddresses() throws Exception {
        // Builds one order for each row shape the list must show: open, ended but unpaid,
        // cancelled, paid, paid and rated, a delivery order, and an old paid order.
        String fresh = order("1", true);
        String ended = order("3", true);
        server.finishOrder(ended);
        // Placed without a position so no driver takes it, then cancelled.
        String cancelled = order("1", false);
        TestApp.call("CancelClientOrder", "order_id", cancelled);
        String done = settled();
        String rated = settled();
        TestApp.call("ClientToDriverEvaluationAdd", "client_id", "10001", "order_id", rated, "evaluationcontent", "",
                "fuwu", "5", "junrong", "5", "jiashi", "5");
        String delivery = id(TestApp.call("ClientPeiSongOrder", "client_id", "10001", "deliverycity", "北京市",
                "deliveryaddress", "天安门", "receiveaddress", "国贸大厦", "deliveryphone", "13800000001",
                "receivephone", "13800000002", "sendmode", "0", "gonglishu", "5"));
        // After the delivery order is set to state "1", the list shows it like the ended 专车 order,
        // with ck and js.
        server.setOrderState(delivery, "1");
        String old = settled();
        // An end date far in the past makes the list mask both addresses with asterisks, while the
        // recent done order still shows 天安门.
        server.setOrderEndDate(old, "2020-01-01 10:00:00");

        JourneyActivity j = journey();
        assertEquals("进行中 ck cancel", shown(j, fresh));
        assertEquals("进行中 ck js", shown(j, ended));
        assertEquals("已取消 delete", shown(j, cancelled));
        assertEquals("已完成 pj delete", shown(j, done));
        assertEquals("已完成 delete", shown(j, rated));
        assertEquals("进行中 ck js", shown(j, delivery));
        assertEquals("天安门", TestApp.text(row(j, done), R.id.tv_start));
        assertEquals("***********", TestApp.text(row(j, old), R.id.tv_start));
        assertEquals("***********", TestApp.text(row(j, old), R.id.tv_end));
    }

    @Test
    public void listLoadsTheNextPage() throws Exception {
        String first = order("1", false);
        // Eleven orders in total; the first page holds ten, and the first one created is not among
        // them until the next page loads.
        for (int i = 0; i < 10; i++) {
            order("1", false);
        }
        JourneyActivity j = journey();
        ListView lv = j.findViewById(R.id.LV);
        assertEquals(10, lv.getAdapter().getCount() - 2);
        assertEquals(-1, position(j, first));

        // Clicking the last row, the one after the orders, loads the next page into the same list.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        TestApp.waitFor("next page", () -> position(j, first) > 0);

        server.changeReplies("ClientOrder", r -> "{}"); // a refresh answered with no RecordSet keeps the list
        j.findViewById(R.id.llright).performClick();
        TestApp.call("ClientOrder");
        // null restores the server's normal ClientOrder replies for the rest of the test.
        server.changeReplies("ClientOrder", null);
        assertTrue(position(j, first) > 0);
    }

    @Test
    public void cancelAnOrderOrShowWhyNot() throws Exception {
        String waiting = order("1", true);
        String started = order("1", true);
        JourneyActivity j = journey();
        row(j, waiting).findViewById(R.id.tv_cancle).performClick();
        TestApp.confirm("确定要取消吗？");
        TestApp.waitForToast("取消成功");
        TestApp.waitFor("list reloaded", () -> shown(j, waiting).startsWith("已取消"));

        // Once the server gives the order state "2", cancelling is refused with a dialog instead
        // of the success toast.
        server.setOrderState(started, "2");
        row(j, started).findViewById(R.id.tv_cancle).performClick();
        TestApp.confirm("确定要取消吗？");
        TestApp.waitForDialog("订单已在服务中，不能取消");
    }

    @Test
    public void cancellingACarpoolSeatStopsThePositionUpload() throws Exception {
        String seat = id(TestApp.call("PinCheYiJianXiaDan", "client_id", "10001", "driver_id", "5001",
                "carroute_id", "1", "startcity", "北京市", "startaddress", "天安门", "startweidu", "39.915",
                "startjingdu", "116.404"));
        // Sets the CARPOOL flag to "1" so the test can see cancelling the seat reset it to "0".
        SPUtils.put(TestApp.app(), "CARPOOL", "1");
        JourneyActivity j = journey();
        row(j, seat).findViewById(R.id.tv_cancle).performClick();
        TestApp.confirm("确定要取消吗？");
        TestApp.waitForToast("取消成功");
        assertEquals("0", SPUtils.get(TestApp.app(), "CARPOOL", ""));
    }

    @Test
    public void deleteACancelledOrder() throws Exception {
        String cancelled = order("1", false);
        TestApp.call("CancelClientOrder", "order_id", cancelled);
        JourneyActivity j = journey();
        row(j, cancelled).findViewById(R.id.tv_delect).performClick();
        TestApp.confirm("确定要删除吗？");
        TestApp.waitForToast("删除成功");
        TestApp.waitFor("row gone", () -> position(j, cancelled) < 0);
    }

    @Test
    public void rateTheDriverOnce() throws Exception {
        String done = settled();
        JourneyActivity j = journey();
        // The driver id is read from the row's bean so that driver's reviews can be fetched after
        // rating.
        String driver = ((OrderBean) ((ListView) j.findViewById(R.id.LV)).getAdapter().getItem(position(j, done)))
                .getDriver_id();
        row(j, done).findViewById(R.id.tv_pj).performClick();
        Intent next = shadowOf(j).getNextStartedActivity();
        PJActivity pj = Robolectric.buildActivity(PJActivity.class, next).setup().get();
        ((RatingBar) pj.findViewById(R.id.rb)).setRating(5);
        ((RatingBar) pj.findViewById(R.id.rb1)).setRating(4);
        ((RatingBar) pj.findViewById(R.id.rb2)).setRating(3);
        ((EditText) pj.findViewById(R.id.et)).setText("准时稳当，订单" + done);
        pj.findViewById(R.id.bt).performClick();
        TestApp.waitForToast("感谢您的评价");
        assertTrue(pj.isFinishing());
        String reviews = TestApp.call("ClientToDriverEvaluation", "driver_id", driver, "pagenum", "0",
                "pagecount", "100");
        // The stored review has xingji "4" for ratings of 5, 4 and 3, and carries the typed text,
        // which includes the order id.
        assertTrue(reviews.contains("\"xingji\":\"4\",\"evaluationcontent\":\"准时稳当，订单" + done));

        // Opening the rating screen again with the same intent and submitting is refused, because
        // the order is already rated.
        PJActivity again = Robolectric.buildActivity(PJActivity.class, next).setup().get();
        again.findViewById(R.id.bt).performClick();
        TestApp.waitForDialog("该订单已评价");
    }

    @Test
    public void payAnEndedOrder() throws Exception {
        String ended = order("3", true);
        server.finishOrder(ended);
        JourneyActivity j = journey();
        row(j, ended).findViewById(R.id.tv_js).performClick();
        FeeActivity fee = Robolectric.buildActivity(FeeActivity.class, shadowOf(j).getNextStartedActivity()).setup().get();
        View f = fee.getWindow().getDecorView();
        // The amounts load asynchronously; the money text ending in 元 means they have arrived.
        TestApp.waitFor("amounts", () -> TestApp.text(f, R.id.tv_money).endsWith("元"));
        assertEquals("专车", TestApp.text(f, R.id.tv_order_type));

        fee.findViewById(R.id.btn_pay).performClick();
        // Paying before a method is chosen only prompts for one.
        TestApp.waitForDialog("请选择支付方式");
        fee.findViewById(R.id.ll_zftype).performClick();
        ShadowActivity.IntentForResult req = shadowOf(fee).getNextStartedActivityForResult();
        SelectPopWindow pick = Robolectric.buildActivity(SelectPopWindow.class, req.intent).setup().get();
        ((ListView) pick.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        pick.findViewById(R.id.btn_submit).performClick();
        // The choice is handed back by hand, as Robolectric does not route results between
        // activities built separately.
        shadowOf(fee).receiveResult(req.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("微信支付", TestApp.text(f, R.id.tv_zftype));

        TestApp.idleFor(1000);
        fee.findViewById(R.id.btn_pay).performClick();
        // With the default billing gateway the payment is not reported as paid, so the screen
        // stays open.
        TestApp.waitForDialog("支付未成功");
        assertTrue(!fee.isFinishing());

        // Only a test may make the billing stand-in answer paid.
        Field gateway = PayService.class.getDeclaredField("gateway");
        gateway.setAccessible(true);
        // Keeps the current gateway so the finally block can restore it and later tests see unpaid
        // payments again.
        Object unpaid = gateway.get(null);
        Class<?> type = gateway.getType();
        try {
            // The proxy implements the gateway's declared type; pay returns TRUE and any other
            // method returns null.
            gateway.set(null, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (p, m, args) -> m.getName().equals("pay") ? Boolean.TRUE : null));
            TestApp.idleFor(1000);
            fee.findViewById(R.id.btn_pay).performClick();
            TestApp.waitForToast("支付成功");
            assertTrue(fee.isFinishing());
        } finally {
            gateway.set(null, unpaid);
        }
    }

    @Test
    public void followAnOrderInProgress() throws Exception {
        String taken = order("1", true);
        String untaken = order("1", false);
        JourneyActivity j = journey();
        row(j, taken).findViewById(R.id.tv_ck).performClick();
        Intent next = TestApp.next(j, OrderIngDetailActivity.class);
        ActivityController<OrderIngDetailActivity> screen = Robolectric.buildActivity(OrderIngDetailActivity.class, next).setup();
        OrderIngDetailActivity ing = screen.get();
        BaiduMap map = ((MapView) ing.findViewById(R.id.bmapView)).getMap();
        // The first overlay added to the map is the driver's marker, and its position is expected
        // near 39.9, 116.4.
        TestApp.waitFor("driver marker", () -> !map.getOverlays().isEmpty());
        Marker driver = (Marker) map.getOverlays().get(0);
        assertEquals(39.9, driver.getPosition().latitude, 0.1);
        assertEquals(116.4, driver.getPosition().longitude, 0.1);
        TestApp.idleFor(10000); // the next fix of the device leaves the map on the driver
        assertEquals(driver.getPosition().latitude, map.getMapStatus().target.latitude, 1e-9);
        // mLocClient is read by reflection so the test can check that destroying the screen stops
        // location updates.
        Field client = OrderIngDetailActivity.class.getDeclaredField("mLocClient");
        client.setAccessible(true);
        screen.destroy();
        assertFalse(((LocationClient) client.get(ing)).isStarted());

        String seat = id(TestApp.call("PinCheYiJianXiaDan", "client_id", "10001", "driver_id", "5003",
                "carroute_id", "2", "startcity", "北京市", "startaddress", "天安门")); // 5003 has no position
        OrderIngDetailActivity unplaced = Robolectric.buildActivity(OrderIngDetailActivity.class,
                new Intent(TestApp.app(), OrderIngDetailActivity.class).putExtra("ord_id", seat)).setup().get();
        // Calling OrderJinXing after the screen opens still leaves the map without overlays,
        // because that driver has no position.
        TestApp.call("OrderJinXing", "order_id", seat);
        assertTrue(((MapView) unplaced.findViewById(R.id.bmapView)).getMap().getOverlays().isEmpty());

        // An order no driver has taken shows the waiting dialog instead of a map.
        Robolectric.buildActivity(OrderIngDetailActivity.class, new Intent(TestApp.app(),
                OrderIngDetailActivity.class).putExtra("ord_id", untaken)).setup();
        TestApp.waitForDialog("暂无司机接单，请稍候");
    }

    @Test
    public void orderDetailShowsTheDrivingTrackOfAFinishedOrder() throws Exception {
        String done = settled();
        String going = order("1", true);
        JourneyActivity j = journey();
        ListView lv = j.findViewById(R.id.LV);
        int p = position(j, done);
        // Clicking the done order's row starts OrderDetail for it.
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        OrderDetail detail = Robolectric.buildActivity(OrderDetail.class, shadowOf(j).getNextStartedActivity())
                .setup().get();
        View page = detail.getWindow().getDecorView();
        TestApp.waitFor("detail", () -> !TestApp.text(page, R.id.tvbh).isEmpty());
        assertEquals("代驾", TestApp.text(page, R.id.tv1));
        assertEquals("国贸大厦", TestApp.text(page, R.id.tv5));
        assertEquals("微信支付", TestApp.text(page, R.id.tv12));
        // The track link tv_xsgj is visible for the finished order but gone for the one still in
        // progress.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_xsgj).getVisibility());
        assertTrue(detail.isMonth("2024-11-20 10:00", "2025-01-05 10:00")); // ended in November, seen in January

        detail.findViewById(R.id.tv_xsgj).performClick();
        OrderDetailActivity track = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        BaiduMap map = ((MapView) track.findViewById(R.id.map_View)).getMap();
        // A drawn track has three overlays: a marker first and, third, a polyline of 11 points.
        TestApp.waitFor("track drawn", () -> map.getOverlays().size() == 3);
        assertTrue(map.getOverlays().get(0) instanceof Marker);
        assertEquals(11, ((Polyline) map.getOverlays().get(2)).getPoints().size());

        OrderDetail open = Robolectric.buildActivity(OrderDetail.class, new Intent(TestApp.app(), OrderDetail.class)
                .putExtra("order_id", going)).setup().get();
        TestApp.waitFor("detail", () -> !TestApp.text(open.getWindow().getDecorView(), R.id.tvbh).isEmpty());
        assertEquals(View.GONE, open.findViewById(R.id.tv_xsgj).getVisibility());
        // The in-progress order has no track file, so the track screen shows 文件没找到 and finishes.
        OrderDetailActivity none = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(TestApp.app(), OrderDetailActivity.class).putExtra("guiJiWenJianJia",
                        "/GuiJi/" + going + ".json")).setup().get();
        TestApp.waitForToast("文件没找到");
        assertTrue(none.isFinishing());

        // Empties the stored track of the done order, so the screen finds a file with no points in
        // it.
        TestApp.server().clearTrack(done);
        OrderDetailActivity empty = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(TestApp.app(), OrderDetailActivity.class).putExtra("guiJiWenJianJia",
                        "/GuiJi/" + done + ".json")).setup().get();
        // An empty track draws nothing and does not finish the screen, so there is no event to
        // wait for; the test waits three seconds of wall-clock time instead.
        long loaded = System.currentTimeMillis() + 3000;
        TestApp.waitFor("the empty track", () -> System.currentTimeMillis() > loaded);
        assertTrue(((MapView) empty.findViewById(R.id.map_View)).getMap().getOverlays().isEmpty());
        assertFalse(empty.isFinishing());
    }
}
