/*
 * Drives a cold start in order: bring up the local backend, set up the launcher screen, accept its
 * dialog, and answer its permission request with all granted. It then checks that the background
 * service was started. After two seconds it checks that the login screen follows and the launcher
 * finishes.
 */
package cn.com.norberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.norberel.activity.LoginActivity;
import cn.com.norberel.activity.MyService;
import cn.com.norberel.utils.dialog.CommonDialog;

/**
 * Starts the app in its host as a user does: the launcher, the privacy dialog accepted, the permissions granted,
 * the 2-second hand-over; writes the screen it reached to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherLeadsToLogin() throws Exception {
        // Must run before the welcome screen is built, so the app reads the local server's host.
        TestApp.server();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        CommonDialog.mDialog.findViewById(R.id.btn_dialog_right).performClick();
        // The permissions come from the request the screen itself made, so the answer matches
        // whatever it asks for.
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        TestApp.grantPermissions();
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Request code 0 with every result set to GRANTED; the shadow grants made just before make
        // later permission checks agree with this answer.
        welcome.onRequestPermissionsResult(0, asked, granted);

        assertEquals(MyService.class.getName(),
                shadowOf(TestApp.app()).getNextStartedService().getComponent().getClassName());
        // The hand-over is a delayed post, and running the looper for 2000 ms lets it fire.
        TestApp.idleFor(2000);
        Intent next = TestApp.next(welcome, LoginActivity.class);
        assertTrue(welcome.isFinishing());

        // Built from the intent the welcome screen sent, so any extras it set reach the login
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        TestApp.screenshot(login, "start");
    }
}
