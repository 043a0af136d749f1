/*
 * Shows a carpool passenger's waiting and riding screen on a Baidu map, built on
 * BroadCastActivity. onCreate sets up the map and location tracking, then starts three web-service
 * requests: via points (getPlace), driver and route details (load), and order state (loadDetail).
 * It also starts a 10-second timer whose messages reach the handler, which calls loadPlace to move
 * the driver marker. The boarding button runs confirm(), which switches the screen to the pay
 * button. A pay tap reruns loadDetail with payRequested set, and that run decides whether
 * FeeActivity opens. onDestroy stops location, route search and the timer.
 */
package cn.com.norberel.carpool;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.activity.FeeActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.DrivingRouteOverlay;
import cn.com.norberel.utils.GlideCircleTransform;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitDriverActivity extends BroadCastActivity implements
		OnGetRoutePlanResultListener {

	/**
	 * Holds the map view; the location listener checks it for null before updating the map.
	 */
	private MapView mMapView = null;
	private RoutePlanSearch mSearch;
	private BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private LocationClient mLocClient;
	/**
	 * Receives fixes from mLocClient once initMap registers it; see MyLocationListenner.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * True until the first location fix arrives; only that fix moves the camera to the device.
	 */
	private boolean isFirstLoc = true;
	private ImageView iv, iv_title;
	private ProgressDialog dialog;
	private TextView tv1, tv_car;
	/**
	 * driver_phone stays empty until load's response fills it, so a call placed earlier dials
	 * "tel:" with no number; state keeps the last order_state from loadDetail.
	 */
	private String driver_phone = "", state = "";
	private Button btn, btn_pay;
	private LinearLayout call;
	/**
	 * Last isjiesuan value from loadDetail; "0" means the order is still open for payment, and any
	 * other value, including empty, shows the settled dialog.
	 */
	private String isBalance = "";
	/**
	 * One icon descriptor, built once in initMap and reused for every driver marker.
	 */
	private BitmapDescriptor markerBitmap;
	/**
	 * Marker from the most recent successful poll; kept so the next poll can remove it.
	 */
	private Overlay driverMarker;
	/**
	 * Set only by the pay button. Once true, every later loadDetail response acts as a pay
	 * attempt.
	 */
	private boolean payRequested = false;
	private UiSettings mUiSettings;
	/**
	 * Drives the periodic driver-position poll; cancelled in onDestroy.
	 */
	private Timer timer;
	/**
	 * Via points for the driving route, filled by getPlace and passed to the search in load;
	 * onCreate starts getPlace before load but does not wait for its response.
	 */
	private ArrayList<PlanNode> passByNodes = new ArrayList<PlanNode>();
	/**
	 * Request code given to requestPermissions when asking for CALL_PHONE.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waitdriver);
		Utils.Init(this, "等待搭乘");
		// Loading dialog stays up until load's callback dismisses it.
		dialog = ProgressDialog.show(this, "", "正在加载");
		call = (LinearLayout) findViewById(R.id.call);
		mMapView = (MapView) findViewById(R.id.bmapView);
		initMap();
		tv1 = (TextView) findViewById(R.id.tv);
		tv_car = (TextView) findViewById(R.id.tv2);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		iv = (ImageView) findViewById(R.id.iv);
		btn = (Button) findViewById(R.id.btn);
		btn_pay = (Button) findViewById(R.id.btn2);
		call = (LinearLayout) findViewById(R.id.call);
		TextView tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("取消订单");
		// The three requests are started in this order, and each callback works independently of
		// the others.
		getPlace();
		load();
		loadDetail();
		setLinstener();
		// Timer(true) runs its task on a daemon background thread, so the task only posts a
		// message and the map work happens in the handler.
		timer = new Timer(true);
		// 开启定时器

		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 0, 1000 * 10);
	}

	private void setLinstener() {
		// Cancel-order entry opens CancleOrderActivity, forwarding this screen's order_id and
		// driver_id extras; NoDoubleClickListener routes clicks to onNoDoubleClick.
		findViewById(R.id.llright).setOnClickListener(
				new NoDoubleClickListener(WaitDriverActivity.this) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
					}

					@Override
					public void onNoDoubleClick(View v) {
						Intent intent = new Intent(WaitDriverActivity.this,
								CancleOrderActivity.class);
						intent.putExtra("order_id",
								getIntent().getStringExtra("order_id"));
						intent.putExtra("driver_id",
								getIntent().getStringExtra("driver_id"));
						startActivity(intent);

					}
				});
		// Call button asks for confirmation, then either dials the driver or deals with the
		// CALL_PHONE permission first.
		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
						WaitDriverActivity.this, SweetAlertDialog.NORMAL_TYPE);
				sweetAlertDialog.setContentText("确定要拨打电话吗？");
				sweetAlertDialog.setTitleText("提示");
				sweetAlertDialog.setConfirmText("确定");
				sweetAlertDialog.setCancelText("取消");
				sweetAlertDialog
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									final SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
				sweetAlertDialog
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									final SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
								// 动态申请
								if (ContextCompat
										.checkSelfPermission(
												WaitDriverActivity.this,
												Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
									if (ActivityCompat
											.shouldShowRequestPermissionRationale(
													WaitDriverActivity.this,
													Manifest.permission.CALL_PHONE)) {
										Toast.makeText(
												WaitDriverActivity.this,
												"请授权！",
												Toast.LENGTH_LONG).show();
										// 跳转到应用详情
										Intent intent = new Intent(
												Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										Uri uri = Uri
												.fromParts(
														"package",
														WaitDriverActivity.this
																.getPackageName(),
														null);
										intent.setData(uri);
										startActivity(intent);
									} else
										ActivityCompat
												.requestPermissions(
														WaitDriverActivity.this,
														new String[] { Manifest.permission.CALL_PHONE },
														MY_PERMISSIONS_REQUEST_CALL_PHONE);
								} else {
									// ACTION_CALL dials directly without the dialer screen, which
									// is why CALL_PHONE must already be granted here.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ driver_phone));
									startActivity(intent);
								}
							}
						});
				sweetAlertDialog.show();

			}
		});
		// The pay button does not pay itself; it flags the request and lets loadDetail's response
		// pick the outcome from the server's current state.
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payRequested = true;
				loadDetail();

			}
		});
		// Boarding button asks for confirmation before calling confirm().
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
						WaitDriverActivity.this, SweetAlertDialog.NORMAL_TYPE);
				sweetAlertDialog.setContentText("确定要上车吗？");
				sweetAlertDialog.setTitleText("提示");
				sweetAlertDialog.setConfirmText("确定");
				sweetAlertDialog.setCancelText("取消");
				sweetAlertDialog
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									final SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
				sweetAlertDialog
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									final SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
								confirm();
							}
						});
				sweetAlertDialog.show();

			}
		});
	}

	private void initMap() {// 初始化百度地图
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 开启指南针
		mUiSettings.setCompassEnabled(true);
		// 定位初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// Location client: high accuracy with GPS, address lookup, a fix every 5000 ms, and bd09ll
		// coordinates matching the map. Results go to myListener.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		// 设置是否需要地址信息，默认为false

		option.setScanSpan(5000);
		// 代表每5秒回调一次定位
		option.setCoorType("bd09ll");// 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Driver marker icon, created once here so loadPlace does not rebuild it on every poll.
		markerBitmap = BitmapDescriptorFactory
				.fromResource(R.mipmap.driver_local);
		// Route search results return to this activity through onGetDrivingRouteResult.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);

	}

	/**
	 * Reports boarding to the server: order and driver ids from the launching intent, state "2",
	 * and the stored position and place from SPUtils (each empty if absent).
	 */
	private void confirm() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", getIntent().getStringExtra("order_id"));
		map.put("driver_id", getIntent().getStringExtra("driver_id"));
		map.put("state", "2");
		map.put("addressjingdu",
				(String) SPUtils.get(WaitDriverActivity.this, "ADDLON", ""));
		map.put("addressweidu",
				(String) SPUtils.get(WaitDriverActivity.this, "ADDLAT", ""));
		map.put("addresscityname",
				(String) SPUtils.get(WaitDriverActivity.this, "CurrentCity", ""));
		map.put("address",
				(String) SPUtils.get(WaitDriverActivity.this, "PLACE", ""));
		map.put("shoujixinghao", "");
		map.put("waitmnute", "0");
		Log.e("", "map==" + map);
		WebServiceUtils.callWebService(WaitDriverActivity.this,
				"PinCheQueRenShangChe", map, new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						// A null result does nothing, so the boarding button stays visible and the
						// user may try again.
						if (result != null) {
							Log.e("", "result==" + result);

							try {
								JSONObject json = new JSONObject(result
										.toString());
								String msg = json.getJSONArray("RecordSet")
										.getJSONObject(0).getString("msg");
								// On msg "1" the boarding button is swapped for the pay button and
								// CARPOOL is stored as "0"; any other msg is shown in a dialog. A
								// JSON parse failure is only logged.
								if (msg.equals("1")) {
									Toast.makeText(WaitDriverActivity.this,
											"成功", Toast.LENGTH_SHORT).show();
									btn.setVisibility(View.GONE);
									btn_pay.setVisibility(View.VISIBLE);
									SPUtils.put(WaitDriverActivity.this,
											"CARPOOL", "0");
								} else {
									Utils.getDialog(WaitDriverActivity.this,
											msg);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/**
	 * Polled from the handler. Each poll removes the previous driver marker, so only the newest
	 * one is shown beside the driving route. The map then re-centres on it at zoom 17.
	 */
	private void loadPlace() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", getIntent().getStringExtra("order_id"));
		WebServiceUtils.callWebService(WaitDriverActivity.this,
				"OrderJinXing", map, new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						if (result != null) {
							Log.e("", "result==" + result);
							try {
								// Runs before parsing, so a response with msg other than "1" still
								// leaves the map without a driver marker.
								if (driverMarker != null) {
									driverMarker.remove();
								}
								JSONObject json = new JSONObject(
										result.toString());
								String msg = json.getJSONArray("RecordSet")
										.getJSONObject(0).getString("msg");
								if (msg.equals("1")) {
									// Position comes back as strings, weidu as latitude and jingdu
									// as longitude. Double.parseDouble throws
									// NumberFormatException on a non-numeric value, and the
									// JSONException catch does not handle that.
									double lat = Double.parseDouble(json
											.getJSONArray("RecordSet")
											.getJSONObject(0).getString("weidu"));
									double lng = Double.parseDouble(json
											.getJSONArray("RecordSet")
											.getJSONObject(0)
											.getString("jingdu"));
									LatLng cenpt = new LatLng(lat, lng);
									MarkerOptions markerOptions = new MarkerOptions()
											.icon(markerBitmap).position(cenpt);
									MapStatusUpdate u = MapStatusUpdateFactory
											.newMapStatus(new MapStatus.Builder()
													.zoom(17.0f).target(new LatLng(cenpt.latitude,cenpt.longitude))
													.build());
									// The camera animates to the driver before the new marker is
									// added, and the overlay is kept so the next poll can remove
									// it.
									mBaiduMap.animateMapStatus(u);
									driverMarker = mBaiduMap.addOverlay(markerOptions);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/**
	 * Fetches order state and settlement flag, then picks which button is visible. Called once on
	 * create (payRequested false, buttons only) and again on each pay tap.
	 */
	private void loadDetail() {
		// Sends the stored CLIENTID as driver_id, the order id from the intent, and leixing "2".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id",
				(String) SPUtils.get(WaitDriverActivity.this, "CLIENTID", ""));
		map.put("order_id", getIntent().getStringExtra("order_id"));
		map.put("leixing", "2");
		Log.e("", "map==" + map);
		WebServiceUtils.callWebService(WaitDriverActivity.this, "OrderDetails",
				map, new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						Log.e("", "result==" + result);
						if (result != null) {
							try {
								JSONObject json = new JSONObject(
										result.toString());

								// optString returns "" for a missing key. A reply without
								// isjiesuan therefore has isBalance "", which is not "0", so it
								// takes the settled-dialog branch. Both fields are updated before
								// msg is checked.
								state = json.getJSONArray("RecordSet")
										.getJSONObject(0)
										.optString("order_state");
								isBalance = json.getJSONArray("RecordSet")
										.getJSONObject(0)
										.optString("isjiesuan");

								String msg = json.getJSONArray("RecordSet")
										.getJSONObject(0).getString("msg");
								if (msg.equals("1")) {
									if (isBalance.equals("0")) {

										// Example: state "3" with payRequested true shows the pay
										// button and opens FeeActivity under the extra name
										// "ord_id". The same state on the first load only shows
										// the pay button.
										if (state.equals("3")) {
											btn.setVisibility(View.GONE);
											btn_pay.setVisibility(View.VISIBLE);
											if (payRequested) {
												Intent intent = new Intent(
														WaitDriverActivity.this,
														FeeActivity.class);
												intent.putExtra(
														"ord_id",
														getIntent()
																.getStringExtra(
																		"order_id"));
												startActivity(intent);
											}
										} else if (state.equals("2")) {
											btn.setVisibility(View.GONE);
											btn_pay.setVisibility(View.VISIBLE);
											if (payRequested)
												Utils.getDialog(
														WaitDriverActivity.this,
														"订单未完成不能结算");
										} else {
											btn.setVisibility(View.VISIBLE);
											btn_pay.setVisibility(View.GONE);
											if (payRequested)
												Utils.getDialog(
														WaitDriverActivity.this,
														"订单未完成不能结算");
										}
									} else {
										// Settled order: confirming sends the
										// "com.andly.broadcast" broadcast and closes this screen;
										// cancelling only dismisses the dialog.
										SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
												WaitDriverActivity.this,
												SweetAlertDialog.NORMAL_TYPE);
										sweetAlertDialog.setContentText("订单已结算");
										sweetAlertDialog.setTitleText("提示");
										sweetAlertDialog.setConfirmText("确定");
										sweetAlertDialog.setCancelText("取消");
										sweetAlertDialog
												.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
													@Override
													public void onClick(
															final SweetAlertDialog sweetAlertDialog) {
														sweetAlertDialog
																.dismiss();
													}
												});
										sweetAlertDialog
												.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
													@Override
													public void onClick(
															final SweetAlertDialog sweetAlertDialog) {
														sweetAlertDialog
																.dismiss();
														Intent intent = new Intent();
														intent.setAction("com.andly.broadcast");
														sendBroadcast(intent);
														finish();
													}
												});
										sweetAlertDialog.show();
									}
								} else {
									Utils.getDialog(WaitDriverActivity.this,
											msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/**
	 * Fetches driver and route details for the stored CLIENTID and the intent's driver_id, fills
	 * the driver card, and starts the route search.
	 */
	private void load() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("client_id",
				(String) SPUtils.get(WaitDriverActivity.this, "CLIENTID", ""));
		map.put("driver_id", getIntent().getStringExtra("driver_id"));

		WebServiceUtils.callWebService(WaitDriverActivity.this,
				"CarDriverDetails", map, new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						// Dismissed first so the loading dialog closes even on a null result or a
						// parse failure.
						dialog.dismiss();
						if (result != null) {
							Log.e("", "result==" + result);
							try {
								JSONObject json = new JSONObject(
										result.toString());

								String msg = json.getJSONArray("RecordSet")
										.getJSONObject(0).getString("msg");
								if (msg.equals("1")) {
									tv1.setText(json.getJSONArray("RecordSet")
											.getJSONObject(0)
											.getString("driverstar_name"));
									tv_car.setText(json
											.getJSONArray("RecordSet")
											.getJSONObject(0)
											.getString("carbrand")
											+ "  "
											+ json.getJSONArray("RecordSet")
													.getJSONObject(0)
													.getString("carnumber"));
									driver_phone = json
											.getJSONArray("RecordSet")
											.getJSONObject(0)
											.getString("driver_phone");
									String driverPic = json.getJSONArray("RecordSet")
											.getJSONObject(0)
											.getString("driver_pic");
									// An empty driver_pic falls back to the bundled image;
									// otherwise the value is appended to Consts.PHOTO. Both are
									// cropped to a circle.
									if (driverPic.equals("")) {
										Glide.with(WaitDriverActivity.this)
												.load(R.mipmap.pic)
												.transform(
														new GlideCircleTransform(
																WaitDriverActivity.this))
												.into(iv);
									} else {
										Glide.with(WaitDriverActivity.this)
												.load(Consts.PHOTO + driverPic)
												.transform(
														new GlideCircleTransform(
																WaitDriverActivity.this))
												.into(iv);
									}

									String junxian = json
											.getJSONArray("RecordSet")
											.getJSONObject(0)
											.getString("junxian");
									// Maps the junxian text to a badge image. A value matching
									// none of these leaves iv_title's background unchanged.
									if (junxian.equals("列兵")) {
										iv_title.setBackgroundResource(R.mipmap.dj1);
									} else if (junxian.equals("上等兵")) {
										iv_title.setBackgroundResource(R.mipmap.shangdengbing);
									} else if (junxian.equals("下士")) {
										iv_title.setBackgroundResource(R.mipmap.xiashi);
									} else if (junxian.equals("中士")) {
										iv_title.setBackgroundResource(R.mipmap.zhongshi);
									} else if (junxian.equals("上士")) {
										iv_title.setBackgroundResource(R.mipmap.shangshi);
									} else if (junxian.equals("少尉")) {
										iv_title.setBackgroundResource(R.mipmap.shaowei);
									} else if (junxian.equals("中尉")) {
										iv_title.setBackgroundResource(R.mipmap.zhongwei);
									} else if (junxian.equals("上尉")) {
										iv_title.setBackgroundResource(R.mipmap.shangwei);
									} else if (junxian.equals("少校")) {
										iv_title.setBackgroundResource(R.mipmap.shaoxiao);
									} else if (junxian.equals("中校")) {
										iv_title.setBackgroundResource(R.mipmap.zhongxiao);
									} else if (junxian.equals("上校")) {
										iv_title.setBackgroundResource(R.mipmap.shangxiao);
									} else if (junxian.equals("大校")) {
										iv_title.setBackgroundResource(R.mipmap.daxiao);
									}
									String tujingdian = json
											.getJSONArray("RecordSet")
											.getJSONObject(0)
											.getString("tujingdian");

									// Start and end nodes come from the start and end coordinates
									// read with getDouble, latitude first as LatLng expects.
									PlanNode stNode = PlanNode
											.withLocation(new LatLng(json
													.getJSONArray("RecordSet")
													.getJSONObject(0)
													.getDouble(
															"startaddresslatitude"),
													json.getJSONArray(
															"RecordSet")
															.getJSONObject(0)
															.getDouble(
																	"startaddresslongitude")));
									// 构造终点
									PlanNode enNode = PlanNode
											.withLocation(new LatLng(json
													.getJSONArray("RecordSet")
													.getJSONObject(0)
													.getDouble(
															"endaddresslatitude"),
													json.getJSONArray(
															"RecordSet")
															.getJSONObject(0)
															.getDouble(
																	"endaddresslongitude")));
									// 在百度地图上标记路线
									mSearch.drivingSearch((new DrivingRoutePlanOption())
											.from(stNode)
											.to(enNode)
											.passBy(passByNodes));

									Double lat = json.getJSONArray("RecordSet")
											.getJSONObject(0)
											.getDouble("addresslatitude");

									Double lon = json.getJSONArray("RecordSet")
											.getJSONObject(0)
											.getDouble("addresslongitude");
									LatLng cenpt = new LatLng(lat, lon);

								} else {
									Toast.makeText(WaitDriverActivity.this,
											msg, Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});

	}

	/**
	 * Loads the route's via points, using the intent's "id" extra as carrouteid, into passByNodes.
	 */
	private void getPlace() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("carrouteid", getIntent().getStringExtra("id"));
		Log.e("", "map==" + map.toString());
		WebServiceUtils.callWebService(WaitDriverActivity.this,
				"CarRouteTuJingDian", map, new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						if (result != null) {
							try {
								JSONArray array = new JSONObject(result
										.toString()).getJSONArray("RecordSet");
								// Clearing first keeps a repeated response from stacking duplicate
								// via points.
								if (passByNodes != null
										&& passByNodes.size() != 0) {
									passByNodes.clear();
								}
								// Each element supplies latitude and longitude strings. A
								// JSONException part way through leaves the points read so far in
								// the list.
								for (int i = 0; i < array.length(); i++) {
									PlanNode viaNode = PlanNode
											.withLocation(new LatLng(
													Double.parseDouble(array
															.getJSONObject(i)
															.getString(
																	"latitude")),
													Double.parseDouble(array
															.getJSONObject(i)
															.getString(
																	"longitude"))));
									passByNodes.add(viaNode);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Log.d("", "rote22==" + result.toString());
						}
					}
				});

	}

	@Override
	protected void onResume() {
		// The MapView must receive the activity's lifecycle calls itself; onResume is forwarded
		// here.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		// Stop location updates and the route search, and cancel the timer, so no callback or poll
		// reaches the destroyed map.
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mSearch.destroy();
		timer.cancel();
		// The MapView is destroyed only after location and search have stopped, so neither writes
		// to a destroyed map.
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Updates the device's own location dot with each fix, every 5000 ms from the client.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix shows a failure toast and skips this update; later fixes are still
			// handled.
			if (location == null || mMapView == null) {
				Toast.makeText(WaitDriverActivity.this, "定位失败",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The heading is fixed at 100 instead of taken from the fix, so the dot's direction
			// does not follow the device.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix recentres, at zoom 17. Later fixes move the dot only, so they do
			// not undo the camera moves made by driver-position polls.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().zoom(17.0f)
								.target(ll).build());
				mBaiduMap.animateMapStatus(u);
			}
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
	}

	/**
	 * Handles the driving search started in load. A null result toasts and returns. For a non-null
	 * error, the toast is shown and AMBIGUOUS_ROURE_ADDR returns, while any other error falls
	 * through and nothing is drawn.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(WaitDriverActivity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			if (result == null) {
				return;
			}
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			Toast.makeText(WaitDriverActivity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Logs how many route lines came back before the first one is taken.
			Log.d("", "线路条数：" + result.getRouteLines().size());
			// Only the first route line is drawn.
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// zoomToSpan fits the camera to the whole route; the next driver poll moves it back to
			// the driver at zoom 17.
			overlay.zoomToSpan();

		}
	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult result) {
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity,
	 * normally the main thread. That lets loadPlace touch the map and views safely from timer
	 * messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// What 1 is the only code the timer sends; any other message is ignored.
			case 1:
				loadPlace();
				break;
			default:
				break;
			}
		}
	};
}
