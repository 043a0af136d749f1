package cn.com.norberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.com.norberel.activity.LoginActivity;
import cn.com.norberel.bean.City;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.Server;

/**
 * Runs the app in its host as a user does: the backend stand-in on this machine, the permissions granted,
 * a logged-in account of the backend's seed, and waiting for the backend's answers on the main looper.
 */
public final class TestApp {

    private static Server server;

    private TestApp() {
    }

    /** The backend stand-in of this sandbox; started once, before the app first reads Consts.HOST. */
    public static synchronized Server server() {
        if (server == null) {
            server = Server.start(0);
            System.setProperty("norberel.host", "localhost:" + server.port());
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user grants every permission the app asks for. */
    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
    }

    /** The state a logged-in start leaves: the seed's client 10001 (张先生), privacy accepted, city located. */
    public static void loggedIn() {
        server();
        City.city = null;
        grantPermissions();
        Application app = app();
        SPUtils.put(app, "", "1");
        SPUtils.put(app, "IS_AUTOLOGIN", "1");
        SPUtils.put(app, "CLIENTID", "10001");
        SPUtils.put(app, "CLIENTCHILDID", "");
        SPUtils.put(app, "CLIENTNAME", "张先生");
        SPUtils.put(app, "MOBILE", "13800000001");
        SPUtils.put(app, "CITYID", "1");
        SPUtils.put(app, "CurrentCity", "北京市");
        SPUtils.put(app, "lat", "39.915");
        SPUtils.put(app, "lon", "116.404");
        SPUtils.put(app, "address", "北京市东城区东长安街");
        SPUtils.put(app, "ADDLAT", "39.915");
        SPUtils.put(app, "ADDLON", "116.404");
        SPUtils.put(app, "PLACE", "北京市东城区东长安街");
    }

    /** The state a logged-out start leaves: privacy accepted, no automatic login. */
    public static void loggedOut() {
        server();
        grantPermissions();
        SPUtils.put(app(), "", "1");
        SPUtils.put(app(), "IS_AUTOLOGIN", "0");
    }

    /** The login screen of a logged-out start, once it has located the device in 北京市. */
    public static LoginActivity loginScreen() {
        LoginActivity login = start(LoginActivity.class, null);
        waitFor("city located", () -> "北京市".equals(SPUtils.get(login, "CurrentCity", "")));
        return login;
    }

    /** Runs the main looper until the condition holds (answers come from the backend on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper (delayed posts run). */
    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Draws the activity's window at a phone's size into target/screens/NAME.png (needs native graphics). */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The text of this TextView of the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of this TextView inside the view (a list row, a fragment's page). */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A tap a second after the last one (the app's buttons ignore a second tap within a second). */
    public static void click(View view) {
        idleFor(1000);
        view.performClick();
    }

    /** The SweetAlert dialog on top: the latest dialog shown, if it is a SweetAlert dialog still showing; else null. */
    public static SweetAlertDialog sweet() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    /** The text of the SweetAlert dialog on top, or null. */
    public static String dialogText() {
        SweetAlertDialog d = sweet();
        return d == null ? null : d.getContentText();
    }

    /** Waits for the SweetAlert dialog on top to show this text (answers come from the backend) and returns it. */
    public static SweetAlertDialog waitForDialog(String text) {
        waitFor("dialog " + text, () -> text.equals(dialogText()));
        return sweet();
    }

    /** Taps this button (SweetAlertDialog.BUTTON_CONFIRM, BUTTON_CANCEL) of the SweetAlert dialog on top. */
    public static void press(int button) {
        SweetAlertDialog d = sweet();
        assertNotNull("no SweetAlert dialog showing", d);
        d.getButton(button).performClick();
    }

    /** Confirms the SweetAlert dialog on top, then lets a second pass (its closing animation; taps after it count). */
    public static void confirm() {
        press(SweetAlertDialog.BUTTON_CONFIRM);
        idleFor(1000);
    }

    /** Checks that the SweetAlert dialog on top shows this text, then confirms it as {@link #confirm()} does. */
    public static void confirm(String expectedText) {
        assertEquals(expectedText, dialogText());
        confirm();
    }

    /** Creates, starts and resumes the screen with this intent (null: the screen's own). */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next activity the screen started, checked to be of this class. */
    public static Intent next(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started, expected " + screen.getName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for the screen to start another (after the backend's answer), checked to be of this class. */
    public static Intent waitForNext(Activity from, Class<?> screen) {
        waitFor("next screen " + screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, screen);
    }

    /** Taps the view of the screen and returns the screen it started, checked to be of this class. */
    public static Intent open(Activity from, int id, Class<?> screen) {
        from.findViewById(id).performClick();
        return next(from, screen);
    }

    /** Starts the screen that the given one asked for, checked to be of this class. */
    public static <T extends Activity> T startNext(Activity from, Class<T> screen) {
        return start(screen, next(from, screen));
    }

    /** Calls the backend through the app's own transport, as the screens do, and waits for its answer. */
    public static String call(String method, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        Object[] answer = new Object[1];
        WebServiceUtils.callWebService(app(), method, params, r -> answer[0] = r);
        waitFor(method, () -> answer[0] != null);
        return answer[0].toString();
    }

    /** The map's markers, bottom first. */
    public static List<Marker> markers(BaiduMap map) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker) {
                out.add((Marker) o);
            }
        }
        return out;
    }

    /** The map's markers with this icon (e.g. R.mipmap.driver_local), bottom first. */
    public static List<Marker> markers(BaiduMap map, int icon) {
        List<Marker> out = new ArrayList<>();
        for (Marker m : markers(map)) {
            if (m.getIcon().getResourceId() == icon) {
                out.add(m);
            }
        }
        return out;
    }

    /** The titles of the map's markers (the drivers' ids), sorted. */
    public static List<String> markerTitles(BaiduMap map) {
        List<String> ids = new ArrayList<>();
        for (Marker m : markers(map)) {
            ids.add(m.getTitle());
        }
        ids.sort(null);
        return ids;
    }
}
