package cn.com.norberel.carpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.TestApp;
import cn.com.norberel.activity.FeeActivity;
import cn.com.norberel.activity.MyService;
import cn.com.norberel.activity.WAPActivity;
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
        TestApp.server();
        TestApp.loggedIn();
    }

    @After
    public void tearDown() {
        System.clearProperty("norberel.location.lat");
        System.clearProperty("norberel.location.lng");
    }

    /** Job 20: the tab's driver markers open the driver; the route list opens a route. */
    @Test
    public void routesAndDriversOnTheMap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitFor("the city's services", () -> ((String) SPUtils.get(main, "OrderType", "")).contains("5"));
        main.findViewById(R.id.tab4).performClick();
        CarPoolFragment tab = carpool(main);
        assertEquals("0", SPUtils.get(main, "CARPOOL", ""));
        BaiduMap map = ((MapView) tab.getView().findViewById(R.id.bmapView)).getMap();
        TestApp.waitFor("the drivers' markers", () -> markers(map).size() == 2); // 5003 has no position

        drain(main);
        Marker zhao = markers(map).get(0);
        assertEquals("5001", zhao.getExtraInfo().getString("driver_id"));
        map.performMarkerClick(zhao);
        Intent driver = shadowOf(main).getNextStartedActivity();
        assertEquals(DriverInfoActivity.class.getName(), driver.getComponent().getClassName());
        assertEquals("5001", driver.getStringExtra("driver_id"));
        assertEquals("1", driver.getStringExtra("id"));

        tab.getView().findViewById(R.id.select_rl).performClick();
        ListView lv = tab.getView().findViewById(R.id.lv);
        TestApp.waitFor("the routes", () -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("3", text(tab.getView(), R.id.cout));
        View second = lv.getAdapter().getView(1, null, lv);
        assertEquals("北京西站", text(second, R.id.start_addr));
        assertEquals("1", text(second, R.id.car_cout));
        View third = lv.getAdapter().getView(2, null, lv);
        assertEquals("暂无车辆", text(third, R.id.liang));
        assertEquals(View.INVISIBLE, third.findViewById(R.id.car_cout).getVisibility());

        lv.performItemClick(second, 1, 1);
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectRodeActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("2", route.getStringExtra("carId"));
        assertEquals("军事博物馆、复兴门", route.getStringExtra("tujingdian"));
    }

    /** Job 21: the route's detail and drivers; a tapped driver opens his page, 价格 the price page. */
    @Test
    public void routeDetail() {
        Intent in = new Intent(TestApp.app(), SelectRodeActivity.class).putExtra("carId", "1");
        SelectRodeActivity detail = Robolectric.buildActivity(SelectRodeActivity.class, in).setup().get();
        BaiduMap map = ((MapView) detail.findViewById(R.id.bmapView)).getMap();
        TestApp.waitFor("the route drawn", () -> has(map, Polyline.class));
        assertEquals("天安门", text(detail, R.id.start_addr));
        assertEquals("首都国际机场T3航站楼", text(detail, R.id.end_addr));
        assertEquals("60", text(detail, R.id.price));
        List<LatLng> points = ((Polyline) first(map, Polyline.class)).getPoints();
        assertEquals(4, points.size()); // start, 东直门, 望京, end

        Marker zhao = null;
        for (Marker m : markers(map)) {
            if ("5001".equals(m.getTitle())) {
                zhao = m;
            }
        }
        assertNotNull(zhao);
        map.performMarkerClick(zhao);
        Intent driver = shadowOf(detail).getNextStartedActivity();
        assertEquals(DriverInfoActivity.class.getName(), driver.getComponent().getClassName());
        assertEquals("5001", driver.getStringExtra("driver_id"));
        assertEquals("1", driver.getStringExtra("id"));

        detail.findViewById(R.id.ll_price).performClick();
        Intent price = shadowOf(detail).getNextStartedActivity();
        assertEquals(WAPActivity.class.getName(), price.getComponent().getClassName());
        assertEquals("car", price.getStringExtra("path"));
        assertEquals("1", price.getStringExtra("carrouteid"));

        detail.findViewById(R.id.btn).performClick();
        assertEquals("请选择司机", dialogText());
    }

    /** Job 22: the driver's card, then a booked seat opens the waiting screen and turns the upload on. */
    @Test
    public void bookSeat() {
        DriverInfoActivity info = driverInfo("5001");
        assertEquals("大众帕萨特  京A12345", text(info, R.id.tv_car));
        assertEquals("60", text(info, R.id.tv_money));
        BaiduMap map = ((MapView) info.findViewById(R.id.bmapView)).getMap();
        TestApp.waitFor("the route drawn", () -> has(map, Polyline.class));
        assertEquals(39.93, markers(map).get(0).getPosition().latitude, 1e-9);

        info.findViewById(R.id.btn).performClick();
        assertEquals("确定要下单吗？", dialogText());
        confirm();
        TestApp.waitFor("the waiting screen", () -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals("下单成功", TestApp.toast());
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(WaitDriverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestApp.server().lastOrderId(), next.getStringExtra("order_id"));
        assertEquals("5001", next.getStringExtra("driver_id"));
        assertEquals("1", next.getStringExtra("id"));
        assertEquals("1", SPUtils.get(info, "CARPOOL", ""));
        assertTrue(info.isFinishing());

        // A car owner of another route: the server's message, and 确定 closes the screen.
        Intent other = new Intent(TestApp.app(), DriverInfoActivity.class).putExtra("driver_id", "5003").putExtra("id", "1");
        DriverInfoActivity wrong = Robolectric.buildActivity(DriverInfoActivity.class, other).setup().get();
        TestApp.waitFor("the server's answer", () -> dialogText() != null);
        assertEquals("该车主不在此线路", dialogText());
        confirm();
        assertTrue(wrong.isFinishing());
    }

    /** Job 23: the driver's position, boarding, then the pay button's three outcomes. */
    @Test
    public void waitBoardAndSettle() {
        WaitDriverActivity wait = book("5001");
        String order = wait.getIntent().getStringExtra("order_id");
        BaiduMap map = ((MapView) wait.findViewById(R.id.bmapView)).getMap();
        TestApp.waitFor("the driver's position", () -> !markers(map).isEmpty()
                && markers(map).get(0).getPosition().longitude == 116.43);
        TestApp.waitFor("the order's state", () -> wait.findViewById(R.id.btn).getVisibility() == View.VISIBLE);
        assertEquals("赵师傅", text(wait, R.id.tv));
        assertEquals(View.GONE, wait.findViewById(R.id.btn2).getVisibility());

        wait.findViewById(R.id.btn).performClick();
        assertEquals("确定要上车吗？", dialogText());
        confirm();
        TestApp.waitForToast("成功");
        assertEquals(View.GONE, wait.findViewById(R.id.btn).getVisibility());
        assertEquals(View.VISIBLE, wait.findViewById(R.id.btn2).getVisibility());
        assertEquals("0", SPUtils.get(wait, "CARPOOL", ""));

        wait.findViewById(R.id.btn2).performClick();
        TestApp.waitFor("the answer", () -> "订单未完成不能结算".equals(dialogText()));
        confirm();

        TestApp.server().finishOrder(order);
        wait.findViewById(R.id.btn2).performClick();
        TestApp.waitFor("the fee screen", () -> shadowOf(wait).peekNextStartedActivity() != null);
        Intent fee = shadowOf(wait).getNextStartedActivity();
        assertEquals(FeeActivity.class.getName(), fee.getComponent().getClassName());
        assertEquals(order, fee.getStringExtra("ord_id"));

        TestApp.server().settle(order, "1");
        wait.findViewById(R.id.btn2).performClick();
        TestApp.waitFor("the answer", () -> "订单已结算".equals(dialogText()));
        confirm();
        assertTrue(wait.isFinishing());
    }

    /** Job 24: cancelling with a reason closes the waiting screen; a second cancel shows the server's message. */
    @Test
    public void cancelWithReason() {
        WaitDriverActivity wait = book("5001");
        wait.findViewById(R.id.llright).performClick();
        Intent in = shadowOf(wait).getNextStartedActivity();
        assertEquals(CancleOrderActivity.class.getName(), in.getComponent().getClassName());
        CancleOrderActivity cancel = Robolectric.buildActivity(CancleOrderActivity.class, in).setup().get();
        TestApp.waitFor("the driver's card", () -> text(cancel, R.id.tv).length() > 0);
        assertEquals("赵师傅", text(cancel, R.id.tv));
        ListView lv = cancel.findViewById(R.id.lv);
        lv.performItemClick(null, 3, 3);
        cancel.findViewById(R.id.btn).performClick();
        TestApp.waitForToast("取消成功");
        assertTrue(cancel.isFinishing());
        TestApp.waitFor("the broadcast", wait::isFinishing);

        CancleOrderActivity again = Robolectric.buildActivity(CancleOrderActivity.class, in).setup().get();
        again.findViewById(R.id.btn).performClick();
        TestApp.waitFor("the answer", () -> "订单已取消".equals(dialogText()));
        assertFalse(again.isFinishing());
    }

    /** Job 56: with a carpool order open the service sends the rider's position; after boarding it stops. */
    @Test
    public void positionUploadWhileCarpoolOpen() {
        System.setProperty("norberel.location.lat", "39.9087");
        System.setProperty("norberel.location.lng", "116.3975");
        WaitDriverActivity wait = book("5002");
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        TestApp.waitFor("the upload", () -> "39.9087,116.3975".equals(TestApp.server().clientPosition("10001")));

        TestApp.waitFor("the order's state", () -> wait.findViewById(R.id.btn).getVisibility() == View.VISIBLE);
        wait.findViewById(R.id.btn).performClick();
        confirm();
        TestApp.waitForToast("成功");

        System.setProperty("norberel.location.lat", "39.9230");
        System.setProperty("norberel.location.lng", "116.4170");
        TestApp.idleFor(10000); // the service's next fix
        assertEquals("39.923", SPUtils.get(wait, "ADDLAT", ""));
        service.get().mLocClient.stop();
        service.startCommand(0, 2); // a tick: it starts the location client again
        TestApp.waitFor("the service's tick", () -> service.get().mLocClient.isStarted());
        wait.findViewById(R.id.btn2).performClick(); // a later call on the same queue
        TestApp.waitFor("the answer", () -> "订单未完成不能结算".equals(dialogText()));
        assertEquals("39.9087,116.3975", TestApp.server().clientPosition("10001"));
        service.destroy();
    }

    // ---- helpers ----

    private static DriverInfoActivity driverInfo(String driverId) {
        Intent in = new Intent(TestApp.app(), DriverInfoActivity.class).putExtra("driver_id", driverId).putExtra("id", "1");
        DriverInfoActivity info = Robolectric.buildActivity(DriverInfoActivity.class, in).setup().get();
        TestApp.waitFor("the driver's card", () -> text(info, R.id.tv1).length() > 0);
        return info;
    }

    /** Books a seat with this car owner of route 1 as a user does and opens the waiting screen. */
    private static WaitDriverActivity book(String driverId) {
        DriverInfoActivity info = driverInfo(driverId);
        info.findViewById(R.id.btn).performClick();
        confirm();
        TestApp.waitFor("the waiting screen", () -> shadowOf(info).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(WaitDriverActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }

    private static CarPoolFragment carpool(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarPoolFragment) {
                return (CarPoolFragment) f;
            }
        }
        throw new AssertionError("no carpool tab");
    }

    /** The markers with the driver icon, bottom first. */
    private static List<Marker> markers(BaiduMap map) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getIcon().getResourceId() == R.mipmap.driver_local) {
                out.add((Marker) o);
            }
        }
        return out;
    }

    private static boolean has(BaiduMap map, Class<?> kind) {
        return first(map, kind) != null;
    }

    private static Overlay first(BaiduMap map, Class<?> kind) {
        for (Overlay o : map.getOverlays()) {
            if (kind.isInstance(o)) {
                return o;
            }
        }
        return null;
    }

    private static void drain(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
    }

    private static SweetAlertDialog sweet() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof SweetAlertDialog && shown.get(i).isShowing()) {
                return (SweetAlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** The text of the SweetAlert dialog on top, or null. */
    private static String dialogText() {
        SweetAlertDialog d = sweet();
        return d == null ? null : ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    private static void confirm() {
        sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestApp.idleFor(1000);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
