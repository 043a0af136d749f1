/*
 * Drives the main screen's side menu under Robolectric and checks what it shows for several client
 * ids, along with the linked-customer list and the partnership form, against rows in the server's
 * store. setUp logs in, builds MainActivity and opens the menu. Each test then changes preference
 * values or store rows and pauses and resumes the same activity so it loads again. restore puts
 * back the rows the tests change, so later tests start from the same store. The static helpers at
 * the end (fromMenu, fill, waitForText, table and the row helpers) are imported by the other tests
 * of this package.
 */
package cn.com.norberel.info;

import static cn.com.norberel.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.*;
import java.util.*;

import cn.com.norberel.*;
import cn.com.norberel.activity.*;
import cn.com.norberel.info.newActivity.SafetyCenterActivity;
import cn.com.norberel.utils.*;
import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.Server;

/** Jobs 34 (side menu), 42-43 (linked customers) and 44 (partnership); the helpers of this package's tests. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * Kept so login() can pause and resume this same activity, which makes it load the client data
     * again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        TestApp.loggedIn();
        // setup() takes the activity through create, start and resume. The click on mine then
        // opens the menu whose views the tests read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.mine).performClick();
    }

    @After
    public void restore() {
        // Client 10004's count goes back to 12, the child table keeps only its first row, and
        // partner rows are cleared so the partnership application can be made again.
        client("10004").put("clientcount", "12");
        truncate("child", 1);
        table("partner").clear();
    }

    @Test
    public void summaryAndEntries() {
        // The summary arrives after the screen is built, so the test waits for the grade label
        // before reading the other views.
        waitForGrade("非会员");
        assertEquals("138****0001 coo", text(main, R.id.user_phone) + " " + shownEntries());
        // entries and screens are parallel arrays: a tap on entries[i] must start screens[i], so a
        // new entry needs its screen at the same index.
        int[] entries = {R.id.user_head, R.id.ll_pack, R.id.ll_service, R.id.ll_jour, R.id.ll_security, R.id.ll_set,
                R.id.service, R.id.recommend, R.id.registdriver};
        Class<?>[] screens = {MyInfoActivity.class, MyCountActivity.class, WAPActivity.class, JourneyActivity.class,
                SafetyCenterActivity.class, SetActivity.class, ServiceActivity.class, ShareRedpacketActivity.class,
                RegisterDriverActivity.class};
        for (int i = 0; i < entries.length; i++) {
            open(main, entries[i], screens[i]);
        }
    }

    @Test
    public void typeAndLevelLabels() {
        // counts and grades are parallel. Each count is written to client 10004's row before
        // logging in again. For example, "3" must show the first grade and "70" the last.
        String[] counts = {"3", "12", "35", "70"};
        String[] grades = {"士官", "尉官", "校官", "将军"};
        for (int i = 0; i < grades.length; i++) {
            client("10004").put("clientcount", counts[i]);
            login("10004", "");
            waitForGrade(grades[i]);
        }
        // Client 10002 with an empty child id shows only the conn entry. The same client with
        // child id 20001 shows neither entry, so shownEntries() returns "".
        login("10002", "");
        waitForGrade("企业客户");
        assertEquals("conn", shownEntries());
        login("10002", "20001");
        TestApp.waitFor("child account", () -> shownEntries().isEmpty());
        login("10003", "");
        waitForGrade("合作伙伴");
        assertEquals("coo", shownEntries());
        // An id with no client row must end in the user-not-found toast.
        login("99999", "");
        TestApp.waitForToast("用户不存在");
    }

    @Test
    public void linkedCustomersListAddDelete() {
        login("10002", "");
        waitForGrade("企业客户");
        // The list screen is built from the intent the menu tap started, and it starts with 3
        // rows.
        ActivityController<ContactHostActivity> list =
                Robolectric.buildActivity(ContactHostActivity.class, open(main, R.id.ll_conn, ContactHostActivity.class)).setup();
        ListView lv = list.get().findViewById(R.id.lv);
        TestApp.waitFor("list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);

        AddContactHostActivity add = start(AddContactHostActivity.class, open(list.get(), R.id.llright, AddContactHostActivity.class));
        // fill taps before each field, so the three answers come in order: empty name, empty
        // phone, and then the already-linked text for 13800000012. That phone is then replaced by
        // 13800000013, and the last tap succeeds.
        fill(add, new int[]{R.id.et_name, R.id.et_name2, R.id.et_name2}, new String[]{"赵主管", "13800000012", "13800000013"},
                "客户姓名不能为空", "客户电话不能为空", "该手机号已关联或已注册");
        waitForText("添加成功");
        assertTrue(add.isFinishing());

        // Pause and resume make the list load again, now with the added row (4 rows).
        list.pause().resume();
        TestApp.waitFor("added", () -> lv.getAdapter().getCount() == 4);
        // A long click on position 2 asks for deletion; confirm() accepts it and the list drops
        // back to 3 rows.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
        confirm();
        waitForText("删除成功");
        TestApp.waitFor("deleted", () -> lv.getAdapter().getCount() == 3);
    }

    @Test
    public void applyForPartnership() {
        waitForGrade("非会员");
        Cooperate apply = start(Cooperate.class, open(main, R.id.ll_coo, Cooperate.class));
        int[] fields = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4};
        // Every field first holds two spaces, so each empty-field answer below also proves that
        // whitespace-only input counts as empty.
        for (int field : fields) {
            ((EditText) apply.findViewById(field)).setText("  ");
        }
        fill(apply, fields, new String[]{"中国银行北京分行", "6222020200001234567", "张先生", "北京饭店"},
                "开户银行不能为空", "银行账户不能为空", "账户姓名不能为空", "酒店名称不能为空");
        waitForText("您的申请已提交，请等待三个工作日。");
        // After the cancel button closes the dialog, a second submit gets the already-submitted
        // answer from the partner row the first submit left; restore clears that row.
        press(SweetAlertDialog.BUTTON_CANCEL);
        click(apply.findViewById(R.id.bt));
        waitForText("您已提交过申请，请等待审核");
    }

    /**
     * Writes the ids read by MainActivity, then pauses and resumes the activity so it asks for
     * that client again. An empty childId stands for the main account.
     */
    private void login(String clientId, String childId) {
        SPUtils.put(main, "CLIENTID", clientId);
        SPUtils.put(main, "CLIENTCHILDID", childId);
        controller.pause().resume();
    }

    /** Shown of 合作 (coo), 联系运营主管 (conn). */
    private String shownEntries() {
        // Concatenates the visible entries: "" when neither is shown, "cooconn" when both are.
        return (main.findViewById(R.id.ll_coo).getVisibility() == View.VISIBLE ? "coo" : "")
                + (main.findViewById(R.id.ll_conn).getVisibility() == View.VISIBLE ? "conn" : "");
    }

    private void waitForGrade(String grade) {
        TestApp.waitFor(grade, () -> text(main, R.id.user_grade).equals(grade));
    }

    /** Opens the menu of a new main screen, waits for its summary, taps an entry. */
    static Intent fromMenu(int entry) {
        // Builds a fresh MainActivity from a null intent, independent of any activity a test
        // already holds.
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.mine).performClick();
        // A non-empty grade means the client data has loaded, and the entries are tapped only
        // after that.
        TestApp.waitFor("ClientZL", () -> text(main, R.id.user_grade).length() > 0);
        main.findViewById(entry).performClick();
        // Returns the intent the tap started, so callers can start the target screen themselves.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps bt before filling each field (each tap gives its answer), then once more. */
    static void fill(Activity a, int[] fields, String[] values, String... answers) {
        // fields and values are parallel, and answers needs at least as many items as fields; a
        // shorter answers array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i++) {
            click(a.findViewById(R.id.bt));
            waitForText(answers[i]);
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        // The final tap submits with every field filled, and the caller then waits for the success
        // text.
        click(a.findViewById(R.id.bt));
    }

    /** Waits for the text in a toast or the newest SweetAlert dialog. */
    static void waitForText(String text) {
        // The text passes if it appears either as the latest toast or in the latest dialog.
        TestApp.waitFor(text, () -> text.equals(TestApp.toast()) || text.equals(dialogText()));
    }

    /** A table of the backend stand-in's store, changed as its operator would. */
    @SuppressWarnings("unchecked")
    static List<Map<String, String>> table(String kind) {
        // Reads the private store field of the running server and calls its private table(String)
        // method by reflection; the tests then edit the returned list in place and expect the
        // server's answers to follow.
        try {
            Field f = Server.class.getDeclaredField("store");
            f.setAccessible(true);
            Object store = f.get(TestApp.server());
            Method m = store.getClass().getDeclaredMethod("table", String.class);
            m.setAccessible(true);
            return (List<Map<String, String>>) m.invoke(store, kind);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an AssertionError, so the test fails instead of going
            // on with no data.
            throw new AssertionError(e);
        }
    }

    static Map<String, String> backend(String kind, String key, String value) {
        // Returns the first row whose key equals value. Rows without the key never match, and
        // get() throws NoSuchElementException when no row matches.
        return table(kind).stream().filter(r -> value.equals(r.get(key))).findFirst().get();
    }

    static Map<String, String> client(String id) {
        return backend("client", "client_id", id);
    }

    static Map<String, String> put(Map<String, String> row, String... keyValues) {
        // Takes the arguments as key/value pairs. A trailing key with no value is skipped, because
        // the loop needs i + 1 inside the array: with ("a", "1", "b"), only a=1 is put.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> copy(Map<String, String> like, String... keyValues) {
        // The template row must be a HashMap, or the cast throws ClassCastException. The shallow
        // clone lets the new row's keys change without touching the template.
        return put((Map<String, String>) ((HashMap<String, String>) like).clone(), keyValues);
    }

    static void truncate(String kind, int size) {
        List<Map<String, String>> rows = table(kind);
        // Removes every row from index size onward. For example, 5 rows truncated to 1 keeps only
        // the first. A size above the row count throws IndexOutOfBoundsException.
        rows.subList(size, rows.size()).clear();
    }
}
