/*
 * Shows one finished order's details. onCreate runs init, which binds the views and records the
 * current time, then load, which posts an OrderDetails request and fills the views from the first
 * RecordSet entry in the callback. isMonth compares the order's end time with the recorded time,
 * and both addresses are replaced with asterisks when the order ended too long ago. Tapping the
 * track view opens OrderDetailActivity with the GuiJiWenJianJia value saved from the response.
 */
package cn.com.norberel.info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norberel.R;
import cn.com.norberel.info.newActivity.OrderDetailActivity;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends BaseActivity implements View.OnClickListener {

	private TextView tvbh, tv, tv1, tv2, tv3, tv4, tv5, tv7, tv8, tv9, tv10, tv11, tv12, tv13, tv_sh, tv_xsgj, tvbx,
			tvremark;
	private ProgressDialog dialog;
	/**
	 * guiJiWenJianJia stays null until a response with msg "1" sets it; date is set once in init
	 * and is the "now" for every isMonth check.
	 */
	private String guiJiWenJianJia, date;
	private LinearLayout ll_ps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orddetail);

		init();
		// init must run first, because load's callback writes to the views and reads date, and
		// init sets both.
		load();

	}

	private void load() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The id is whatever is stored under "CLIENTID", or "" if nothing is; leixing is always
		// "2".
		map.put("driver_id", (String) SPUtils.get(this, "CLIENTID", ""));
		map.put("order_id", getIntent().getStringExtra("order_id"));
		map.put("leixing", "2");
		WebServiceUtils.callWebService(OrderDetail.this, "OrderDetails", map, new WebServiceUtils.WebServiceCallBack() {

			@Override
			public void callBack(Object result) {
				try {
					// A null result leaves the screen as laid out. A missing key makes
					// getJSONArray or getString throw JSONException, which is caught below, so
					// views filled before that point keep their new text and the rest keep their
					// layout text.
					if (result != null) {
						System.out.println("re==" + result.toString());
						JSONObject json = new JSONObject(result.toString());
						String msg = json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
						// Only msg "1" means success; any other msg text is shown unchanged in a
						// dialog.
						if (msg.equals("1")) {
							tvbh.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("order_number"));
							tv.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("createdate"));
							tv1.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("order_type"));
							tvbh.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("order_number"));

							tv2.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("client_name"));
							guiJiWenJianJia = json.getJSONArray("RecordSet").getJSONObject(0)
									.getString("GuiJiWenJianJia");
							String isquerenjiesuan = json.getJSONArray("RecordSet").getJSONObject(0)
									.getString("isquerenjiesuan");
							String order_type = json.getJSONArray("RecordSet").getJSONObject(0)
									.getString("order_type");
							// The track view is visible only when isquerenjiesuan is "1" and
							// order_type is one of the two listed types; every other combination
							// hides it.
							if ("1".equals(isquerenjiesuan)) {
								if ("专车".equals(order_type) || "代驾".equals(order_type)) {
									tv_xsgj.setVisibility(View.VISIBLE);
								} else {
									tv_xsgj.setVisibility(View.GONE);
								}
							} else {
								tv_xsgj.setVisibility(View.GONE);
							}

							tv_sh.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("receivephone"));

							tv7.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("starttime"));
							tv8.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("endtime"));
							// The age check runs only when endaddress is non-empty and not the
							// literal text "null"; in the other two cases both addresses are shown
							// as received.
							if (!TextUtils.isEmpty(json.getJSONArray("RecordSet").getJSONObject(0)
									.getString("endaddress"))) {

								if (!json.getJSONArray("RecordSet").getJSONObject(0).getString("endaddress")
										.equals("null")) {
									Log.e("",
											"isMonth===" + isMonth(json.getJSONArray("RecordSet").getJSONObject(0)
													.getString("endtime"), date));
									// tv8 was just set to endtime, so this is isMonth(endtime,
									// now). For example, end month index 1 and current index 4 of
									// the same year give 3, so both addresses become asterisks;
									// indexes 1 and 3 give 2 and keep them.
									if (isMonth(tv8.getText().toString(), date)) {
										tv4.setText(json.getJSONArray("RecordSet").getJSONObject(0)
												.getString("startaddress"));
										tv5.setText(json.getJSONArray("RecordSet").getJSONObject(0)
												.getString("endaddress"));
									} else {
										tv4.setText("***********");
										tv5.setText("***********");
									}

								} else {
									tv4.setText(json.getJSONArray("RecordSet").getJSONObject(0)
											.getString("startaddress"));
									tv5.setText(json.getJSONArray("RecordSet").getJSONObject(0)
											.getString("endaddress"));
								}
							} else {
								tv4.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("startaddress"));
								tv5.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("endaddress"));
							}
							tv9.setText(
									json.getJSONArray("RecordSet").getJSONObject(0).getString("waittime") + "分钟");
							tv10.setText(json.getJSONArray("RecordSet").getJSONObject(0)
									.getString("orderclientbaoxiansmoney") + "元");
							tv11.setText(
									json.getJSONArray("RecordSet").getJSONObject(0).getString("daijiamoney") + "元");
							tv12.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("zhifutype"));
							tv13.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("orderlaiyuan"));
							// The insurance row is hidden when clientbaoxian is "0" or empty;
							// otherwise it shows the amount with the 元 suffix.
							if (json.getJSONArray("RecordSet").getJSONObject(0).getString("clientbaoxian").equals("0")
									| TextUtils.isEmpty(json.getJSONArray("RecordSet").getJSONObject(0)
											.getString("clientbaoxian"))) {
								findViewById(R.id.ll_baoxian).setVisibility(View.GONE);
							} else {
								findViewById(R.id.ll_baoxian).setVisibility(View.VISIBLE);
								tvbx.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("clientbaoxian")
										+ "元");
							}
							tvremark.setText(
									json.getJSONArray("RecordSet").getJSONObject(0).getString("order_remark"));
							// tv1 holds order_type, so this branches on the order type: the
							// delivery type shows ll_ps and puts deliveryphone in tv3, while other
							// types hide ll_ps and put client_phone there.
							if (tv1.getText().toString().equals("配送")) {
								ll_ps.setVisibility(View.VISIBLE);
								tv3.setText(json.getJSONArray("RecordSet").getJSONObject(0)
										.getString("deliveryphone"));
							} else {
								ll_ps.setVisibility(View.GONE);
								tv3.setText(json.getJSONArray("RecordSet").getJSONObject(0)
										.getString("client_phone"));
							}
						} else {
							Utils.getDialog(OrderDetail.this, msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Both strings must match "yyyy-MM-dd HH:mm". Only the year and month fields are compared;
	 * days are ignored. False when end is two or more years after start, or when the month gap
	 * reaches 3. For example, months 0 and 3 of the same year give 3, so false. Start month index
	 * 11 and end month 0 of the next year give 12 - 11 + 0 = 1, so true. An end before start, or a
	 * string that fails to parse, returns true.
	 */
	public boolean isMonth(String start, String end) {
		// The pattern must match both the date string built in init and the endtime text from the
		// server; otherwise parsing fails.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// 生成日期型变量
			Date startdate = dateFormat.parse(start);
			Date enddate = dateFormat.parse(end);
			// 获取日期型变量的 年 月 日 中的 年，月
			int years = (enddate.getYear() - startdate.getYear());
			// 如果年相差大于1,直接返回 false
			if (years > 1) {
				return false;
			} else if (years == 0) {
				Log.e("", "enddate=" + enddate.getMonth() + "star" + startdate.getMonth());
				// 如果年相差等于0，但是月份之差大于==3,直接false
				if (enddate.getMonth() - startdate.getMonth() >= 3) {
					Log.e("", "moth=123=");
					return false;
				}
			} else if (years == 1) {
				// 如果年相差等于1,计算两个日期的相差的月数，多一年一年算；
				int months = ((12 - startdate.getMonth()) + enddate.getMonth());
				// Start index 10 and end index 1 of the next year give 2 + 1 = 3, so false;
				// indexes 10 and 0 give 2, so true.
				if (months >= 3) {
					return false;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 如果年相差等于0，但是月份之差小于3;直接返回true
		return true;
	}

	private void init() {
		Utils.Init(this, "订单详情");
		// This uses the same pattern isMonth parses. It is fixed when the screen is created, so a
		// screen left open keeps comparing against that moment.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
		date = df.format(new Date());// new Date()为获取当前系统时间
		tv = (TextView) findViewById(R.id.tv);
		tv_xsgj = (TextView) findViewById(R.id.tv_xsgj);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv_sh = (TextView) findViewById(R.id.tv_sh);
		ll_ps = (LinearLayout) findViewById(R.id.ll_ps);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv11 = (TextView) findViewById(R.id.tv11);
		tv7 = (TextView) findViewById(R.id.tv7);
		tv8 = (TextView) findViewById(R.id.tv8);
		tv9 = (TextView) findViewById(R.id.tv9);
		tv10 = (TextView) findViewById(R.id.tv10);
		tv12 = (TextView) findViewById(R.id.tv12);
		tv13 = (TextView) findViewById(R.id.tv13);
		tvbh = (TextView) findViewById(R.id.tvbh);
		tvbx = (TextView) findViewById(R.id.tvbx);
		tvremark = (TextView) findViewById(R.id.tvremark);
		tv_xsgj.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_xsgj:
			Intent intent = new Intent(this, OrderDetailActivity.class);
			// This passes the value from the last successful response, or null if none has
			// arrived.
			intent.putExtra("guiJiWenJianJia", guiJiWenJianJia);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
