/*
 * Covers the wallet screens: recharging with a stored-value card, withdrawal rules for a partner,
 * coupon paging, and the records list. JUnit builds a new instance for each test, so the field
 * initializers measure the record and voucher tables before every test. restore truncates those
 * tables back to the measured sizes, resets the two balances and the card, and clears withdrawals.
 */
package cn.com.norberel.info;

import static cn.com.norberel.TestApp.*;
import static cn.com.norberel.info.MenuJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import cn.com.norberel.*;
import cn.com.norberel.activity.WAPActivity;
import cn.com.norberel.info.fragment.*;
import cn.com.norberel.utils.*;

/** Jobs 37-41: wallet, stored-value card, withdrawal, coupons, transaction records. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Measured when the instance is created, before the test adds rows, so restore can drop
     * exactly the added ones.
     */
    private final int records = table("record").size();
    private final int vouchers = table("voucher").size();

    @Before
    public void setUp() {
        TestApp.loggedIn();
    }

    @After
    public void restore() {
        client("10001").put("accountmoney", "100.00");
        client("10003").put("accountmoney", "1000.00");
        // The card used in the recharge test is marked unused again, so it can be redeemed again.
        backend("card", "number", "CZK0003").put("used", "0");
        truncate("record", records);
        truncate("voucher", vouchers);
        table("withdrawal").clear();
    }

    @Test
    public void storedValueCardRecharge() {
        // The balance goes from 100.00 before to 150.00 after the card is redeemed.
        ActivityController<MyCountActivity> wallet = Robolectric.buildActivity(MyCountActivity.class, fromMenu(R.id.ll_pack)).setup();
        View recharge = page(wallet.get(), RechargeFragment.class);
        TestApp.waitFor("balance", () -> text(recharge, R.id.tv_balance).equals("100.00"));
        CZKPayActivity card = start(CZKPayActivity.class, open(wallet.get(), R.id.bt_czk, CZKPayActivity.class));
        assertEquals("当前账户为 : 13800000001", text(card, R.id.tvzh));
        // Traced through fill: empty card number, then empty password, then the wrong password
        // 000000. After 888888 replaces it, the last tap succeeds.
        fill(card, new int[]{R.id.etkh, R.id.etpswd, R.id.etpswd}, new String[]{"CZK0003", "000000", "888888"},
                "储值卡卡号不能为空", "储值卡密码不能为空", "储值卡密码错误");
        waitForText("充值成功");
        assertTrue(card.isFinishing());
        // Pause and resume make the wallet ask for the balance again.
        wallet.pause().resume();
        TestApp.waitFor("new balance", () -> text(recharge, R.id.tv_balance).equals("150.00"));
    }

    @Test
    public void partnerWithdrawalRules() {
        SPUtils.put(TestApp.app(), "CLIENTID", "10003");
        Intent menu = fromMenu(R.id.ll_pack);
        // Client 10003's balance request is answered empty at first, so while no balance is
        // loaded, 300 is refused as over the balance.
        TestApp.server().changeReplies("ClientAccount", r -> ""); // the balance is not answered yet
        ActivityController<MyCountActivity> controller = Robolectric.buildActivity(MyCountActivity.class, menu).setup();
        MyCountActivity wallet = controller.get();
        // For this client, the tab reads 提现; client 10001 sees 代金券 on the same tab in the coupons
        // test.
        assertEquals("提现", text(wallet, R.id.tv));
        wallet.findViewById(R.id.lldyq).performClick();
        View cash = page(wallet, CashFragment.class);
        ((EditText) cash.findViewById(R.id.etmoney)).setText("300");
        cash.findViewById(R.id.bt).performClick();
        waitForText("您的提现金额已超过账户余额，请重新输入");
        TestApp.server().changeReplies("ClientAccount", null);
        controller.pause().resume();
        TestApp.waitFor("balance", () -> text(cash, R.id.tvzhye).equals("1000.00"));
        // amounts and answers are parallel, with a balance of 1000.00: "" asks for an amount, 5000
        // exceeds the balance, 150 is not a multiple of 100, 0 is refused, and 300 is accepted.
        String[] amounts = {"", "5000", "150", "0", "300"};
        String[] answers = {"请输入提现金额", "您的提现金额已超过账户余额，请重新输入", "提现金额请输入100的整数倍",
                "请输入正确的提现金额", "提交成功，待审核。"};
        for (int i = 0; i < amounts.length; i++) {
            ((EditText) cash.findViewById(R.id.etmoney)).setText(amounts[i]);
            cash.findViewById(R.id.bt).performClick();
            waitForText(answers[i]);
        }
        // Confirming the success dialog finishes the wallet screen.
        confirm();
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void couponsLoadMoreAndNotes() {
        // Adds 8 copies of voucher 4 with ids 90 to 97, so the list goes past its first page. That
        // page then holds 12 rows, and loading more brings 14.
        for (int i = 0; i < 8; i++) {
            table("voucher").add(copy(backend("voucher", "voucher_id", "4"), "voucher_id", "9" + i));
        }
        MyCountActivity wallet = start(MyCountActivity.class, fromMenu(R.id.ll_pack));
        assertEquals("代金券", text(wallet, R.id.tv));
        wallet.findViewById(R.id.lldyq).performClick();
        View coupons = page(wallet, CouponsFragment.class);
        ListView lv = coupons.findViewById(R.id.lv);
        TestApp.waitFor("first page", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12);
        View amount = lv.getAdapter().getView(1, null, lv);
        View discount = lv.getAdapter().getView(2, null, lv);
        // Row 1 is an amount coupon (￥10) and row 2 is a discount coupon (8折).
        assertEquals("￥10 8折", text(amount, R.id.coupon_price) + text(amount, R.id.coupon_prices) + " "
                + text(discount, R.id.coupon_price) + text(discount, R.id.coupon_prices));
        // Tapping the list's last row asks for the next page.
        lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
        TestApp.waitFor("second page", () -> lv.getAdapter().getCount() == 14);

        WAPActivity notes = start(WAPActivity.class, open(wallet, R.id.button1, WAPActivity.class));
        // The notes screen loads the coupon-notes URL from Consts.
        assertEquals(Consts.DJJ, shadowOf((WebView) notes.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void transactionRecords() {
        MyCountActivity wallet = start(MyCountActivity.class, fromMenu(R.id.ll_pack));
        RecordsListActivity list = start(RecordsListActivity.class, open(wallet, R.id.tvRight, RecordsListActivity.class));
        ListView lv = list.findViewById(R.id.listView1);
        TestApp.waitFor("records", () -> lv.getAdapter() != null);
        // The first record row must show its type, amount and the user's phone.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("充值卡充值 100.00 使用人电话 : 13800000001",
                text(row, R.id.tvtype) + " " + text(row, R.id.tvmoney) + " " + text(row, R.id.tv_phone));
    }

    private static View page(MyCountActivity wallet, Class<? extends Fragment> type) {
        // Unlike the settings test, this one matches subclasses too (isInstance); get() throws
        // when no such fragment is attached.
        return wallet.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }
}
