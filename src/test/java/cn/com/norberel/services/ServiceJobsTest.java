/*
 * Tests the message list, the service hub grid, the talent pool with its résumé screen, and the
 * franchise image against the server that TestApp.server() controls. List screens load
 * asynchronously, so each step polls with TestApp.waitFor before reading adapter rows. Some steps
 * swap one endpoint's reply with changeReplies and restore it with null right after. One step
 * points Consts.HOST at an unreachable port for a single click, so later steps see normal replies
 * again.
 */
package cn.com.norberel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.TestApp;
import cn.com.norberel.activity.JiaMengAct;
import cn.com.norberel.activity.MessageActivity;
import cn.com.norberel.activity.ServiceActivity;
import cn.com.norberel.activity.WAPActivity;
import cn.com.norberel.info.AddPersonActivity;
import cn.com.norberel.info.PersonDetialActivity;
import cn.com.norberel.info.PersonListActivity;
import cn.com.norberel.info.RegisterDriverActivity;
import cn.com.norberel.info.ShareRedpacketActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.SPUtils;

/** Jobs 47-50 and 52: messages, the services hub, the talent pool and a résumé, franchise by city. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    @Before
    public void setUp() {
        TestApp.loggedIn();
    }

    @Test
    public void messagesLoadMoreAndOpenNews() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.message).performClick();
        MessageActivity messages = TestApp.startNext(main, MessageActivity.class);
        ListView lv = messages.findViewById(R.id.lv);
        // a header row, the seed's three news for 北京市, a footer row
        TestApp.waitFor("NewsList", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
        assertEquals("酒后请勿驾车，一键呼叫代驾",
                ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tvtitle)).getText().toString());

        // The footer row is itself the TextView that loads the next page when clicked, and its
        // text shows the loading state.
        TextView footer = (TextView) lv.getAdapter().getView(4, null, lv);
        footer.performClick();
        assertEquals("正在加载...", footer.getText().toString());
        TestApp.waitFor("NewsList page 1", () -> footer.getText().toString().equals("加载更多"));
        // After the page-1 load the adapter still counts five rows.
        assertEquals(5, lv.getAdapter().getCount());

        String host = Consts.HOST;
        Consts.HOST = "localhost:1"; // the network drops for the next page
        footer.performClick();
        // HOST is restored right after the click, so only the request that click sends goes to the
        // bad host.
        Consts.HOST = host;
        TestApp.waitForToast("网络1异常");
        // After the failure the footer returns to 加载更多, so the page can be asked for again.
        TestApp.waitFor("the failed page", () -> footer.getText().toString().equals("加载更多"));

        // Row 1 is the first news row, after the header. It opens WAPActivity with News_ID=3 and
        // an empty ReceivePerson.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        WAPActivity wap = TestApp.startNext(messages, WAPActivity.class);
        assertEquals(Consts.WEB + "?News_ID=3&ReceivePerson=",
                shadowOf((WebView) wap.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void hubCellsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv6).performClick();
        ServiceActivity hub = TestApp.startNext(main, ServiceActivity.class);
        // The expected screen for each grid cell, in order. null marks a cell that starts nothing
        // and only shows 暂未开通，尽请期待.
        Class<?>[] screens = {PersonListActivity.class, ShareRedpacketActivity.class, RegisterDriverActivity.class,
                JiaMengAct.class, WAPActivity.class, null, WAPActivity.class, null};
        GridView gv = hub.findViewById(R.id.gv);
        for (int i = 0; i < screens.length; i++) {
            // The toast is reset on every pass, so a null cell's check cannot pass on an earlier
            // cell's toast.
            ShadowToast.reset();
            gv.performItemClick(gv.getAdapter().getView(i, null, gv), i, i);
            Intent next = shadowOf(hub).getNextStartedActivity();
            if (screens[i] == null) {
                assertNull(next);
                assertEquals("暂未开通，尽请期待", TestApp.toast());
            } else {
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void talentPoolSearchResumeAndCall() {
        PersonListActivity list = Robolectric.buildActivity(PersonListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lv);
        TestApp.waitFor("HrList", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);

        EditText et = list.findViewById(R.id.et);
        shadowOf(list).setCurrentFocus(et); // the user taps the field (Robolectric keeps the focus apart)
        et.setText("安保");
        list.findViewById(R.id.search).performClick();
        TestApp.waitFor("HrList 安保", () -> lv.getAdapter().getCount() == 1);
        TestApp.server().changeReplies("HrList", r -> "{}"); // a search answered with no RecordSet keeps the list
        list.findViewById(R.id.search).performClick();
        // Waits for that HrList call, then checks that the single 安保 row is still shown.
        TestApp.call("HrList");
        TestApp.server().changeReplies("HrList", null);
        android.view.View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("刘海涛", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        assertEquals("找一份安保工作", ((TextView) row.findViewById(R.id.tv2)).getText().toString());

        lv.performItemClick(row, 0, 0);
        PersonDetialActivity detail = TestApp.startNext(list, PersonDetialActivity.class);
        TextView phone = detail.findViewById(R.id.tv_phone);
        // the layout's placeholder already reads "手机号 : ": wait for the answer's number after it
        TestApp.waitFor("HrDetail", () -> phone.getText().toString().startsWith("手机号 : 1"));
        // Only the first three digits of the phone stay visible; the rest are stars.
        assertEquals("手机号 : 137********", phone.getText().toString());
        assertEquals("姓名 : 刘海涛", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("(退役军人)", ((TextView) detail.findViewById(R.id.tv)).getText().toString());
        TestApp.server().changeReplies("HrDetail", r -> r.replace("13700000002", "")); // a résumé with no phone
        PersonDetialActivity noPhone = Robolectric.buildActivity(PersonDetialActivity.class,
                new Intent(TestApp.app(), PersonDetialActivity.class).putExtra("id", "2")).setup().get();
        TestApp.call("HrDetail", "id", "2");
        TestApp.server().changeReplies("HrDetail", null);
        // An empty phone shows stars only instead of failing.
        assertEquals("手机号 : ********", ((TextView) noPhone.findViewById(R.id.tv_phone)).getText().toString());

        // The call button asks for confirmation first. Once confirmed, it starts ACTION_CALL to
        // tel:4000000000, not to the résumé's own number.
        detail.findViewById(R.id.btn).performClick();
        TestApp.confirm();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4000000000"), call.getData());

        // The list's own btn leads to AddPersonActivity.
        list.findViewById(R.id.btn).performClick();
        TestApp.startNext(list, AddPersonActivity.class);
    }

    @Test
    public void franchiseOpenAndNotOpenCity() {
        // 北京市 must get the yikaitong image and 上海市 weikaitong.
        assertEquals(R.mipmap.yikaitong, franchiseImage("北京市"));
        assertEquals(R.mipmap.weikaitong, franchiseImage("上海市"));
    }

    private static int franchiseImage(String city) {
        // CurrentCity is stored before the screen is built, since the screen reads it during setup
        // for its JiaMengFuWu request.
        SPUtils.put(TestApp.app(), "CurrentCity", city);
        JiaMengAct act = Robolectric.buildActivity(JiaMengAct.class).setup().get();
        ImageView image = act.findViewById(R.id.image_jiameng);
        // The background stays null until the answer arrives, so a non-null one marks the request
        // done; getCreatedFromResId then shows which drawable was used.
        TestApp.waitFor("JiaMengFuWu " + city, () -> image.getBackground() != null);
        return shadowOf(image.getBackground()).getCreatedFromResId();
    }
}
