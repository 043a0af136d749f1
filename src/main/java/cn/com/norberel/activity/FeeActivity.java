/*
 * Shows one order's fees and pays for it. onCreate reads the order id, binds the views and then
 * calls load. load asks the OrderDetails web service and fills the labels, keeping the driving fee
 * in money. Tapping the pay-way row opens SelectPopWindow, and onActivityResult stores the chosen
 * way in zftype. The pay button, guarded by NoDoubleClickListener, calls pay. pay needs zftype and
 * passes orderId, zftype and money to PayService; on success it closes the screen.
 */
package cn.com.norberel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import billing.PayService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单费用及支付。The order id comes in the "ord_id" extra; the amounts are read from OrderDetails.
 * SelectPopWindow picks the way to pay and answers result 202 with "zftype".
 */
public class FeeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled from the OrderDetails record in load, except tv_zftype, which shows the payment way
	 * returned by SelectPopWindow.
	 */
	private TextView tv_order_number, tv_order_type, tv_start, tv_end, tv_wait, tv_money, tv_baoxian, tv_zftype;
	private LinearLayout ll_fee_baoxian;
	private Button btn_pay;
	/**
	 * Null when the intent has no "ord_id" extra; it is then sent as it is to OrderDetails and to
	 * PayService.
	 */
	private String orderId;
	/**
	 * The raw daijiamoney text of the last successful load, without the 元 suffix; it stays null
	 * until then and is handed to PayService unchanged.
	 */
	private String money;
	/**
	 * Null until SelectPopWindow answers with a way; pay refuses to go on while it is empty.
	 */
	private String zftype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee);
		orderId = getIntent().getStringExtra("ord_id");
		// init must run before load, because load's callback writes into the views that init
		// binds.
		init();
		load();
	}

	private void init() {
		Utils.Init(this, "订单费用");
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_order_type = (TextView) findViewById(R.id.tv_order_type);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_wait = (TextView) findViewById(R.id.tv_wait);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_baoxian = (TextView) findViewById(R.id.tv_baoxian);
		tv_zftype = (TextView) findViewById(R.id.tv_zftype);
		ll_fee_baoxian = (LinearLayout) findViewById(R.id.ll_fee_baoxian);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		findViewById(R.id.ll_zftype).setOnClickListener(this);
		// The payment runs from onNoDoubleClick; onClick only hands the tap on to the base class.
		btn_pay.setOnClickListener(new NoDoubleClickListener(this) {
			@Override
			public void onClick(View v) {
				super.onClick(v);
			}

			@Override
			public void onNoDoubleClick(View v) {
				pay();
			}
		});
	}

	/**
	 * Reads the order's amounts the way OrderDetail does: driver_id is the stored CLIENTID and
	 * leixing is "2".
	 */
	private void load() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", (String) SPUtils.get(this, "CLIENTID", ""));
		map.put("order_id", orderId);
		map.put("leixing", "2");
		WebServiceUtils.callWebService(FeeActivity.this, "OrderDetails", map, new WebServiceUtils.WebServiceCallBack() {

			@Override
			public void callBack(Object result) {
				if (result == null) {
					return;
				}
				try {
					// Only RecordSet[0] is read. An empty array or a missing key throws
					// JSONException, which is logged and leaves every label as it was.
					JSONObject json = new JSONObject(result.toString()).getJSONArray("RecordSet").getJSONObject(0);
					String msg = json.getString("msg");
					// "1" means the record is valid; any other msg text is shown as it is in a
					// dialog.
					if (msg.equals("1")) {
						tv_order_number.setText(json.getString("order_number"));
						tv_order_type.setText(json.getString("order_type"));
						tv_start.setText(json.getString("startaddress"));
						tv_end.setText(json.getString("endaddress"));
						// waittime is shown in minutes, e.g. "15" becomes "15分钟".
						tv_wait.setText(json.getString("waittime") + "分钟");
						// Kept unformatted for PayService; only the label gets the unit, e.g. "58"
						// shows as "58元".
						money = json.getString("daijiamoney");
						tv_money.setText(money + "元");
						// As on the order detail page, the insurance row shows only when
						// clientbaoxian is neither "0" nor empty.
						String baoxian = json.getString("clientbaoxian");
						if (baoxian.equals("0") || TextUtils.isEmpty(baoxian)) {
							ll_fee_baoxian.setVisibility(View.GONE);
						} else {
							ll_fee_baoxian.setVisibility(View.VISIBLE);
							tv_baoxian.setText(baoxian + "元");
						}
					} else {
						Utils.getDialog(FeeActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zftype:
			Intent intent = new Intent(this, SelectPopWindow.class);
			intent.putExtra("path", "fee");
			// onActivityResult checks the result code 202, not this request code.
			startActivityForResult(intent, 202);
			break;
		default:
			break;
		}
	}

	private void pay() {
		// With no way picked, a dialog asks for one and nothing is sent to PayService.
		if (TextUtils.isEmpty(zftype)) {
			Utils.getDialog(this, "请选择支付方式");
			return;
		}
		// PayService.pay answers with a boolean: true shows a toast and closes the screen, false
		// keeps the screen open with a dialog.
		if (PayService.pay(orderId, zftype, money)) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Utils.getDialog(this, "支付未成功");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SelectPopWindow answers 202; "zftype" is missing when no way was picked.
		if (resultCode == 202 && data != null && data.getStringExtra("zftype") != null) {
			zftype = data.getStringExtra("zftype");
			// The label shows the zftype text exactly as SelectPopWindow returned it.
			tv_zftype.setText(zftype);
		}
	}
}
