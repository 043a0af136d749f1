/*
 * Exercises the carpool flow: the map tab's driver markers and route list, a route's detail, the
 * driver card and booking, the waiting screen's boarding and settling, cancelling, and MyService's
 * upload of the rider's position. Each test starts logged in with the server running, and tearDown
 * clears the two system properties that tests set as the position the service reports, so one
 * test's position cannot reach the next. book builds a driver card and confirms an order, so tests
 * that use it start on a waiting screen with a live order whose id the server records. Each screen
 * is built from the intent the previous one started, so the extras under test are the ones the app
 * itself passed.
 */
package cn.com.norberel.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.TestApp;
import cn.com.norberel.activity.FeeActivity;
import cn.com.norberel.activity.MyService;
import cn.com.norberel.activity.WAPActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.SPUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Jobs 20-24 and 56: the carpool tab (拼车), route detail, booking a seat, waiting / boarding / settling, cancelling,
 * and the rider's position upload, from a logged-in start in 北京市 against the backend and Baidu stand-ins.
 * Seed: route 1 天安门 → 首都国际机场T3航站楼 with car owners 5001 (赵师傅) and 5002; route 2 with 5003 (no position).
 */
@RunWith(RobolectricTestRunner.class)
public class CarpoolJobsTest {

    @Before
    public void setUp() {
        // Called for its effect alone, so the server exists before the login state is set and any
        // screen is built.
        TestApp.server();
        TestApp.loggedIn();
    }

    @After
    public void tearDown() {
        // Only some tests set these properties; clearing them here keeps the rest on the default
        // position.
        System.clearProperty("norberel.location.lat");
        System.clearProperty("norberel.location.lng");
    }

    /** Job 20: the tab's driver markers open the driver; the route list opens a route. */
    @Test
    public void routesAndDriversOnTheMap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is opened only once OrderType lists "5", the sign the city's services have been
        // saved.
        TestApp.waitFor("the city's services", () -> ((String) SPUtils.get(main, "OrderType", "")).contains("5"));
        main.findViewById(R.id.tab4).performClick();
        CarPoolFragment tab = carpool(main);
        // With no order open, CARPOOL reads "0"; booking sets it to "1" and boarding puts it back,
        // as later tests check.
        assertEquals("0", SPUtils.get(main, "CARPOOL", ""));
        BaiduMap map = ((MapView) tab.getView().findViewById(R.id.bmapView)).getMap();
        TestApp.waitFor("the drivers' markers", // 5003 has no position
                () -> TestApp.markers(map, R.mipmap.driver_local).size() == 2);

        // Any screens started earlier are popped off the queue, so the intent read after the
        // marker tap is the one that tap started.
        drain(main);
        // The first marker carries driver 5001 in its extra info, and the tap passes that id with
        // route id "1" to the driver page.
        Marker zhao = TestApp.markers(map, R.mipmap.driver_local).get(0);
        assertEquals("5001", zhao.getExtraInfo().getString("driver_id"));
        map.performMarkerClick(zhao);
        Intent driver = TestApp.next(main, DriverInfoActivity.class);
        assertEquals("5001", driver.getStringExtra("driver_id"));
        assertEquals("1", driver.getStringExtra("id"));

        tab.getView().findViewById(R.id.select_rl).performClick();
        ListView lv = tab.getView().findViewById(R.id.lv);
        TestApp.waitFor("the routes", () -> lv.getAdapter() != null);
        // Three routes are listed and the count label agrees; the route with no car shows "暂无车辆"
        // and hides its car count.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("3", TestApp.text(tab.getView(), R.id.cout));
        View second = lv.getAdapter().getView(1, null, lv);
        assertEquals("北京西站", TestApp.text(second, R.id.start_addr));
        assertEquals("1", TestApp.text(second, R.id.car_cout));
        View third = lv.getAdapter().getView(2, null, lv);
        assertEquals("暂无车辆", TestApp.text(third, R.id.liang));
        assertEquals(View.INVISIBLE, third.findViewById(R.id.car_cout).getVisibility());

        // The second row is route 2; its tap passes the route id as carId and its waypoints joined
        // with "、".
        lv.performItemClick(second, 1, 1);
        Intent route = TestApp.next(main, SelectRodeActivity.class);
        assertEquals("2", route.getStringExtra("carId"));
        assertEquals("军事博物馆、复兴门", route.getStringExtra("tujingdian"));
    }

    /** Job 21: the route's detail and drivers; a tapped driver opens his page, 价格 the price page. */
    @Test
    public void routeDetail() {
        Intent in = new Intent(TestApp.app(), SelectRodeActivity.class).putExtra("carId", "1");
        SelectRodeActivity detail = Robolectric.buildActivity(SelectRodeActivity.class, in).setup().get();
        BaiduMap map = ((MapView) detail.findViewById(R.id.bmapView)).getMap();
        // The polyline appears only after the route's points load, so the text checks below wait
        // for it as well.
        TestApp.waitFor("the route drawn", () -> has(map, Polyline.class));
        assertEquals("天安门", TestApp.text(detail, R.id.start_addr));
        assertEquals("首都国际机场T3航站楼", TestApp.text(detail, R.id.end_addr));
        assertEquals("60", TestApp.text(detail, R.id.price));
        List<LatLng> points = ((Polyline) first(map, Polyline.class)).getPoints();
        assertEquals(4, points.size()); // start, 东直门, 望京, end

        Marker zhao = null;
        // The driver is found by marker title rather than by place in the list; the loop keeps the
        // last match.
        for (Marker m : TestApp.markers(map, R.mipmap.driver_local)) {
            if ("5001".equals(m.getTitle())) {
                zhao = m;
            }
        }
        assertNotNull(zhao);
        map.performMarkerClick(zhao);
        Intent driver = TestApp.next(detail, DriverInfoActivity.class);
        assertEquals("5001", driver.getStringExtra("driver_id"));
        assertEquals("1", driver.getStringExtra("id"));

        // The price row opens the web page with path "car" and the route id as carrouteid.
        detail.findViewById(R.id.ll_price).performClick();
        Intent price = TestApp.next(detail, WAPActivity.class);
        assertEquals("car", price.getStringExtra("path"));
        assertEquals("1", price.getStringExtra("carrouteid"));

        // The marker tap above only opened the driver page and chose no driver here, so the order
        // button still asks for one.
        detail.findViewById(R.id.btn).performClick();
        assertEquals("请选择司机", TestApp.dialogText());
    }

    /** Job 22: the driver's card, then a booked seat opens the waiting screen and turns the upload on. */
    @Test
    public void bookSeat() {
        DriverInfoActivity info = driverInfo("5001");
        assertEquals("大众帕萨特  京A12345", TestApp.text(info, R.id.tv_car));
        assertEquals("60", TestApp.text(info, R.id.tv_money));
        BaiduMap map = ((MapView) info.findViewById(R.id.bmapView)).getMap();
        TestApp.waitFor("the route drawn", () -> has(map, Polyline.class));
        // The marker is placed from the driver's reported position, latitude 39.93 for 5001.
        assertEquals(39.93, TestApp.markers(map, R.mipmap.driver_local).get(0).getPosition().latitude, 1e-9);

        info.findViewById(R.id.btn).performClick();
        // Booking asks for confirmation first; only the confirmed order reaches the server.
        TestApp.confirm("确定要下单吗？");
        Intent next = TestApp.waitForNext(info, WaitDriverActivity.class);
        assertEquals("下单成功", TestApp.toast());
        // The waiting screen gets the id of the order the server just created, plus the driver and
        // route ids.
        assertEquals(TestApp.server().lastOrderId(), next.getStringExtra("order_id"));
        assertEquals("5001", next.getStringExtra("driver_id"));
        assertEquals("1", next.getStringExtra("id"));
        // CARPOOL becomes "1" while the seat is open; waitBoardAndSettle sees it return to "0"
        // after boarding.
        assertEquals("1", SPUtils.get(info, "CARPOOL", ""));
        assertTrue(info.isFinishing());

        // A car owner of another route: the server's message, and 确定 closes the screen.
        Intent other = new Intent(TestApp.app(), DriverInfoActivity.class).putExtra("driver_id", "5003").putExtra("id", "1");
        DriverInfoActivity wrong = Robolectric.buildActivity(DriverInfoActivity.class, other).setup().get();
        // Driver 5003 belongs to route 2, so his card on route 1 brings up the server's refusal as
        // soon as the screen opens.
        TestApp.waitFor("the server's answer", () -> TestApp.dialogText() != null);
        TestApp.confirm("该车主不在此线路");
        assertTrue(wrong.isFinishing());
    }

    /** Job 22 on a first start: no position saved yet, and the route's waypoints fail to load (network down). */
    @Test
    public void driverCardWithoutPositionOrWaypoints() {
        // With the saved lat and lon cleared, as on a first start, the card must still draw the
        // route.
        SPUtils.put(TestApp.app(), "lat", null);
        SPUtils.put(TestApp.app(), "lon", null);
        BaiduMap map = ((MapView) driverInfo("5001").findViewById(R.id.bmapView)).getMap();
        TestApp.waitFor("the route drawn", () -> has(map, Polyline.class));
        // Extra idle time lets callbacks queued after the drawing run, so an error in them
        // surfaces in this test.
        TestApp.idleFor(1000);

        // The real host is kept and put back in finally, so a failure here cannot leave later
        // tests pointed at a closed port.
        String host = Consts.HOST;
        Consts.HOST = "localhost:1"; // the network is down: the loading dialog still closes
        try {
            Intent in = new Intent(TestApp.app(), DriverInfoActivity.class).putExtra("driver_id", "5001").putExtra("id", "1");
            Robolectric.buildActivity(DriverInfoActivity.class, in).setup();
            TestApp.waitFor("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Consts.HOST = host;
        }
    }

    /** Job 22: an order the service refuses shows its message, and the screen stays. */
    @Test
    public void refusedOrder() {
        Intent in = new Intent(TestApp.app(), DriverInfoActivity.class).putExtra("driver_id", "5003").putExtra("id", "1");
        DriverInfoActivity info = Robolectric.buildActivity(DriverInfoActivity.class, in).setup().get();
        TestApp.waitForDialog("该车主不在此线路");
        // Unlike 确定 in bookSeat, the cancel button keeps the screen open, so the order button can
        // then be tried.
        TestApp.press(SweetAlertDialog.BUTTON_CANCEL);
        TestApp.click(info.findViewById(R.id.btn));
        TestApp.confirm("确定要下单吗？");
        TestApp.waitForDialog("该车主不在此线路");
        // A refused order leaves the driver card open for another try.
        assertFalse(info.isFinishing());
    }

    /** Job 23: the driver's position, boarding, then the pay button's three outcomes. */
    @Test
    public void waitBoardAndSettle() {
        WaitDriverActivity wait = book("5001");
        String order = wait.getIntent().getStringExtra("order_id");
        BaiduMap map = ((MapView) wait.findViewById(R.id.bmapView)).getMap();
        // The wait holds until the marker has moved to the polled longitude 116.43, not merely
        // until a marker exists.
        TestApp.waitFor("the driver's position", () -> !TestApp.markers(map, R.mipmap.driver_local).isEmpty()
                && TestApp.markers(map, R.mipmap.driver_local).get(0).getPosition().longitude == 116.43);
        assertTrue(has(map, Polyline.class)); // the polled position leaves the route drawn
        // The board button shows only after the order's state has loaded, so it is awaited before
        // any tap.
        TestApp.waitFor("the order's state", () -> wait.findViewById(R.id.btn).getVisibility() == View.VISIBLE);
        assertEquals("赵师傅", TestApp.text(wait, R.id.tv));
        assertEquals(View.GONE, wait.findViewById(R.id.btn2).getVisibility());

        // Boarding swaps the buttons: the board button hides and the pay button shows.
        wait.findViewById(R.id.btn).performClick();
        TestApp.confirm("确定要上车吗？");
        TestApp.waitForToast("成功");
        assertEquals(View.GONE, wait.findViewById(R.id.btn).getVisibility());
        assertEquals(View.VISIBLE, wait.findViewById(R.id.btn2).getVisibility());
        assertEquals("0", SPUtils.get(wait, "CARPOOL", ""));

        // The pay button is pressed three times against three server states: unfinished gives a
        // message, finished opens the fee screen with the order id, settled gives a message whose
        // 确定 closes the waiting screen.
        wait.findViewById(R.id.btn2).performClick();
        TestApp.waitForDialog("订单未完成不能结算");
        TestApp.confirm();

        TestApp.server().finishOrder(order);
        wait.findViewById(R.id.btn2).performClick();
        Intent fee = TestApp.waitForNext(wait, FeeActivity.class);
        assertEquals(order, fee.getStringExtra("ord_id"));

        TestApp.server().settle(order, "1");
        wait.findViewById(R.id.btn2).performClick();
        TestApp.waitForDialog("订单已结算");
        TestApp.confirm();
        assertTrue(wait.isFinishing());
    }

    /** Job 24: cancelling with a reason closes the waiting screen and stops the position upload; a second cancel shows the server's message. */
    @Test
    public void cancelWithReason() {
        WaitDriverActivity wait = book("5001");
        wait.findViewById(R.id.llright).performClick();
        Intent in = TestApp.next(wait, CancleOrderActivity.class);
        CancleOrderActivity cancel = Robolectric.buildActivity(CancleOrderActivity.class, in).setup().get();
        TestApp.waitFor("the driver's card", () -> TestApp.text(cancel, R.id.tv).length() > 0);
        assertEquals("赵师傅", TestApp.text(cancel, R.id.tv));
        ListView lv = cancel.findViewById(R.id.lv);
        // Row 3 of the reasons list is chosen before the cancel button is pressed.
        lv.performItemClick(null, 3, 3);
        cancel.findViewById(R.id.btn).performClick();
        TestApp.waitForToast("取消成功");
        assertTrue(cancel.isFinishing());
        // The waiting screen is closed by a broadcast from the cancel, not by the cancel screen
        // itself, so the test waits for it.
        TestApp.waitFor("the broadcast", wait::isFinishing);

        // The cancelled seat no longer sends the rider's position.
        System.setProperty("norberel.location.lat", "39.8888");
        System.setProperty("norberel.location.lng", "116.4134");
        // The service starts only after the cancel, with the position set just above; an open
        // order would upload "39.8888,116.4134".
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        TestApp.idleFor(1000); // the service's fix and tick
        // A second cancel screen on the same intent tries the order again, and its "订单已取消" dialog
        // shows earlier requests have been answered before the position is read.
        CancleOrderActivity again = Robolectric.buildActivity(CancleOrderActivity.class, in).setup().get();
        again.findViewById(R.id.btn).performClick(); // a later call on the same queue
        TestApp.waitForDialog("订单已取消");
        assertFalse(again.isFinishing());
        // Client 10001's stored position must not be the one set after the cancel.
        assertNotEquals("39.8888,116.4134", TestApp.server().clientPosition("10001"));
        service.destroy();
    }

    /** Job 56: with a carpool order open the service sends the rider's position; after boarding it stops. */
    @Test
    public void positionUploadWhileCarpoolOpen() {
        System.setProperty("norberel.location.lat", "39.9087");
        System.setProperty("norberel.location.lng", "116.3975");
        // The properties are set before booking so the service's first fix already carries this
        // position.
        WaitDriverActivity wait = book("5002");
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        TestApp.waitFor("the upload", () -> "39.9087,116.3975".equals(TestApp.server().clientPosition("10001")));

        TestApp.waitFor("the order's state", () -> wait.findViewById(R.id.btn).getVisibility() == View.VISIBLE);
        wait.findViewById(R.id.btn).performClick();
        TestApp.confirm();
        TestApp.waitForToast("成功");

        System.setProperty("norberel.location.lat", "39.9230");
        System.setProperty("norberel.location.lng", "116.4170");
        TestApp.idleFor(10000); // the service's next fix
        // ADDLAT holds the new fix, so the service did take it; 39.9230 is saved as "39.923".
        assertEquals("39.923", SPUtils.get(wait, "ADDLAT", ""));
        // Stopping the client by hand makes the tick's effect visible: the next command must start
        // it again.
        service.get().mLocClient.stop();
        service.startCommand(0, 2); // a tick: it starts the location client again
        TestApp.waitFor("the service's tick", () -> service.get().mLocClient.isStarted());
        wait.findViewById(R.id.btn2).performClick(); // a later call on the same queue
        TestApp.waitForDialog("订单未完成不能结算");
        // After boarding the new fix never reached the server, which still holds the first
        // position.
        assertEquals("39.9087,116.3975", TestApp.server().clientPosition("10001"));
        service.destroy();
        // The wait ends on a restart or at the deadline, whichever comes first, so the assertion
        // below fails only if a tick ran after destroy.
        long end = System.currentTimeMillis() + 16000; // past the timer's next tick
        TestApp.waitFor("a tick", () -> service.get().mLocClient.isStarted() || System.currentTimeMillis() > end);
        assertFalse(service.get().mLocClient.isStarted());
    }

    // ---- helpers ----

    private static DriverInfoActivity driverInfo(String driverId) {
        // Every card is opened on route "1"; it counts as loaded once tv1 has text.
        Intent in = new Intent(TestApp.app(), DriverInfoActivity.class).putExtra("driver_id", driverId).putExtra("id", "1");
        DriverInfoActivity info = Robolectric.buildActivity(DriverInfoActivity.class, in).setup().get();
        TestApp.waitFor("the driver's card", () -> TestApp.text(info, R.id.tv1).length() > 0);
        return info;
    }

    /** Books a seat with this car owner of route 1 as a user does and opens the waiting screen. */
    private static WaitDriverActivity book(String driverId) {
        DriverInfoActivity info = driverInfo(driverId);
        info.findViewById(R.id.btn).performClick();
        TestApp.confirm();
        Intent next = TestApp.waitForNext(info, WaitDriverActivity.class);
        // The waiting screen is built from the exact intent the card started, keeping its order,
        // driver and route ids.
        return Robolectric.buildActivity(WaitDriverActivity.class, next).setup().get();
    }

    private static CarPoolFragment carpool(MainActivity main) {
        // The tab's fragment is found by type among the manager's fragments; when none matches,
        // the test fails instead of getting null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarPoolFragment) {
                return (CarPoolFragment) f;
            }
        }
        throw new AssertionError("no carpool tab");
    }

    private static boolean has(BaiduMap map, Class<?> kind) {
        return first(map, kind) != null;
    }

    /**
     * Returns the first overlay of that class in the map's list, or null when there is none; has
     * is built on it.
     */
    private static Overlay first(BaiduMap map, Class<?> kind) {
        for (Overlay o : map.getOverlays()) {
            if (kind.isInstance(o)) {
                return o;
            }
        }
        return null;
    }

    private static void drain(Activity a) {
        // Each call pops one queued start, so the empty loop runs until the queue is empty.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
    }
}
