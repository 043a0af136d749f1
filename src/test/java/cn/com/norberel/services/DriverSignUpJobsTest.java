/*
 * Walks driver sign-up on RegisterDriverActivity and real-name verification on RealNameActivity
 * under Robolectric. Fields are typed, list fields and dates are picked through their dialogs, and
 * photo slots are filled through UploadImageDialog with bytes fetched from Consts.PERSONPIC. Each
 * missing-field check taps the submit button and reads the latest toast at once, so the fields
 * must be filled in the order the screen validates them. A real submit waits half a second of
 * looper time and then for a toast that carries the server's verdict.
 */
package cn.com.norberel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import cn.com.norberel.R;
import cn.com.norberel.TestApp;
import cn.com.norberel.info.RegisterDriverActivity;
import cn.com.norberel.info.UrgentContactActivity;
import cn.com.norberel.info.newActivity.RealNameActivity;
import cn.com.norberel.info.newActivity.SafetyCenterActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.dialog.UploadImageDialog;

/** Jobs 51 and 53: driver sign-up (ZhuCeDriver) and real-name verification (ShiMingRenZheng), photos included. */
@RunWith(RobolectricTestRunner.class)
public class DriverSignUpJobsTest {

    @Before
    public void setUp() {
        TestApp.loggedIn();
    }

    @Test
    public void designatedDriverSignsUpOnceOnly() throws Exception {
        // Fills only what a designated-driver (代驾) sign-up needs. The phone is a parameter so the
        // repeat can reuse the same one.
        RegisterDriverActivity act = fillDesignatedDriver("13912340001");
        submit(act, R.id.regist_btn);
        TestApp.waitForToast("注册成功,等待审核");
        assertTrue(act.isFinishing());

        // The same phone again: the second submit must fail with 保存失败 rather than register twice.
        RegisterDriverActivity again = fillDesignatedDriver("13912340001");
        submit(again, R.id.regist_btn);
        TestApp.waitForToast("保存失败"); // the backend: 该手机号已提交过申请
    }

    @Test
    public void signUpMissingFieldMessages() throws Exception {
        RegisterDriverActivity act = Robolectric.buildActivity(RegisterDriverActivity.class).setup().get();
        // Each expect taps submit with the form as it stands. Filling one field moves the message
        // on to the next, so these pairs follow the screen's own checking order.
        expect(act, "姓名不能为空");
        type(act, R.id.et_name, "赵强");
        expect(act, "身份证号不能为空");
        type(act, R.id.et_card_id, "110101199001011234");
        expect(act, "电话号码不能为空");
        type(act, R.id.et_phone, "13912340002");
        expect(act, "注册类型不能为空");
        // Position 1 in the type list is 专车, which asks for more photos than the three 代驾 needs in
        // fillDesignatedDriver.
        pickFromList(act, R.id.et_type, 1); // 专车
        expect(act, "准驾车型不能为空");
        pickFromList(act, R.id.et_zhunjiachexing, 3);
        expect(act, "驾驶证起始日期不能为空");
        pickDate(act, R.id.tv_start_time);
        expect(act, "驾驶证到期时间不能为空");
        pickDate(act, R.id.tv_end_time);
        // Photo slots in the order the screen asks for them. said has one more message than photos
        // has slots: the last, 驾驶室照片, stays unfilled and is checked after the loop.
        int[] photos = {R.id.fase5, R.id.fase, R.id.fase2, R.id.fase10, R.id.fase3, R.id.fase4, R.id.fase6, R.id.fase7,
                R.id.fase8};
        String[] said = {"驾驶证不能为空", "身份证正面不能为空", "身份证反面不能为空", "退役军人证不能为空", "行驶证正面不能为空",
                "行驶证反面不能为空", "正前照片不能为空", "正后照片不能为空", "侧面照片不能为空", "驾驶室照片不能为空"};
        // Message i is expected first, then slot i is filled. Only index 1 (fase) is taken with
        // the camera; the rest come from the gallery.
        for (int i = 0; i < photos.length; i++) {
            expect(act, said[i]);
            pickPhoto(act, photos[i], i == 1);
            // After the third photo (i == 2), setting 退役军人 to 是 makes the next message ask for the
            // 退役军人证 slot, fase10.
            if (i == 2) {
                pickFromList(act, R.id.et_is_tyjr, 1); // 退役军人: 是
            }
        }
        // said[9] is still expected, since only nine of the ten photos were given.
        expect(act, said[photos.length]);
    }

    @Test
    public void realNameFromSafetyCentre() throws Exception {
        SafetyCenterActivity safety = Robolectric.buildActivity(SafetyCenterActivity.class).setup().get();
        safety.findViewById(R.id.ll_urgent_contact).performClick();
        Intent urgent = TestApp.next(safety, UrgentContactActivity.class);
        Robolectric.buildActivity(UrgentContactActivity.class, urgent).setup();
        safety.findViewById(R.id.ll_real_name).performClick();
        Intent next = shadowOf(safety).getNextStartedActivity();
        RealNameActivity act = Robolectric.buildActivity(RealNameActivity.class, next).setup().get();

        // RealNameActivity checks name, ID number, ID front and ID back in that order, and each
        // message is read from the toast of a tap on btn_commit.
        expectOn(act, R.id.btn_commit, "姓名不能为空");
        type(act, R.id.et_name, "张三");
        expectOn(act, R.id.btn_commit, "身份证号不能为空");
        // A five-digit number passes the screen's empty check, but the submit comes back 保存失败.
        type(act, R.id.et_card_id, "12345");
        expectOn(act, R.id.btn_commit, "身份证正面不能为空");
        pickPhoto(act, R.id.fase, true);
        expectOn(act, R.id.btn_commit, "身份证反面不能为空");
        pickPhoto(act, R.id.fase2, false);
        submit(act, R.id.btn_commit);
        TestApp.waitForToast("保存失败"); // the backend: 身份证号不正确

        // An 18-character number ending in X is accepted, and the screen finishes.
        type(act, R.id.et_card_id, "11010119900101123X");
        submit(act, R.id.btn_commit);
        TestApp.waitForToast("认证信息提交成功");
        assertTrue(act.isFinishing());
    }

    /**
     * Builds a fresh sign-up screen with type 0 (代驾), licence class 0 (C1), the dates the date
     * dialogs open on, and three photos. The ID front comes from the camera and the others from
     * the gallery.
     */
    private static RegisterDriverActivity fillDesignatedDriver(String phone) throws Exception {
        RegisterDriverActivity act = Robolectric.buildActivity(RegisterDriverActivity.class).setup().get();
        type(act, R.id.et_name, "赵强");
        type(act, R.id.et_card_id, "110101199001011234");
        type(act, R.id.et_phone, phone);
        pickFromList(act, R.id.et_type, 0); // 代驾
        pickFromList(act, R.id.et_zhunjiachexing, 0); // C1
        pickDate(act, R.id.tv_start_time);
        pickDate(act, R.id.tv_end_time);
        pickPhoto(act, R.id.fase5, false);
        pickPhoto(act, R.id.fase, true);
        pickPhoto(act, R.id.fase2, false);
        return act;
    }

    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /**
     * The sign-up form submits with regist_btn; expectOn takes the button for screens that use
     * another one.
     */
    private static void expect(Activity act, String toast) {
        expectOn(act, R.id.regist_btn, toast);
    }

    private static void expectOn(Activity act, int button, String toast) {
        act.findViewById(button).performClick();
        // Compared right after the click with no waiting, so it only suits messages the screen
        // shows during the click itself.
        assertEquals(toast, TestApp.toast());
    }

    private static void submit(Activity act, int button) {
        act.findViewById(button).performClick();
        TestApp.idleFor(500); // the form is sent half a second after the loading dialog shows
    }

    private static void pickFromList(Activity act, int field, int position) {
        act.findViewById(field).performClick();
        // The list dialog the field opened is the latest dialog, and its list has id lv.
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // A real row view is passed, with the position doubling as the id, so the pick matches a
        // touch on that row.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    private static void pickDate(Activity act, int field) {
        act.findViewById(field).performClick();
        // Confirms the date dialog with whatever date it opens on; the tests only need some date
        // set.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the button click on through the main looper
    }

    /** Taps the photo slot and takes a picture with the camera or picks one from the gallery. */
    private static void pickPhoto(Activity act, int slot, boolean camera) throws Exception {
        act.findViewById(slot).performClick();
        // The upload dialog offers camera and album, and the choice decides how the picture is
        // handed back below.
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_upload_camera : R.id.tv_upload_album).performClick();
        // The camera or gallery start is captured as a request for a result and answered by hand.
        Intent request = shadowOf(act).getNextStartedActivityForResult().intent;
        byte[] photo;
        // The picture bytes come over the network from photo.png under Consts.PERSONPIC, so that
        // host must answer.
        try (InputStream in = new URL(Consts.PERSONPIC + "photo.png").openStream()) {
            photo = in.readAllBytes();
        }
        if (camera) {
            // For the camera, the bytes are written to the file named in mCurrentPhotoFile, and
            // the result carries no data intent.
            Files.write(UploadImageDialog.mCurrentPhotoFile.toPath(), photo);
            shadowOf(act).receiveResult(request, Activity.RESULT_OK, null);
        } else {
            // For the gallery, a content URI is built from the slot id, so each slot gets its own
            // URI. The resolver shadow serves the bytes when that URI is opened.
            Uri uri = Uri.parse("content://media/external/images/media/" + slot);
            shadowOf(act.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo));
            shadowOf(act).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        }
    }
}
