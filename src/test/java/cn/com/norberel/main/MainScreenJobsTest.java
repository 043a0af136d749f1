/*
 * Robolectric tests drive MainActivity against the stub server that TestApp provides, with a
 * logged-in user. They check which page the view pager shows, whether the panel for a city without
 * the current service is visible, what OrderType and city are stored, and which activity is
 * started next. Each test builds its own activity through start() and polls asynchronous server
 * replies with TestApp.waitFor before asserting. tearDown clears the location properties one test
 * sets and puts the server's version back to 63, so a change made by one test does not carry into
 * the next.
 */
package cn.com.norberel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.TestApp;
import cn.com.norberel.activity.ServiceActivity;
import cn.com.norberel.activity.WAPActivity;
import cn.com.norberel.info.CityActivity;
import cn.com.norberel.tailoredtaxiservice.TailoredTaxiFragment;
import cn.com.norberel.ui.MyViewPager;
import cn.com.norberel.utils.SPUtils;

import com.baidu.mapapi.map.MapView;

/** Jobs 7 and 8: the main screen's city services, tabs, city picker, drawer, more panel and update check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenJobsTest {

    /**
     * The activity under test, reassigned by every start(); in the update test the second start
     * replaces it, so later lookups and shadowOf(main) go to the new instance.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestApp.server();
        TestApp.loggedIn();
    }

    @After
    public void tearDown() {
        // Only cityWithoutServiceShowsNotOpenPanel sets these; clearing them after each test keeps
        // later tests at the default location that yields 北京市.
        System.clearProperty("norberel.location.lat");
        System.clearProperty("norberel.location.lng");
        // updateCheckOffersNewerVersionOnly raises the version to 64; resetting it to 63 keeps
        // that test's first assertion true, since 63 is the version for which no update is
        // offered.
        TestApp.server().setVersion(63, "/download/norberel.apk", "当前已是最新版本");
    }

    private void start() {
        // setup() runs create, start and resume, so the views and the first server requests exist
        // once this returns.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String orderType() {
        // Reads the value MainActivity stores under "OrderType", or "" before it is stored, so
        // waits can poll it until the expected string appears.
        return (String) SPUtils.get(TestApp.app(), "OrderType", "");
    }

    private int page() {
        return ((MyViewPager) main.findViewById(R.id.vp)).getCurrentItem();
    }

    private int openPanel() {
        // The ll_openCity panel is visible exactly when the tests expect the chosen tab's service
        // to be missing in the current city.
        return main.findViewById(R.id.ll_openCity).getVisibility();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Running the looper with no delay lets work posted by the click finish before the next
        // assertion.
        TestApp.idleFor(0);
    }

    @Test
    public void locatedCityOpensItsTabsAndScreenShows() throws Exception {
        start();
        TextView price = main.findViewById(R.id.price);
        // Both the stored order type and a non-empty price arrive asynchronously, so the wait
        // requires both before anything is asserted.
        TestApp.waitFor("QuanXian and the price", () -> orderType().equals("1,4,3,5") && price.length() > 0);
        assertEquals("北京市", TestApp.text(main, R.id.city));
        assertEquals(View.GONE, openPanel());
        assertEquals(0, page());
        // The price may be either of two values; the actual text is the failure message, so a
        // mismatch shows what appeared.
        assertTrue(price.getText().toString(), Arrays.asList("39", "59").contains(price.getText().toString()));
        TestApp.screenshot(main, "main");

        click(R.id.tab2);
        assertEquals(1, page());
        click(R.id.tab3);
        assertEquals(2, page());
        click(R.id.tab4);
        assertEquals(3, page());
        assertEquals(View.GONE, openPanel());
        // tab5 does not change the page but starts WAPActivity with the path extra "shop".
        click(R.id.tab5);
        Intent shop = TestApp.next(main, WAPActivity.class);
        assertEquals("shop", shop.getStringExtra("path"));
    }

    @Test
    public void cityWithoutServiceShowsNotOpenPanel() {
        System.setProperty("norberel.location.lat", "31.2370");
        System.setProperty("norberel.location.lng", "121.4820");
        start();
        // With the location set to these coordinates the test expects the city 上海市 and the order
        // type "0,0,0,0".
        TestApp.waitFor("QuanXian of 上海市", () -> orderType().equals("0,0,0,0"));
        assertEquals(View.VISIBLE, openPanel());
        assertEquals("上海市", TestApp.text(main, R.id.city));
        assertEquals("上海市", SPUtils.get(TestApp.app(), "CurrentCity", ""));
        // Going back to tab1 keeps the panel shown, whereas in a served city tab1 hides it.
        click(R.id.tab1);
        assertEquals(View.VISIBLE, openPanel());

        // the one-tap order there shows the server's answer
        click(R.id.rela_xiadan);
        // The one-tap order asks for confirmation first; confirm() accepts it so the request goes
        // out.
        TestApp.confirm();
        TestApp.waitForToast("没有此代驾城市！");
    }

    @Test
    public void cityPickedInPickerReasksAndRefreshesTheTab() {
        start();
        TestApp.waitFor("QuanXian", () -> orderType().equals("1,4,3,5"));
        click(R.id.tab3);
        click(R.id.city);
        Intent pick = TestApp.next(main, CityActivity.class);
        CityActivity picker = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        ListView cities = picker.findViewById(R.id.lv);
        TestApp.waitFor("the city list", () -> cities.getAdapter() != null && cities.getAdapter().getCount() > 2);
        cities.performItemClick(null, 2, 0); // row 0 is the header: 北京市, 西安市
        // Robolectric does not carry a result between separately built activities, so the picker's
        // result code 203 and intent are handed to main by hand.
        assertEquals(203, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(pick, 203, shadowOf(picker).getResultIntent());

        Fragment taxi = null;
        // Scans the attached fragments for the TailoredTaxiFragment, whose own price and map are
        // checked after the city changes.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TailoredTaxiFragment) {
                taxi = f;
            }
        }
        TextView price = taxi.getView().findViewById(R.id.price);
        MapView map = taxi.getView().findViewById(R.id.bmapView);
        // Waits until the order type, the fragment's price and its map markers all reflect 西安市
        // before checking the header and page.
        TestApp.waitFor("QuanXian of 西安市 and the 专车 tab refreshed", () -> orderType().equals("1,5")
                && Arrays.asList("29", "49").contains(price.getText().toString())
                && TestApp.markerTitles(map.getMap()).equals(Arrays.asList("2001", "2002")));
        assertEquals("西安市", TestApp.text(main, R.id.city));
        assertEquals(2, page());
        click(R.id.tab2);
        // In 西安市 the second tab's service is not open, so the panel shows; tab1 hides it again and
        // returns to page 0.
        assertEquals(View.VISIBLE, openPanel());
        click(R.id.tab1);
        assertEquals(View.GONE, openPanel());
        assertEquals(0, page());
    }

    @Test
    public void drawerAndMorePanel() {
        start();
        TestApp.waitFor("QuanXian", () -> orderType().equals("1,4,3,5"));
        // mine opens the side menu, and ll_more inside it opens the more window.
        click(R.id.mine);
        assertEquals(View.VISIBLE, main.findViewById(R.id.menulayout).getVisibility());

        click(R.id.ll_more);
        assertEquals(View.VISIBLE, main.findViewById(R.id.window_more).getVisibility());
        // tv5 closes the more window and moves the pager to page 3.
        click(R.id.tv5);
        assertEquals(View.GONE, main.findViewById(R.id.window_more).getVisibility());
        assertEquals(3, page());
        click(R.id.ll_more);
        click(R.id.tv6);
        TestApp.next(main, ServiceActivity.class);
        // Only the path extra of the started intent is checked for tv4.
        click(R.id.tv4);
        assertEquals("shop", shadowOf(main).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void updateCheckOffersNewerVersionOnly() {
        start();
        TestApp.waitFor("QuanXian", () -> orderType().equals("1,4,3,5"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the server has this version (63)

        TestApp.server().setVersion(64, "/download/norberel.apk", "修复了已知问题");
        // A second start builds a new MainActivity that asks the server again and now sees version
        // 64.
        start();
        TestApp.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        assertEquals("修复了已知问题", shadowOf(offer).getMessage().toString());
        // Accepting the offer downloads the package and then starts an ACTION_VIEW intent for it.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor("the downloaded package handed to the installer", () -> {
            // peek leaves the intent queued, so getNextStartedActivity below still returns it.
            Intent i = shadowOf(main).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
