/*
 * Starts logged in as the seeded client, reaches SetActivity through MainActivity's mine tab, and
 * taps exit. It then checks the stored session fields, the login screen that follows, and that
 * both screens finish.
 */
package cn.com.norberel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.TestApp;
import cn.com.norberel.activity.LoginActivity;
import cn.com.norberel.info.SetActivity;
import cn.com.norberel.utils.SPUtils;

/** Job 6: log out from the menu's 设置 screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    @Before
    public void setUp() {
        // Seeds client 10001 with auto-login on, so the exit can be seen to reset it.
        TestApp.loggedIn();
    }

    @Test
    public void logout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine).performClick();
        main.findViewById(R.id.ll_set).performClick();
        // Other screens may be started before the settings one, and the loop drops them until it
        // reaches the SetActivity intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !SetActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        SetActivity set = Robolectric.buildActivity(SetActivity.class, next).setup().get();

        set.findViewById(R.id.tv_exit).performClick();
        assertEquals("0", SPUtils.get(set, "IS_AUTOLOGIN", ""));
        for (String key : new String[] {"CITYID", "CLIENTID", "CLIENTCHILDID", "CLIENTNAME"}) {
            // Reading with a null default means each key must still exist holding an empty string;
            // a removed key would give null and fail.
            assertEquals(key, "", SPUtils.get(set, key, null));
        }
        TestApp.next(set, LoginActivity.class);
        assertTrue(set.isFinishing());
        // Both the settings screen and the main screen must be finishing after the exit.
        assertTrue(main.isFinishing());
    }
}
