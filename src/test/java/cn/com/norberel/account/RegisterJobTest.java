/*
 * Drives the registration screen reached from the login screen's register link. setUp logs out,
 * taps the link and builds the screen from the intent that tap started, so each test starts on an
 * empty form, and type and click act on that screen's views. One test registers with the SMS code
 * the server issued and checks the saved account and the automatic login. The other walks the
 * form's checks in order, up to the server's answer.
 */
package cn.com.norberel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.TestApp;
import cn.com.norberel.WelcomeActivity;
import cn.com.norberel.activity.LoginActivity;
import cn.com.norberel.activity.RegistActivity;
import cn.com.norberel.utils.SPUtils;

/** Job 4: register from the login screen, then the automatic login; the next start goes straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    private RegistActivity regist;

    @Before
    public void setUp() {
        TestApp.loggedOut();
        LoginActivity login = TestApp.loginScreen();
        login.findViewById(R.id.tv_regist).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        regist = Robolectric.buildActivity(RegistActivity.class, next).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) regist.findViewById(id)).setText(text);
    }

    private void click(int id) {
        regist.findViewById(id).performClick();
    }

    @Test
    public void register() {
        type(R.id.tv_phone, "13700000008");
        click(R.id.btyzm);
        TestApp.waitForToast("发送成功");
        // The code is read back from the server for the same number the send button was pressed
        // for, after the "发送成功" toast shows the send went through.
        type(R.id.tv_yzm, TestApp.server().smsCode("13700000008"));
        type(R.id.et_name, "赵先生");
        type(R.id.tv_pswd, "abc123");
        type(R.id.tv_pswd1, "abc123");
        click(R.id.btn_reg);

        TestApp.waitForNext(regist, MainActivity.class);
        // The automatic login hands off to the main screen, and the registration screen must close
        // rather than stay behind it.
        assertTrue(regist.isFinishing());
        assertNotEquals("", SPUtils.get(regist, "CLIENTID", ""));
        assertEquals("赵先生", SPUtils.get(regist, "CLIENTNAME", ""));
        assertEquals("13700000008", SPUtils.get(regist, "MOBILE", ""));
        assertEquals(true, SPUtils.get(regist, "IS_AUTOLOGIN", "0"));

        // the next start of the app goes to the main screen
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen is given two seconds of idle time before its next screen is read.
        TestApp.idleFor(2000);
        TestApp.next(welcome, MainActivity.class);
    }

    @Test
    public void inputChecksAndServerAnswer() {
        // Each step fixes only the field the last message named, so every message shows that the
        // earlier checks now pass and the next one in order fires.
        click(R.id.btn_reg);
        assertEquals("手机号码不能为空", TestApp.dialogText());
        type(R.id.tv_phone, "1370000");
        click(R.id.btyzm);
        assertEquals("手机号码有误", TestApp.toast());
        click(R.id.btn_reg);
        assertEquals("手机号码不正确", TestApp.dialogText());
        type(R.id.tv_phone, "13800000001");
        click(R.id.btn_reg);
        assertEquals("验证码不能为空", TestApp.dialogText());
        type(R.id.tv_yzm, "123456");
        click(R.id.btn_reg);
        assertEquals("密码不能为空", TestApp.dialogText());
        type(R.id.tv_pswd, "abc123");
        type(R.id.tv_pswd1, "abc124");
        click(R.id.btn_reg);
        assertEquals("密码与确认密码不一致", TestApp.dialogText());
        type(R.id.tv_pswd1, "abc123");
        // The agreement box starts ticked, so this tap unticks it; the tap at 97 ticks it again so
        // the request reaches the server.
        click(R.id.ck);
        click(R.id.btn_reg);
        assertEquals("请勾选同意协议", TestApp.dialogText());

        click(R.id.ck);
        click(R.id.btn_reg);
        // The request has to return before this dialog shows, hence the wait.
        TestApp.waitForDialog("该手机号已注册");
    }
}
