/*
 * Drives the place-picking screens under Robolectric with a logged-in user, tapping views by id
 * and checking the extras and result code a picked place is handed back with. Each child screen
 * opened for a result is built from the captured request intent. Its answer is fed back to the
 * parent with receiveResult, so the parent runs the same path it would on a device. searchAndPick
 * and pickXian are the shared steps. A place picked earlier in a test is read back later from
 * SPUtils or from the history list, so the steps inside a test depend on their order.
 */
package cn.com.norberel.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cn.com.norberel.R;
import cn.com.norberel.TestApp;
import cn.com.norberel.activity.POIActivity;
import cn.com.norberel.activity.POIAddressActivity;
import cn.com.norberel.info.AddressActivity;
import cn.com.norberel.info.CityActivity;
import cn.com.norberel.info.SetActivity;
import cn.com.norberel.utils.SPUtils;

/** Jobs 25 and 26: picking a place (search, history, home / company, another city) and setting home and company. */
@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {

    /**
     * Runs before every test, so each screen below starts with a logged-in user.
     */
    @Before
    public void setUp() {
        TestApp.loggedIn();
    }

    /**
     * Builds the launch intent for POIActivity with path "yy" and the given act. In these tests
     * act "zd" answers with result code 202 and act "sf" with 201. Callers can retarget it with
     * setClass and keep both extras.
     */
    private static Intent poi(String act) {
        return new Intent(TestApp.app(), POIActivity.class).putExtra("path", "yy").putExtra("act", act);
    }

    /** Types into the search box and taps the first place the search answers. */
    private static void searchAndPick(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.et1)).setText(keyword);
        ListView lv = a.findViewById(R.id.lv);
        // The search answers asynchronously, so the list is polled until its adapter exists and
        // holds at least one row; clicking sooner would read a null adapter.
        TestApp.waitFor("search results", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        // Passes a real row view from getView rather than null, so the click carries the same view
        // a touch would.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
    }

    /** Opens the city picker from the screen, picks 西安市 from the backend's list and hands the answer back. */
    private static void pickXian(Activity a) {
        // Tapping ll_city starts CityActivity for a result. The recorded request is used both to
        // build the picker and to route its answer back.
        a.findViewById(R.id.ll_city).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        CityActivity city = Robolectric.buildActivity(CityActivity.class, req.intent).setup().get();
        ListView lv = city.findViewById(R.id.lv);
        // More than three rows must be loaded before row 2 is clicked; the assert after the click
        // shows that row is 西安市.
        TestApp.waitFor("cities", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 3);
        lv.performItemClick(null, 2, 2);
        assertEquals("西安市", shadowOf(city).getResultIntent().getStringExtra("city"));
        // Delivers the picker's code and intent to the caller with the original request, which
        // updates the caller's city label and the city that later searches use.
        shadowOf(a).receiveResult(req.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
    }

    @Test
    public void searchPicksAPlaceAndKeepsItInHistory() {
        // With act "zd", picking a search result finishes the screen with 202 and the place's
        // name, city and coordinates.
        POIActivity a = Robolectric.buildActivity(POIActivity.class, poi("zd")).setup().get();
        searchAndPick(a, "王府井");
        assertTrue(a.isFinishing());
        assertEquals(202, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("王府井步行街", r.getStringExtra("name"));
        assertEquals("北京市", r.getStringExtra("city"));
        // Float extras are compared with a 1e-4 tolerance rather than exactly.
        assertEquals(39.9149f, r.getFloatExtra("lat", 0), 1e-4);

        // A fresh screen with act "sf" already lists the place just picked in its history list lv2
        // at setup, with no search. It holds exactly one entry, and picking that entry answers
        // 201.
        POIActivity again = Robolectric.buildActivity(POIActivity.class, poi("sf")).setup().get();
        ListView history = again.findViewById(R.id.lv2);
        assertEquals(1, history.getAdapter().getCount());
        history.performItemClick(null, 0, 0);
        assertEquals(201, shadowOf(again).getResultCode());
        assertEquals("王府井步行街", shadowOf(again).getResultIntent().getStringExtra("name"));
        assertEquals(116.4177f, shadowOf(again).getResultIntent().getFloatExtra("lng", 0), 1e-4);
    }

    @Test
    public void searchBeforeAnyCityIsLocated() {
        // With CurrentCity stored empty, both search screens must still show the result list once
        // text is typed.
        SPUtils.put(TestApp.app(), "CurrentCity", "");
        for (Class<? extends Activity> screen : List.of(POIActivity.class, POIAddressActivity.class)) {
            // One poi intent serves both screens: setClass points it at each class and keeps the
            // path and act extras.
            Activity a = Robolectric.buildActivity(screen, poi("zd").setClass(TestApp.app(), screen)).setup().get();
            ((EditText) a.findViewById(R.id.et1)).setText("王府井");
            // Only the visibility of the list is checked here, not its rows.
            assertEquals(View.VISIBLE, a.findViewById(R.id.lv).getVisibility());
        }
    }

    @Test
    public void homeShortcutIsSetOnceThenAnswersAtOnce() {
        POIActivity a = Robolectric.buildActivity(POIActivity.class, poi("zd")).setup().get();
        // The first tap on the home shortcut starts POIAddressActivity for a result instead of
        // finishing the screen.
        a.findViewById(R.id.llhome).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(POIAddressActivity.class.getName(), req.intent.getComponent().getClassName());
        POIAddressActivity set = Robolectric.buildActivity(POIAddressActivity.class, req.intent).setup().get();
        searchAndPick(set, "国贸");
        // Handing the pick back must show it in tvhome and store it under HOME, as the two asserts
        // check.
        shadowOf(a).receiveResult(req.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        assertEquals("国贸大厦", ((TextView) a.findViewById(R.id.tvhome)).getText().toString());
        assertEquals("国贸大厦", SPUtils.get(a, "HOME", ""));

        // A second tap, now that a home is stored, finishes at once with code 202 and the stored
        // place's name and latitude.
        a.findViewById(R.id.llhome).performClick();
        assertTrue(a.isFinishing());
        assertEquals(202, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("国贸大厦", r.getStringExtra("name"));
        assertEquals(39.9155f, r.getFloatExtra("lat", 0), 1e-4);
    }

    @Test
    public void anotherCitySearchesThereAndIsReturned() {
        POIActivity a = Robolectric.buildActivity(POIActivity.class, poi("sf")).setup().get();
        // The city is switched to 西安市 before the search, so 钟楼 is looked up there. The answer
        // carries that city and cityid "2".
        pickXian(a);
        assertEquals("西安市", ((TextView) a.findViewById(R.id.tv)).getText().toString());
        searchAndPick(a, "钟楼");
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("钟楼", r.getStringExtra("name"));
        assertEquals("西安市", r.getStringExtra("city"));
        // cityid is a string extra, so it is compared with the string "2".
        assertEquals("2", r.getStringExtra("cityid"));
    }

    @Test
    public void settingsSetCompanyInAnotherCityAndHome() {
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        // Settings reaches AddressActivity by a plain start, not for a result, so
        // getNextStartedActivity is used here.
        settings.findViewById(R.id.ll_address).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, next).setup().get();
        // Before any pick, tvcom shows the prompt text.
        assertEquals("设置公司的地址", ((TextView) address.findViewById(R.id.tvcom)).getText().toString());

        address.findViewById(R.id.llcom).performClick();
        ShadowActivity.IntentForResult req = shadowOf(address).getNextStartedActivityForResult();
        POIAddressActivity company = Robolectric.buildActivity(POIAddressActivity.class, req.intent).setup().get();
        // The company is picked in 西安市 through the same city picker, then 钟楼 is searched there,
        // which answers 201.
        pickXian(company);
        searchAndPick(company, "钟楼");
        assertEquals(201, shadowOf(company).getResultCode());
        // Code 201 is passed explicitly. The asserts after it check that AddressActivity stores
        // the company's name, its city, and its latitude as a string that parses to 34.2675.
        shadowOf(address).receiveResult(req.intent, 201, shadowOf(company).getResultIntent());
        assertEquals("钟楼", ((TextView) address.findViewById(R.id.tvcom)).getText().toString());
        assertEquals("西安市", SPUtils.get(address, "COMPANYCITY", ""));
        assertEquals(34.2675f, Float.parseFloat((String) SPUtils.get(address, "COMPANYLAT", "")), 1e-4);

        // Home is picked without changing the city, so the answer is in 北京市 with code 202. It
        // lands under HOME and HOMECITY.
        address.findViewById(R.id.llhome).performClick();
        req = shadowOf(address).getNextStartedActivityForResult();
        POIAddressActivity home = Robolectric.buildActivity(POIAddressActivity.class, req.intent).setup().get();
        searchAndPick(home, "天坛");
        assertEquals(202, shadowOf(home).getResultCode());
        shadowOf(address).receiveResult(req.intent, 202, shadowOf(home).getResultIntent());
        assertEquals("天坛公园", SPUtils.get(address, "HOME", ""));
        assertEquals("北京市", SPUtils.get(address, "HOMECITY", ""));
    }
}
