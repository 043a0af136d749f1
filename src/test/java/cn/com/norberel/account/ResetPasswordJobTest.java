/*
 * Drives the forgotten-password screen opened from the login screen's link. setUp logs out, taps
 * the link and builds the screen from the intent that tap started. One test sends an SMS code, is
 * refused with a wrong code and then succeeds with the right one; the other walks the form's
 * checks in order.
 */
package cn.com.norberel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.norberel.R;
import cn.com.norberel.TestApp;
import cn.com.norberel.activity.ForgetActivity;
import cn.com.norberel.activity.LoginActivity;

/** Job 5: reset a forgotten password from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobTest {

    private ForgetActivity forget;

    @Before
    public void setUp() {
        TestApp.loggedOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_foget).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        forget = Robolectric.buildActivity(ForgetActivity.class, next).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) forget.findViewById(id)).setText(text);
    }

    /** A tap a second after the last one (the buttons ignore double taps). */
    private void click(int id) {
        TestApp.click(forget.findViewById(id));
    }

    @Test
    public void resetPassword() {
        type(R.id.ettel, "13800000004");
        click(R.id.btyzm);
        TestApp.waitForToast("发送成功");
        String code = TestApp.server().smsCode("13800000004");
        // Whatever code the server issued, the typed one differs from it: "111111" if the real
        // code is "000000", else "000000", so the first submit must be refused.
        type(R.id.etyzm, code.equals("000000") ? "111111" : "000000");
        type(R.id.etpwsd, "123456");
        type(R.id.etpwsd1, "123456");
        click(R.id.bt);
        TestApp.waitForDialog("验证码错误");

        // Only the code changes between the two submits, so the success toast comes from the code
        // alone.
        type(R.id.etyzm, code);
        click(R.id.bt);
        TestApp.waitForToast("密码设置成功");
        assertTrue(forget.isFinishing());
    }

    @Test
    public void inputChecks() {
        // The send button answers an empty number with a toast but a short number with a dialog;
        // the submit button below uses dialogs for every check.
        click(R.id.btyzm);
        assertEquals("电话号码不能为空", TestApp.toast());
        type(R.id.ettel, "1380000");
        click(R.id.btyzm);
        assertEquals("手机号码不正确", TestApp.dialogText());

        // The number is cleared so the submit's checks start from the first one.
        type(R.id.ettel, "");
        click(R.id.bt);
        assertEquals("手机号不能为空", TestApp.dialogText());
        type(R.id.ettel, "13800000004");
        click(R.id.bt);
        assertEquals("验证码不能为空", TestApp.dialogText());
        type(R.id.etyzm, "123456");
        click(R.id.bt);
        assertEquals("新密码不能为空", TestApp.dialogText());
        type(R.id.etpwsd, "123456");
        click(R.id.bt);
        assertEquals("确认密码不能为空", TestApp.dialogText());
        // A confirmation one digit longer than the password reaches the last check.
        type(R.id.etpwsd1, "1234567");
        click(R.id.bt);
        assertEquals("新密码与确认密码不一致", TestApp.dialogText());
    }
}
