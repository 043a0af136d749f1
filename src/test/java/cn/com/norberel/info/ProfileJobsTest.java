/*
 * Checks the profile screen opened from the menu (name and phone editors, member level bar) and
 * the password change screen. The menu and store helpers come from MenuJobsTest. restore writes
 * back client 10001's name, phone and password and client 10004's count, because the tests change
 * them through the app.
 */
package cn.com.norberel.info;

import static cn.com.norberel.TestApp.*;
import static cn.com.norberel.info.MenuJobsTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import cn.com.norberel.*;
import cn.com.norberel.activity.LoginActivity;
import cn.com.norberel.utils.SPUtils;

/** Jobs 35 and 36: my profile (name, new phone, level bar) and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void setUp() {
        TestApp.loggedIn();
    }

    @After
    public void restore() {
        put(client("10001"), "client_name", "张先生", "client_phone", "13800000001", "_password", "123456");
        client("10004").put("clientcount", "12");
    }

    @Test
    public void editNameAndPhone() {
        MyInfoActivity info = profile();
        // An empty name must be refused with a toast before any request; the same dialog helper
        // then submits the new name.
        Dialog d = dialog(info, R.id.ll_name, "", "");
        assertEquals("称谓不能为空", TestApp.toast());
        dialog(info, R.id.ll_name, "张师长", "");
        waitForText("修改成功");
        TestApp.waitFor("new name", () -> text(info, R.id.tvname).equals("张师长"));
        // A successful change also stores the name in the app's preferences.
        assertEquals("张师长", SPUtils.get(info, "CLIENTNAME", ""));

        // With a short number and an empty code, the empty-code toast comes first. Tapping the
        // code button with that number then gives the wrong-number answer.
        d = dialog(info, R.id.ll_phone, "1391234", "");
        assertEquals("验证码不能为空", TestApp.toast());
        d.findViewById(R.id.btyzm).performClick();
        waitForText("手机号码不正确");
        ((EditText) d.findViewById(R.id.et)).setText("13912345678");
        // SMS requests are answered empty for one tap, and the normal reply comes back (null)
        // before the next tap, which must then report success.
        TestApp.server().changeReplies("FaSongDuanXinYanZheng", r -> ""); // an empty answer first
        click(d.findViewById(R.id.btyzm));
        TestApp.call("City");
        TestApp.server().changeReplies("FaSongDuanXinYanZheng", null);
        click(d.findViewById(R.id.btyzm));
        waitForText("发送成功");
        dialog(info, R.id.ll_phone, "13912345678", "abc");
        waitForText("验证码错误");
        // The code the server generated for that number must be accepted, and the new phone is
        // shown and stored.
        dialog(info, R.id.ll_phone, "13912345678", TestApp.server().smsCode("13912345678"));
        TestApp.waitFor("new phone", () -> text(info, R.id.tvtel).equals("13912345678"));
        assertEquals("13912345678", SPUtils.get(info, "MOBILE", ""));
    }

    @Test
    public void unansweredProfileFreesTheScreen() {
        Intent menu = fromMenu(R.id.user_head);
        // The profile request is answered empty; after the following call, the loading dialog must
        // no longer be showing.
        TestApp.server().changeReplies("ClientZL", r -> "");
        start(MyInfoActivity.class, menu);
        TestApp.call("City");
        TestApp.server().changeReplies("ClientZL", null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void memberLevelBar() {
        SPUtils.put(TestApp.app(), "CLIENTID", "10004");
        Intent member = fromMenu(R.id.user_head);
        // counts, shown and progress are parallel. For example, count 4 must show "4/10次" with
        // progress 20, and count 70 shows "70次" with progress 150.
        String[] counts = {"0", "4", "35", "70"};
        String[] shown = {"0/9次", "4/10次", "35/60次", "70次"};
        int[] progress = {0, 20, 105, 150};
        for (int i = 0; i < counts.length; i++) {
            client("10004").put("clientcount", counts[i]);
            MyInfoActivity info = start(MyInfoActivity.class, member);
            String expected = shown[i];
            TestApp.waitFor(expected, () -> text(info, R.id.tv_cs).equals(expected));
            assertEquals(expected, progress[i], ((ProgressBar) info.findViewById(R.id.pb_progressbar)).getProgress());
        }
    }

    @Test
    public void changePassword() {
        ChangePswdActivity pswd = start(ChangePswdActivity.class, open(profile(), R.id.llpswd, ChangePswdActivity.class));
        // Traced through fill: empty new password, then empty confirmation, then a mismatch
        // (654320 against 654321), then a wrong original password while it is still empty. After
        // 123456 is entered, the last tap succeeds; restore sets the password back.
        fill(pswd, new int[]{R.id.etpwsd, R.id.etpwsd1, R.id.etpwsd1, R.id.et_ypwsd}, new String[]{"654321", "654320", "654321", "123456"},
                "新密码不能为空", "确认密码不能为空", "新密码与确认密码不一致", "原密码错误");
        waitForText("修改密码成功");
        // After a successful change, the screen opens the login screen and finishes itself.
        next(pswd, LoginActivity.class);
        assertTrue(pswd.isFinishing());
    }

    private static MyInfoActivity profile() {
        MyInfoActivity info = start(MyInfoActivity.class, fromMenu(R.id.user_head));
        // Waits until the stored phone is shown, which marks the profile as loaded.
        TestApp.waitFor("profile", () -> text(info, R.id.tvtel).equals("13800000001"));
        return info;
    }

    /**
     * Opens the editor dialog, types the value, and types the code only for the phone editor,
     * whose dialog has the code field. It then presses button1 and returns the dialog.
     */
    private static Dialog dialog(MyInfoActivity info, int editor, String value, String code) {
        click(info.findViewById(editor));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et)).setText(value);
        if (editor == R.id.ll_phone) {
            ((EditText) d.findViewById(R.id.etyzm)).setText(code);
        }
        d.findViewById(R.id.button1).performClick();
        return d;
    }
}
