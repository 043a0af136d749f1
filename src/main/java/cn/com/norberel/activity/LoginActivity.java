/*
 * Runs the login screen, which offers three ways in: a phone number with an SMS code (type "1"), a
 * user name with a password (type "2"), or WeChat authorization, which sends type "3". onCreate
 * reads the device id, starts location updates and then wires the views. The first city name from
 * those updates is stored under CurrentCity, and both login buttons refuse to proceed until it is
 * there. Login and wechatlogin each build a parameter map, sign it with MD.getSign and call
 * ClientLogin through WebServiceUtils. When the first RecordSet row has msg "1", they copy the
 * user's fields into SPUtils and open MainActivity. onDestroy unregisters the location listener
 * that getLocation registered.
 */
package cn.com.norberel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.bean.LoginUserBean;
import cn.com.norberel.ui.CountDownTimerUtils;
import cn.com.norberel.ui.LoadingView;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.LocationService;
import cn.com.norberel.utils.MD;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity  implements
		View.OnClickListener {
	private LinearLayout ll;
	private ImageView icon_user;
	private EditText et_user;
	private ImageView icon_pass;
	private EditText et_msg;
	private TextView bt_msg;
	private CheckBox cb_remenber;
	private TextView tv_foget;
	private Button bt_login;
	private Button btn_change;
	private TextView tv_regist;
	private LoadingView loading;
	private LinearLayout loading_rl;
	private TextView wechat;
	/**
	 * Only btn_change switches this between "1" and "2". Login sends it as leixing, while the
	 * WeChat login sends "3" directly and never stores it here.
	 */
	private String type = "1";//判断当前是验证码登录还是密码登录:1,验证码登录，2，密码登录  增加类型:3,微信登录
	private String wechatID;
	private boolean checked = false;
	/**
	 * A new timer is created on each valid send tap, but only sendMsg's callback starts it, so the
	 * countdown on bt_msg begins only after the server accepts the request.
	 */
	private CountDownTimerUtils sendUtils;//验证码发送倒计时

	/**
	 * Lets mListener store the city only from the first fix that carries a non-empty city name;
	 * later fixes are ignored for the life of this activity.
	 */
	private boolean FirstLocation = true;

	private LocationService locationService;
	/**
	 * Filled by getImei in onCreate and sent as the ip parameter of the SMS request.
	 */
	private String imei = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mcontext = this;
		imei = getImei(this);
		getLocation();
		initView();
	}

	/**
	 * 获取当前位置
	 */
	private void getLocation() {
	locationService = new LocationService(mcontext);
	// mListener is registered before start so that the first fix reaches it; onDestroy undoes both
	// steps.
	locationService.registerListener(mListener); //注册监听
	locationService.setLocationOption(locationService.getDefaultLocationClientOption(0));
	locationService.start();
	}

	@Override
	public void onBackPressed() {
		// While the overlay is visible, Back only hides it rather than leaving the screen.
		if (loading_rl.getVisibility() == View.VISIBLE) {
			loading_rl.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	private void initView() {
		loading = (LoadingView) findViewById(R.id.loading);

		loading_rl = (LinearLayout) findViewById(R.id.loading_rr);

		ll = (LinearLayout) findViewById(R.id.ll);
		icon_user = (ImageView) findViewById(R.id.icon_user);
		et_user = (EditText) findViewById(R.id.et_user);
		icon_pass = (ImageView) findViewById(R.id.icon_pass);
		et_msg = (EditText) findViewById(R.id.et_msg);
		bt_msg = (TextView) findViewById(R.id.bt_msg);
		cb_remenber = (CheckBox) findViewById(R.id.cb_remenber);
		tv_foget = (TextView) findViewById(R.id.tv_foget);
		bt_login = (Button) findViewById(R.id.bt_login);
		btn_change = (Button) findViewById(R.id.btn_change);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		wechat = (TextView) findViewById(R.id.wechat);
		cb_remenber.setButtonDrawable(R.drawable.shape_login_cb);
		// The phone number from the last successful login prefills the user field. The saved
		// password is read as well, but type is still "1" when the views are built, so the code
		// field is cleared instead.
		String user = (String) SPUtils.get(mcontext, "MOBILE", "");
		String msg = (String) SPUtils.get(mcontext, "password", "");
		et_user.setText(user);
		if (type.equals("1")) {
			et_msg.setText("");
		} else {
			et_msg.setText(msg);
		}
		// ll is visible only in password mode, and btn_change toggles it with the mode.
		ll.setVisibility(View.GONE);


		//微信登录
		wechat.setOnClickListener(this);

		bt_msg.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		btn_change.setOnClickListener(this);
		tv_regist.setOnClickListener(this);
		tv_foget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_regist:
				readyGo(RegistActivity.class);
				break;
			case R.id.bt_msg:
				// A send needs a non-empty number. A non-empty number that is not exactly 11
				// characters long, such as a 10-digit one, is ignored with no message.
				if (et_user.getText().toString().equals("")) {
					Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (et_user.getText().length() == 11) {
						// The timer runs 60000 ms in 1000 ms ticks on bt_msg. It is assigned
						// before sendMsg so that the callback has a timer to start.
						sendUtils = new CountDownTimerUtils(bt_msg, 60000, 1000);
						sendMsg();
					}
				}
				break;
			case R.id.bt_login:
				// Empty input, after trimming, stops here with a message that depends on the mode;
				// otherwise the stored city must also be present before Login runs.
				if (TextUtils.isEmpty(et_msg.getText().toString().trim())) {
					if (type.equals("1")) {
						Utils.getDialog(LoginActivity.this, "验证码不能为空");
					} else if (type.equals("2")) {
						Utils.getDialog(LoginActivity.this, "密码不能为空");
					}
				} else {
					Log.e("----", (String) SPUtils.get(mcontext, "CurrentCity", ""));
					// CurrentCity is written only by mListener, so tapping login before a fix with
					// a city has arrived shows the city error instead of sending a request.
					if ((String) SPUtils.get(mcontext, "CurrentCity", "") == null || ((String) SPUtils.get(mcontext, "CurrentCity", "")).equals("")) {
						Utils.getDialog(LoginActivity.this, "未获取到您所在城市名称");
					} else {
						Login();
					}
				}
				break;
			case R.id.tv_foget:
				readyGo(ForgetActivity.class);
				break;
			case R.id.btn_change:
				// Switching to code mode clears the field and hides ll. The second transformation
				// call overrides the first, so the code is shown as plain text.
				if (type.equals("2")) {
					icon_user.setBackgroundResource(R.mipmap.icon_phone);
					icon_pass.setBackgroundResource(R.mipmap.icon_yzm);
					et_msg.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					bt_msg.setVisibility(View.VISIBLE);
					type = "1";
					et_user.setHint("请输入手机号");
					et_msg.setHint("请输入验证码");
					et_msg.setText("");
					btn_change.setText("密码登录");
					ll.setVisibility(View.GONE);
					et_msg.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

				} else if (type.equals("1")) {
					// Switching to password mode refills the field with the password saved by the
					// last successful password login and masks it.
					icon_user.setBackgroundResource(R.mipmap.icon_person);
					icon_pass.setBackgroundResource(R.mipmap.icon_block);
					bt_msg.setVisibility(View.GONE);
					btn_change.setText("验证码登录");
					type = "2";
					et_user.setHint("请输入用户名");
					et_msg.setHint("请输入密码");
					et_msg.setText("" + SPUtils.get(mcontext, "password", ""));
					et_msg.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					ll.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.wechat:
				// Same city check as the login button, so the WeChat request also carries a
				// cityname.
				if ((String) SPUtils.get(mcontext, "CurrentCity", "") == null || ((String) SPUtils.get(mcontext, "CurrentCity", "")).equals("")) {
					Utils.getDialog(LoginActivity.this, "未获取到您所在城市名称");
				} else {
					wechatlogin();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 微信登录
	 */
	private void wechatlogin() {
		//唤醒进度条
		loading_rl.setVisibility(View.VISIBLE);
		loading.start();
		// The listener's callbacks end this flow. onError and onCancel hide the overlay, while
		// onComplete sends the unionid to the server.
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				//授权失败后调用
				throwable.printStackTrace();
				loading_rl.setVisibility(View.GONE);
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
				//授权成功后调用

				wechatID = platform.getDb().get("unionid");
				Log.d("-----成功---2---", hashMap + "");
				//将授权拿到的unionid提交
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The request is started from the UI thread. username and password stay
						// empty, and leixing "3" marks this as a WeChat login whose unionid is
						// carried in code.
						HashMap<String, String> map = new HashMap<>();
						map.put("username", "");
						//微信登录没有以下两个
						map.put("password", "");
						map.put("leixing", "3");
						map.put("code", wechatID);
						map.put("shoujixinghao", Build.MODEL);
						map.put("cityname", (String) SPUtils.get(mcontext, "CurrentCity", ""));
						map.put("laiyuan", "3");
						map.put("accesstoken", "YOUR_ACCESS_TOKEN");
						map.put("timestamp", Utils.getTimestamp() + "");
						// The sign is computed over every other entry, so it must be put last; any
						// key added after it would not be covered.
						map.put("sign", MD.getSign(map));
						Log.d("map=====", map.toString());
						WebServiceUtils.callWebService(mcontext, "ClientLogin", map, new WebServiceUtils
								.WebServiceCallBack() {
							@Override
							public void callBack(Object result) {
								if (result != null) {
									try {
										Log.d("ClientLogin", result.toString());
										// Only the first row of RecordSet is read. Its msg is "1"
										// on success; any other value is the text shown in the
										// error dialog.
										JSONObject obj = new JSONObject(result.toString())
												.getJSONArray("RecordSet").getJSONObject(0);
										String msg = obj.getString("msg");
										//登录成功
										if (msg.equals("1")) {
											LoginUserBean user = new LoginUserBean();
											Gson gson = new Gson();
											user = gson.fromJson(obj.toString(), LoginUserBean.class);
											SPUtils.put(mcontext, "CLIENTNAME", user.getClient_name());
											SPUtils.put(mcontext, "CLIENTID", user.getClient_id());
											SPUtils.put(mcontext, "CLIENTCHILDID",
													user.getClientchild_id());
											SPUtils.put(mcontext, "MOBILE", user.getClient_phone());
											SPUtils.put(mcontext, "CITYID", user.getCityid());
											// Unlike Login, this path always turns auto-login on,
											// whatever the remember checkbox says, and it stores
											// neither phone nor the LoginUserBean object.
											SPUtils.put(mcontext, "IS_AUTOLOGIN", "1");     //判断是否自动登录
											Toast.makeText(mcontext, "登录成功", Toast.LENGTH_SHORT).show();
											Intent intent = new Intent(mcontext, MainActivity.class);
											mcontext.startActivity(intent);

										} else {

											SPUtils.put(mcontext, "IS_AUTOLOGIN", "0");     //判断是否自动登录
											Log.e("----", msg);
											Utils.getDialog(mcontext, msg);
											loading_rl.setVisibility(View.GONE);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										loading_rl.setVisibility(View.GONE);
									}
								}
							}

						});
					}
				});
			}

			@Override
			public void onCancel(Platform platform, int action) {
				//取消授权后调用
				loading_rl.setVisibility(View.GONE);
			}
		});
		// Starts the WeChat request; its outcome arrives in the listener set above.
		wechat.showUser(null);
		wechat.removeAccount(true);
	}

	/**
	 * 登录
	 */
	private void Login() {
		HashMap<String, String> map = new HashMap<>();
		// username is whatever is in the first field: a phone number in code mode, a user name in
		// password mode. Exactly one of code and password carries et_msg's text, and the other is
		// sent empty.
		map.put("username", et_user.getText().toString());
		map.put("leixing", type);
		if (type.equals("1")) {
			map.put("code", et_msg.getText().toString());
			map.put("password", "");
		} else {
			map.put("password", et_msg.getText().toString());
			map.put("code", "");
		}
		map.put("shoujixinghao", Build.MODEL);
		map.put("cityname", (String) SPUtils.get(mcontext, "CurrentCity", ""));
		map.put("laiyuan", "3");
		map.put("accesstoken", "YOUR_ACCESS_TOKEN");
		map.put("timestamp", Utils.getTimestamp() + "");
		map.put("sign", MD.getSign(map));
		WebServiceUtils.callWebService(this, "ClientLogin", map, new WebServiceUtils
				.WebServiceCallBack() {

			@Override
			public void callBack(Object result) {
				try {
					if (result != null) {
						Log.e("", "result==" + result);
						JSONObject obj = new JSONObject(result.toString())
								.getJSONArray("RecordSet").getJSONObject(0);
						String msg = obj.getString("msg");

						//登录成功
						if (msg.equals("1")) {
							LoginUserBean user = new LoginUserBean();
							Gson gson = new Gson();
							user = gson.fromJson(obj.toString(), LoginUserBean.class);
							// On success the whole bean and the typed user name, saved as phone,
							// are stored along with the single fields other screens read, such as
							// the CLIENTID that MessageActivity sends as receiverperson.
							SPUtils.put(mcontext, "LoginUserBean", user);
							SPUtils.put(mcontext, "phone", et_user.getText().toString());
							SPUtils.put(mcontext, "CLIENTNAME", user.getClient_name());
							SPUtils.put(mcontext, "CLIENTID", user.getClient_id());
							SPUtils.put(mcontext, "CLIENTCHILDID", user.getClientchild_id());
							SPUtils.put(mcontext, "MOBILE", user.getClient_phone());
							SPUtils.put(mcontext, "CITYID", user.getCityid());
							// The remember checkbox decides only IS_AUTOLOGIN.
							if (cb_remenber.isChecked()) {
								SPUtils.put(mcontext, "IS_AUTOLOGIN", "1");     //判断是否自动登录
							} else {
								SPUtils.put(mcontext, "IS_AUTOLOGIN", "0");     //判断是否自动登录
							}
							// Only a password login saves the trimmed password, which btn_change
							// later refills.
							if (type.equals("2")) {
								SPUtils.put(mcontext, "password", et_msg.getText().toString().trim());     //保存密码
							}
							Toast.makeText(mcontext, "登录成功", Toast.LENGTH_SHORT).show();
							readyGoThenKill(MainActivity.class);

						} else {

							// Any failure, in either mode, turns auto-login off and erases the
							// saved password, so the next switch to password mode shows an empty
							// field.
							SPUtils.put(mcontext, "IS_AUTOLOGIN", "0");     //判断是否自动登录
							SPUtils.put(mcontext, "password", "");     //清除保存的密码
							Utils.getDialog(LoginActivity.this, msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 发送短信验证码
	 */
	private void sendMsg() {
		HashMap<String, String> map = new HashMap<>();
		// The number is sent as typed. ip carries the value from getImei, which is empty without
		// the phone-state permission and "NULL" if reading it threw.
		map.put("mobile", et_user.getText().toString());
		map.put("cityname", (String) SPUtils.get(mcontext, "CurrentCity", ""));
		map.put("ip", imei);
		Log.e("----验证码", map.toString());
		WebServiceUtils.callWebService(this, "FaSongDuanXinYanZheng", map, new WebServiceUtils
				.WebServiceCallBack() {

			@Override
			public void callBack(Object result) {
				if (result != null) {
					// The reply is a plain string, not JSON: "1" means the code was sent and
					// starts the countdown, and any other text is shown as it is.
					if (result.toString().equals("1")) {
						Toast.makeText(LoginActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
						sendUtils.start();
					} else {
						Toast.makeText(LoginActivity.this, result.toString(), Toast
								.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	//百度位置返回
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix that failed on the server side or carries no city leaves CurrentCity
			// untouched.
			if (null != location && location.getLocType() !=
					BDLocation.TypeServerError) {
				//保存当前城市名称

				if (FirstLocation && !TextUtils.isEmpty
						(location.getCity())&& location.getCity()
						!=null) {
					SPUtils.put(mcontext,"CurrentCity",location.getCity());
					FirstLocation = false;
				}
			}
		}

		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration and start done in getLocation.
		locationService.unregisterListener(mListener); //注销掉监听
		locationService.stop(); //停止定位服务
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取手机IMEI码
	 */
	protected static String getImei(Context context) {
		// Returns an empty string when READ_PHONE_STATE is not granted, the TelephonyManager
		// device id when it is, and "NULL" if anything throws.
		String deviceId = "NULL";
		try {
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				deviceId = "";
			} else {
				deviceId = ((TelephonyManager) context.getSystemService(Context
						.TELEPHONY_SERVICE)).getDeviceId();
			}
		} catch (Exception e) {
			System.out.println("获取IMEI码失败");
			deviceId = "NULL";
		}
		return deviceId;
	}
}
