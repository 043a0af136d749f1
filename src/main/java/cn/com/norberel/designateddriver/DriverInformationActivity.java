/*
 * Shows one driver's profile and client reviews, and lets the client book that driver or dial
 * support. onCreate binds the views, then reads driver_id from the launching Intent. It fires two
 * independent web-service calls: DriverDetails fills the profile views and
 * ClientToDriverEvaluation fills the review list. The client's position, address, city, id and
 * phone come from values stored through SPUtils. Booking asks for confirmation and posts
 * ClientYuYueDriver with the current time. On a success reply it opens WaitingActivity with the
 * returned order id and closes this screen.
 */
package cn.com.norberel.designateddriver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.adapter.EvaluateAdapter;
import cn.com.norberel.bean.FBean;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverInformationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * driver_id comes from the Intent extra; date is set only when a booking is confirmed.
	 */
	private String driver_id,  date;
	private TextView tv_grade, state;
	private TextView tv_year;
	private TextView tv_times;
	private TextView tv_distance;
	private ListView lv;
	private Button btn_service, btn_order;
	/**
	 * Reviews are appended, never cleared, so each call to loadPJ adds to what is already here.
	 */
	private List<FBean> beans = new ArrayList<FBean>();
	private RatingBar rb;
	private ImageView head,grad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_information);
		// mcontext must be set first, since initView, the web calls and their callbacks all use
		// it.
		mcontext = this;
		initView();
		// Runs after initView because both callbacks write into the views it binds.
		getdata();
	}

	private void getdata() {
		Intent intent = getIntent();
		// Null if the extra is absent, and that null is then put into both request maps.
		driver_id = intent.getStringExtra("driver_id");
		loadDriverInfo();
		loadPJ();
	}

	/**
	 * Requests the driver's reviews with blank paging values. Each record maps client_phone,
	 * evaluationdate, xingji and evaluationcontent to FBean first through fourth. The adapter is
	 * attached only after the whole loop, so a JSON error on any record leaves the list without an
	 * adapter.
	 */
	private void loadPJ() {
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", driver_id);
		map.put("pagenum", "");
		map.put("pagecount", "");
		WebServiceUtils.callWebService(mcontext, "ClientToDriverEvaluation",
				map, new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						if (result != null) {
							Log.d("pingjia===", result.toString());
							try {
								JSONObject json = new JSONObject(
										result.toString());
								for (int i = 0; i < json.getJSONArray(
										"RecordSet").length(); i++) {
									FBean bean = new FBean();
									bean.setFirst(json.getJSONArray("RecordSet")
											.getJSONObject(i)
											.getString("client_phone"));
									bean.setSecond(json
											.getJSONArray("RecordSet")
											.getJSONObject(i)
											.getString("evaluationdate"));
									bean.setThird(json
											.getJSONArray("RecordSet")
											.getJSONObject(i)
											.getString("xingji"));
									bean.setFourth(json
											.getJSONArray("RecordSet")
											.getJSONObject(i)
											.getString("evaluationcontent"));
									beans.add(bean);
								}
								lv.setAdapter(new EvaluateAdapter(mcontext,
										beans, R.layout.item_lv_evaluate));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void loadDriverInfo() {
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", driver_id);
		// Sends the client's stored lon and lat, or "" if none is stored.
		map.put("clientjingdu", (String) SPUtils.get(mcontext, "lon", ""));
		map.put("clientweidu", (String) SPUtils.get(mcontext, "lat", ""));
		Log.d("map=====", map.toString());
		WebServiceUtils.callWebService(mcontext, "DriverDetails", map,
				new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						// Fields are read in order. A missing key or a non-numeric number throws at
						// that point, and every view after it keeps its layout default.
						try {
							if (result != null) {
								Log.d("driverinfo====", result.toString());
								JSONObject json = new JSONObject(
										result.toString());
								String count = json.getJSONArray("RecordSet")
										.getJSONObject(0)
										.getString("drivercount");
								// An empty drivercount is shown as 0 times.
								if(count.equals("")){
									tv_times.setText("代驾 : 0次");
								}else{
									tv_times.setText("代驾 : " + count + "次");
								}
								
								DecimalFormat df = new DecimalFormat("######0.0");
								String distance = json.getJSONArray("RecordSet")
										.getJSONObject(0)
										.getString("driverdistance");
								// The distance arrives in kilometres and is converted to metres
								// only to choose the unit. For example, "0.5" gives 500.0 and
								// shows 500米, while "12" gives 12000.0 and shows 12.0公里 through
								// the one-decimal pattern. Below 1000 the metres are truncated by
								// the int cast.
								double km = Double.parseDouble(distance);
								BigDecimal kmDecimal = new BigDecimal(km);
								BigDecimal metresPerKm = new BigDecimal(1000);
								double metres = kmDecimal.multiply(metresPerKm).doubleValue();
								if(metres < 1000 ){
									tv_distance.setText("距离: "+(int)metres+"米");
								}else{
									tv_distance.setText("距离: "+df.format(km)+"公里");
								}
								json.getJSONArray("RecordSet").getJSONObject(0)
										.getString("driver_pic");
								String num = json.getJSONArray("RecordSet")
										.getJSONObject(0)
										.getString("driver_number");
								num.substring(4).toString();
								
								Log.e("", "const=33====");
								tv_grade.setText(json.getJSONArray("RecordSet")
										.getJSONObject(0)
										.getString("driverstar_name"));
								json.getJSONArray("RecordSet").getJSONObject(0)
										.getString("driverstar_pic");
								tv_year.setText("驾龄 : "
										+ json.getJSONArray("RecordSet")
												.getJSONObject(0)
												.getString("driveryear") + "年");
								
								String xingji = json.getJSONArray("RecordSet")
										.getJSONObject(0).getString("xingji");
								// The head always gets the same bundled icon, whatever driver_pic
								// holds.
								head.setBackgroundResource(R.mipmap.icon);
								// An empty xingji leaves the bar at its layout rating; a
								// non-numeric value throws and is caught below.
								if(!xingji.equals("")){
									rb.setRating(Float.parseFloat(xingji));
								}
								String junxian = json
										.getJSONArray("RecordSet")
										.getJSONObject(0).getString("junxian");
								
								// Only the twelve listed rank strings change the badge; any other
								// value leaves grad's layout background.
								if(junxian.equals("列兵")){
									grad.setBackgroundResource(R.mipmap.dj1);
								}else if(junxian.equals("上等兵")){
									grad.setBackgroundResource(R.mipmap.shangdengbing);
								}else if (junxian.equals("下士")){
									grad.setBackgroundResource(R.mipmap.xiashi);
								}else if (junxian.equals("中士")){
									grad.setBackgroundResource(R.mipmap.zhongshi);
								}else if (junxian.equals("上士")){
									grad.setBackgroundResource(R.mipmap.shangshi);
								}else if (junxian.equals("少尉")){
									grad.setBackgroundResource(R.mipmap.shaowei);
								}else if (junxian.equals("中尉")){
									grad.setBackgroundResource(R.mipmap.zhongwei);
								}else if (junxian.equals("上尉")){
									grad.setBackgroundResource(R.mipmap.shangwei);
								}else if (junxian.equals("少校")){
									grad.setBackgroundResource(R.mipmap.shaoxiao);
								}else if (junxian.equals("中校")){
									grad.setBackgroundResource(R.mipmap.zhongxiao);
								}else if (junxian.equals("上校")){
									grad.setBackgroundResource(R.mipmap.shangxiao);
								}else if (junxian.equals("大校")){
									grad.setBackgroundResource(R.mipmap.daxiao);
								}
								
								// Read last, so state shows only if every earlier read succeeded.
								state.setText(json.getJSONArray("RecordSet")
										.getJSONObject(0).getString("state"));
							}

						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void initView() {
		Utils.Init(this, "司机");
		head = (ImageView) findViewById(R.id.head);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		grad = (ImageView) findViewById(R.id.grad);
		tv_year = (TextView) findViewById(R.id.tv_year);
		rb = (RatingBar) findViewById(R.id.rb);
		tv_times = (TextView) findViewById(R.id.tv_times);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		state = (TextView) findViewById(R.id.state);
		btn_service = (Button) findViewById(R.id.btn_service);
		btn_order = (Button) findViewById(R.id.btn_order);
		lv = (ListView) findViewById(R.id.lv);
		// Both buttons route to this activity's onClick.
		btn_service.setOnClickListener(this);
		btn_order.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_service:
			call();
			break;
		case R.id.btn_order:
			sendOrder();
			break;

		default:
			break;
		}

	}

	/**
	 * Nothing is sent until the user confirms; cancel just closes the dialog.
	 */
	private void sendOrder() {
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.NORMAL_TYPE);

		sweetAlertDialog.setContentText("确定预约该司机");
		sweetAlertDialog.setTitleText("提示");
		sweetAlertDialog.setConfirmText("确定");
		sweetAlertDialog.setCancelText("取消");
		sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
			}
		});
		sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				// The current device time in the default time zone, e.g. 2000-01-01 08:05:09, kept
				// in the date field.
				date = formatter.format(curDate);
				final HashMap<String, String> map = new HashMap<String, String>();
				map.put("driver_id", driver_id);
				// The start point is taken from stored preferences, and the end fields are left
				// blank. The stored phone is sent twice, as client_phone and as laidianhaoma.
				map.put("client_id", (String) SPUtils.get(mcontext, "CLIENTID",
						""));
				map.put("yuyueshijian", date);
				map.put("startaddress", (String) SPUtils.get(mcontext,
						"address", ""));
				map.put("startjingdu", (String) SPUtils
						.get(mcontext, "lon", ""));
				map.put("startweidu", (String) SPUtils.get(mcontext, "lat", ""));
				map.put("startcity", (String) SPUtils.get(mcontext,
						"CurrentCity", ""));
				map.put("client_phone", (String) SPUtils.get(mcontext,
						"MOBILE", ""));
				map.put("endaddress", "");
				map.put("endjingdu", "");
				map.put("endweidu", "");
				map.put("drivercount", "1");
				map.put("type", "1");
				map.put("laiyuan", "3");
				map.put("laidianhaoma", (String) SPUtils.get(mcontext, "MOBILE", ""));
				Log.e("", "===mpa====="+map);
				WebServiceUtils.callWebService(mcontext, "ClientYuYueDriver",
						map, new WebServiceUtils.WebServiceCallBack() {
							@Override
							public void callBack(Object result) {
								if (result != null) {
									try {
										JSONObject json = new JSONObject(
												result.toString());
										String msg = json
												.getJSONArray("RecordSet")
												.getJSONObject(0)
												.getString("msg");
										// Only "1" counts as success; any other msg is shown in a
										// dialog and the user stays on this screen.
										if (msg.equals("1")) {
											String order_id = json.getJSONArray(
													"RecordSet")
													.getJSONObject(0)
													.getString("order_id");
											Intent intent = new Intent(
													mcontext,
													WaitingActivity.class);
											intent.putExtra("order_id",
													order_id);
											startActivity(intent);
											// finish removes this screen, so back from
											// WaitingActivity skips it; the toast still shows
											// because it uses the stored context.
											finish();
											Toast.makeText(mcontext, "下单成功",
													Toast.LENGTH_LONG).show();
										} else {
											Utils.getDialog(
													DriverInformationActivity.this,
													msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}
						});
			}
		});
		sweetAlertDialog.show();
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in. It places no call and needs no
	 * call permission.
	 */
	private void call() {
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mcontext,
				SweetAlertDialog.NORMAL_TYPE);

		sweetAlertDialog.setContentText("确定拨打客服电话:400-000-0000");
		sweetAlertDialog.setTitleText("提示");
		sweetAlertDialog.setConfirmText("确定");
		sweetAlertDialog.setCancelText("取消");
		sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
			}
		});
		sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + "400-000-0000");
				intent.setData(data);
				startActivity(intent);

			}
		});
		sweetAlertDialog.show();
	}
}
