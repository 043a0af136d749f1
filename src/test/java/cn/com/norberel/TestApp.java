package cn.com.norberel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import cn.com.norberel.bean.City;
import cn.com.norberel.utils.SPUtils;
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
}
