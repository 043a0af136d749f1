/*
 * Each test starts logged out with a local backend and opens the login screen once it has located
 * the device. It types into the fields, taps buttons, and waits for the backend's answer as a
 * toast, a SweetAlert message or the start of MainActivity. A successful login is judged by the
 * client fields the app saved, which must match the seeded account 10001. Whether IS_AUTOLOGIN and
 * password are saved depends on the path taken, and system properties a test sets are cleared
 * after it.
 */
package cn.com.norberel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.TestApp;
import cn.com.norberel.activity.LoginActivity;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.login.LoginApi;
import cn.com.norberel.utils.login.OnLoginListener;
import cn.com.norberel.utils.login.UserInfo;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Jobs 1-3: log in by SMS code, by password, by WeChat, on the login screen a logged-out start reaches. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Set by open, and replaced in inputChecks by a second screen.
     */
    private LoginActivity login;

    @Before
    public void setUp() {
        TestApp.loggedOut();
    }

    @After
    public void tearDown() {
        // Properties are JVM-wide, so clearing them keeps one test's WeChat id or location mode
        // out of the next test.
        System.clearProperty("norberel.wechat.unionid");
        System.clearProperty("norberel.location.type");
    }

    private void open() {
        login = TestApp.loginScreen();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    /**
     * A plain performClick, without the one-second wait of TestApp.click.
     */
    private void click(int id) {
        login.findViewById(id).performClick();
    }

    private void assertLoggedInAs10001() {
        // Waits until the login screen starts MainActivity, then checks the stored fields against
        // the seeded client 10001.
        TestApp.waitForNext(login, MainActivity.class);
        assertEquals("10001", SPUtils.get(login, "CLIENTID", ""));
        assertEquals("张先生", SPUtils.get(login, "CLIENTNAME", ""));
        assertEquals("13800000001", SPUtils.get(login, "MOBILE", ""));
        assertEquals("1", SPUtils.get(login, "CITYID", ""));
    }

    @Test
    public void smsCodeLogin() {
        open();
        type(R.id.et_user, "13800000001");
        click(R.id.bt_msg);
        TestApp.waitForToast("发送成功");
        // The code the server actually sent is read back from the server itself.
        String code = TestApp.server().smsCode("13800000001");

        // Picks a code that differs from the real one: if the real code is 000000 it types 111111,
        // otherwise 000000.
        type(R.id.et_msg, code.equals("000000") ? "111111" : "000000");
        click(R.id.bt_login);
        TestApp.waitForDialog("验证码错误");
        // A failed login leaves the logged-out state untouched.
        assertEquals("0", SPUtils.get(login, "IS_AUTOLOGIN", ""));

        type(R.id.et_msg, code);
        click(R.id.bt_login);
        assertLoggedInAs10001();
        // SMS login saves the client but keeps IS_AUTOLOGIN at 0.
        assertEquals("0", SPUtils.get(login, "IS_AUTOLOGIN", ""));
        assertTrue(login.isFinishing());
        // Setting up MainActivity with the saved state must complete without throwing.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void passwordLogin() {
        open();
        click(R.id.btn_change);
        // After switching to password mode, the button names the other mode.
        assertEquals("验证码登录", TestApp.text(login, R.id.btn_change));
        type(R.id.et_user, "13800000001");
        type(R.id.et_msg, "654321");
        click(R.id.bt_login);
        TestApp.waitForDialog("密码错误");
        // The rejected password is not stored.
        assertEquals("", SPUtils.get(login, "password", ""));

        type(R.id.et_msg, "123456");
        // With remember ticked, the successful login stores the password and sets IS_AUTOLOGIN to
        // 1.
        login.findViewById(R.id.cb_remenber).performClick();
        click(R.id.bt_login);
        assertLoggedInAs10001();
        assertEquals("1", SPUtils.get(login, "IS_AUTOLOGIN", ""));
        assertEquals("123456", SPUtils.get(login, "password", ""));
    }

    @Test
    public void wechatLogin() {
        open();
        System.setProperty("norberel.wechat.unionid", "wx-unionid-none");
        click(R.id.wechat);
        // With wx-unionid-none, the WeChat tap ends in the unbound-account message; with
        // wx-unionid-10001, it logs in as 10001 and turns auto-login on.
        TestApp.waitForDialog("该微信尚未绑定账号，请使用手机号登录");

        System.setProperty("norberel.wechat.unionid", "wx-unionid-10001");
        click(R.id.wechat);
        assertLoggedInAs10001();
        assertEquals("1", SPUtils.get(login, "IS_AUTOLOGIN", ""));
    }

    @Test
    public void loginApiWithAnEarlierAuthorization() {
        open();
        System.setProperty("norberel.wechat.unionid", "wx-unionid-10001");
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // showUser authorizes WeChat, and waiting for isAuthValid means the LoginApi below finds
        // the authorization already in place.
        wechat.showUser(null); // authorized in an earlier session
        TestApp.waitFor("the authorization", wechat::isAuthValid);
        // The listener accepts the login in onLogin and declines registration; after api.login,
        // the same stored account as the WeChat button produces must appear.
        LoginApi api = new LoginApi(new LinearLayout(login));
        api.setPlatform(Wechat.NAME);
        api.setOnLoginListener(new OnLoginListener() {
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                return true;
            }

            public boolean onRegister(UserInfo info) {
                return false;
            }
        });
        api.login(login);
        assertLoggedInAs10001();
    }

    @Test
    public void inputChecks() {
        open();
        // With empty fields, each button stops before reaching the backend: the code button shows
        // a toast, login shows a dialog, and in password mode the message names the password.
        click(R.id.bt_msg);
        assertEquals("电话号码不能为空", TestApp.toast());
        click(R.id.bt_login);
        assertEquals("验证码不能为空", TestApp.dialogText());
        click(R.id.btn_change);
        type(R.id.et_msg, "");
        click(R.id.bt_login);
        assertEquals("密码不能为空", TestApp.dialogText());

        // a start where the device can't be located
        SPUtils.put(login, "CurrentCity", "");
        // With CurrentCity cleared and this location type set, the new screen has no city, so both
        // login paths must stop with the city message and start no screen.
        System.setProperty("norberel.location.type", "62");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(R.id.et_user, "13800000001");
        type(R.id.et_msg, "123456");
        click(R.id.bt_login);
        assertEquals("未获取到您所在城市名称", TestApp.dialogText());
        click(R.id.wechat);
        assertEquals("未获取到您所在城市名称", TestApp.dialogText());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
