/*
 * Hosts the main screen: a five-page pager of service fragments switched by a bottom tab row, a
 * pop-up "more" panel, a city label and a drawer menu. onCreate builds the pager first, then the
 * views, then starts location and push setup, and that order matters because initView already
 * switches pages. The selected city drives a "QuanXian" web-service call whose order_type list,
 * stored in preferences as "OrderType", decides which tab codes may open a page; every tab click
 * rereads that list. The tabstate field carries the current code between the click handlers, the
 * location listener, the service callback and onActivityResult.
 */
package cn.com.norberel;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.info.CityActivity;
import cn.com.norberel.activity.MessageActivity;
import cn.com.norberel.activity.ServiceActivity;
import cn.com.norberel.activity.WAPActivity;
import cn.com.norberel.bean.City;
import cn.com.norberel.carpool.CarPoolFragment;
import cn.com.norberel.common.DemoIntentService;
import cn.com.norberel.common.DemoPushService;
import cn.com.norberel.designateddriver.designatedDriverFragmengt;
import cn.com.norberel.dispatching.DispatchingFragmengt;
import cn.com.norberel.info.fragment.MenuFragment;
import cn.com.norberel.tailoredtaxiservice.TailoredTaxiFragment;
import cn.com.norberel.taxi.TaxiFragment;
import cn.com.norberel.ui.MyViewPager;
import cn.com.norberel.utils.AnimationUtil;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.LocationService;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.UpdateManager;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.igexin.sdk.PushManager;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import com.mxn.soul.flowingdrawer_core.FlowingMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to this activity in onCreate so other classes can reach the running main screen
	 * statically; nothing in this class clears it.
	 */
	public static Activity instance;
	private LocationService locationService;
	private ImageView message,mine,iv_back;
	/**
	 * Cleared only by the first fix that reports a non-empty city, so the listener adopts the
	 * located city at most once per activity instance.
	 */
	private boolean isFirstLoc = true; // 是否首次定位
	private TextView tab1,tab2,tab3,tab4,tab5, city, phone,tv1,tv2,tv3,tv4,tv5,tv6;
	
	private MyViewPager vp; // 页面管理者
	private LinearLayout  ll_openCity, window_more,ll_more;;
	private FrameLayout id_container_menu;
	private FlowingMenuLayout menulayout;
	private FlowingDrawer mDrawer;
	/**
	 * Code of the service shown now: 0 TaxiFragment, 1 driverFragment, 3 tailoredTaxiFragment, 4
	 * dispatchingFragment, 5 carPoolFragment. changeFragment is the only place that sets it, and
	 * these codes are the values checked against the server's order_type list.
	 */
	private int tabstate =0;

	/**
	 * Pages in pager order; AddFragments fills it once and the adapter reads it by position.
	 */
	private List<Fragment> pages = new ArrayList<Fragment>();
	private FragmentManager fm = getSupportFragmentManager();
	/**
	 * Empty means no city is known yet. Location() loads it from preferences, and it is
	 * overwritten by the first located city, by a CityActivity result and by changecity.
	 */
	private String CurrentCity = "";
	/**
	 * These four fragments are held as fields so tab handlers and onActivityResult can call into
	 * the same instances the pager shows; TaxiFragment is only reachable through pages.
	 */
	private designatedDriverFragmengt driverFragment = new designatedDriverFragmengt();
	private DispatchingFragmengt dispatchingFragment = new DispatchingFragmengt();
	private TailoredTaxiFragment tailoredTaxiFragment = new TailoredTaxiFragment();
	private CarPoolFragment carPoolFragment = new CarPoolFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		mcontext=this;
		// AddFragments must run before initView, since initView calls changeFragment(1), which
		// needs vp. initView must precede setData, which writes to the city view, and Location
		// must precede setData, which tests the CurrentCity it loads.
		AddFragments();
		initView();
		Location();
		setData();
		setPush();
		
		
		  if (Build.VERSION.SDK_INT >= 24) {  
		         StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		         StrictMode.setVmPolicy(builder.build());  
		    }  
		}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void AddFragments() {

		// List order fixes the pager indices: driverFragment=0, dispatchingFragment=1,
		// tailoredTaxiFragment=2, carPoolFragment=3, TaxiFragment=4.
		pages.add(driverFragment);
		pages.add(dispatchingFragment);
		pages.add(tailoredTaxiFragment);
		pages.add(carPoolFragment);
		pages.add(new TaxiFragment());
		vp = (MyViewPager) findViewById(R.id.vp);
		// A limit of 4 with five pages keeps every page alive once created, so switching tabs does
		// not tear down the fragments held in the fields above.
		vp.setOffscreenPageLimit(4);
		// The adapter hands out the pre-built instances instead of making new ones, so the
		// fragment fields refer to the pages being shown.
		vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
	}

	private void Location() {

		 // Defaults to empty, which setData reads as no city chosen yet.
		 CurrentCity = (String) SPUtils.get(mcontext, "CurrentCity", "");
		locationService = new LocationService(getApplicationContext());
		locationService.registerListener(mListener);
		// 注册监听
		locationService.setLocationOption(locationService.getDefaultLocationClientOption(0));
		locationService.start();

	}

	private void setData() {
		// With no saved city, the label shows the placeholder and no permission call is made; the
		// location listener may still pick a city later.
		if (CurrentCity.equals("")) {
			city.setText("切换城市");
		} else {
			setCity();
 
		}
	}

	/**
	 * Receives each fix from locationService between Location() and onStop.
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// Server-error fixes are ignored entirely; nothing is stored for them.
			if (location.getLocType() == BDLocation.TypeServerError) {

			} else {
				// Lat, lon and address are saved as strings on every non-error fix, not only the
				// first, so preferences hold the latest position.
				SPUtils.put(mcontext, "lat", location.getLatitude() + "");
				SPUtils.put(mcontext, "lon", location.getLongitude() + "");
				SPUtils.put(mcontext, "address", "" + location.getStreet() + location.getStreetNumber());
				if ((isFirstLoc)) {

					// TextUtils.isEmpty already treats null as empty, so only a non-empty city
					// name passes. Example: with saved city A, a first fix reporting B saves and
					// shows B and runs setCity; a fix reporting A only clears isFirstLoc.
					if (!TextUtils.isEmpty(location.getCity()) && location.getCity() != null) {
						isFirstLoc = false;
						if (!CurrentCity.equals(location.getCity())) {
						SPUtils.put(mcontext, "CurrentCity", location.getCity());
							CurrentCity = location.getCity();
							city.setText(location.getCity());
							setCity();
						}
					}
				}
			}
		}

		// 获取WIFI定位结果时，才调用
		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {

		}
	};

	/**
	 * Asks the QuanXian service which order types CurrentCity supports. On success it stores them
	 * as OrderType and moves the pager to the current tabstate if that code is allowed.
	 */
	private void setCity() {
		String client_id= (String) SPUtils.get(mcontext, "CLIENTCHILDID", "");
		String userId= (String) SPUtils.get(mcontext, "CLIENTID", "");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cityname", CurrentCity);
		// In every path, client_id ends up as the stored CLIENTID value; CLIENTCHILDID only
		// decides which branch sets it.
		if(!TextUtils.isEmpty(client_id)){
			if(client_id.equals("")){
				map.put("client_id","");
			}else{
				map.put("client_id", userId);
			}
		}else{
			map.put("client_id", userId);
		}
		
 
		WebServiceUtils.callWebService(MainActivity.this, "QuanXian", map, new WebServiceUtils.WebServiceCallBack() {

			@Override
			public void callBack(Object result) {
				try {
					// A null result, or a msg other than the two handled below, leaves OrderType,
					// the pager and the panel as they were.
					if(result!=null){
						Log.d("quanxian===", result.toString());
						JSONObject json = new JSONObject(result.toString());
						String msg = json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
 
						
						// msg "1" means the city is served, and order_type is a comma-separated
						// list of tab codes. Example: with tabstate 4 and useList accepting "4"
						// for that list, tab2 is highlighted, the label goes to City.city,
						// dispatching data reloads and the pager shows page 1.
						if (msg.equals("1")) {
							SPUtils.put(mcontext, "OrderType", json.getJSONArray("RecordSet").getJSONObject(0).getString("order_type"));
							String[] array = json.getJSONArray("RecordSet").getJSONObject(0).getString("order_type").split(",");
							if (Utils.useList(array, tabstate + "")) {
								if ((tabstate + "").equals("1")) {
									selectFragment(tab1);
									ll_openCity.setVisibility(View.GONE);
								} else if ((tabstate + "").equals("4")) {
									// The placeholder and an empty label are not copied, so in
									// those cases City.city keeps its previous value.
									if(city.getText()!=null&&!city.getText().toString().equals("")&&!city.getText().toString().equals("切换城市")){
										City.city = city.getText().toString();
									}
									  dispatchingFragment.initData();  
									selectFragment(tab2);
									ll_openCity.setVisibility(View.GONE);
								} else if ((tabstate + "").equals("3")) {
									selectFragment(tab3);
									ll_openCity.setVisibility(View.GONE);
								} else if ((tabstate + "").equals("5")) {
									selectFragment(tab4);
									ll_openCity.setVisibility(View.GONE);
								}
								
								// Runs for every accepted code, including codes with no branch
								// above; in that case only the pager moves.
								changeFragment(tabstate);
							} else {
								
								// When the current code is refused, only the initial code 0 is
								// redirected to tab5 and page 4; any other code leaves the pager
								// where it was.
								if(tabstate==0){
									selectFragment(tab5);
									changeFragment(tabstate);
								}
								
							}
							// Posted to the main thread so the label write happens there,
							// whichever thread delivers the callback.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									
									city.setText(CurrentCity);
									
								}
							});
							// The city is persisted only after the server accepts it.
							SPUtils.put(mcontext, "CurrentCity",CurrentCity);
						} else if (msg.equals("没有此代驾城市！")) {
							// Four zeros stand for no service types; later tab clicks check their
							// codes against this stored list.
							SPUtils.put(mcontext, "OrderType","0,0,0,0"); 
							ll_openCity.setVisibility(View.VISIBLE);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void initView() {
		ll_more=(LinearLayout)findViewById(R.id.ll_more);
		phone = (TextView) findViewById(R.id.phone);
		ll_openCity = (LinearLayout) findViewById(R.id.ll_openCity);
		mine = (ImageView) findViewById(R.id.mine);
		city = (TextView) findViewById(R.id.city);
		id_container_menu = (FrameLayout) findViewById(R.id.id_container_menu);
		menulayout = (FlowingMenuLayout) findViewById(R.id.menulayout);
		mDrawer = (FlowingDrawer) findViewById(R.id.drawerlayout);
		mDrawer.setTouchMode(1);
		initMenu();
		ll_more.setOnClickListener(this);
		mine.setOnClickListener(this);
		tab1 = (TextView) findViewById(R.id.tab1);
		tab1.setOnClickListener(this);
		tab2 = (TextView) findViewById(R.id.tab2);
		tab2.setOnClickListener(this);
		tab3 = (TextView) findViewById(R.id.tab3);
		tab3.setOnClickListener(this);
		tab4 = (TextView) findViewById(R.id.tab4);
		tab4.setOnClickListener(this);
		tab5 = (TextView) findViewById(R.id.tab5);
		tab5.setOnClickListener(this);
		// Starts on the driver tab (code 1, page 0) before any OrderType check; setCity may move
		// it once the server answers.
		selectFragment(tab1);
		changeFragment(1);
		city.setOnClickListener(this);
		// The placeholder is the default, matching the text that setData and the tab2 check treat
		// as no city.
		city.setText((String) SPUtils.get(mcontext, "CurrentCity", "切换城市"));
		message = (ImageView) findViewById(R.id.message);
		message.setOnClickListener(this);
		phone.setOnClickListener(this);
		// The update check runs unless the "update" preference is explicitly false; a missing key
		// counts as true.
		boolean updateEnabled = Utils.getSharedPreferences(this).getBoolean("update", true);
		if (updateEnabled) {
			checkSdkVersion();
		}
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv1=(TextView)findViewById(R.id.tv1);
		tv1.setOnClickListener(this);
		tv2=(TextView)findViewById(R.id.tv2);
		tv2.setOnClickListener(this);
		tv3=(TextView)findViewById(R.id.tv3);
		tv3.setOnClickListener(this);
		tv4=(TextView)findViewById(R.id.tv4);
		tv4.setOnClickListener(this);
		tv5=(TextView)findViewById(R.id.tv5);
		tv5.setOnClickListener(this);
		tv6=(TextView)findViewById(R.id.tv6);
		tv6.setOnClickListener(this);
		window_more=(LinearLayout)findViewById(R.id.window_more);
		vp.setOnClickListener(this);
	}

	/**
	 * Looks up the menu fragment first so a restored activity, whose fragment manager has already
	 * re-added it, does not get a second copy.
	 */
	private void initMenu() {
		MenuFragment mMenuFragment = (MenuFragment) fm.findFragmentById(R.id.id_container_menu);
		if (mMenuFragment == null) {
			mMenuFragment = new MenuFragment();
			fm.beginTransaction().add(R.id.id_container_menu, mMenuFragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		// OrderType is reread on every click; before any server answer it is empty and splits to a
		// single empty string.
		String[] array = ((String) SPUtils.get(mcontext, "OrderType", "")).split(",");
		Intent intent = null;
		// Menu rows and bottom tabs map to the same codes: tv1/tab1 1, tv2/tab2 4, tv3/tab3 3,
		// tv5/tab4 5. A tab is highlighted even when its code is refused; then ll_openCity is
		// shown, the pager stays on its old page and tabstate is unchanged.
		switch (v.getId()) {
		case R.id.tv2:
			window_back();
			selectFragment(tab2);
			if (Utils.useList(array, "4")) {
				changeFragment(4);
				ll_openCity.setVisibility(View.GONE);
			} else {
				ll_openCity.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv1:
			window_back();
			selectFragment(tab1);
			if (Utils.useList(array, "1")) {
				changeFragment(1);
				ll_openCity.setVisibility(View.GONE);
			} else {
				ll_openCity.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.tv3:
			window_back();
			selectFragment(tab3);
			if (Utils.useList(array, "3")) {
				changeFragment(3);
				ll_openCity.setVisibility(View.GONE);
			} else {
				ll_openCity.setVisibility(View.VISIBLE);
			}
			break;
			
		// tv4 and tab5 both open the shop web page directly and never change the pager or
		// tabstate; tv4 also leaves the more panel open.
		case R.id.tv4:
		{
			Intent shopIntent = new Intent(MainActivity.this, WAPActivity.class);
			shopIntent.putExtra("name", "八一商城");
			shopIntent.putExtra("path", "shop");
			startActivity(shopIntent);
		}
			 
			break;
			
		case R.id.tv5:
			window_back();
			selectFragment(tab4);
			if (Utils.useList(array, "5")) {
				changeFragment(5);
				ll_openCity.setVisibility(View.GONE);
			} else {
				ll_openCity.setVisibility(View.VISIBLE);
			}
			break;
				
		case R.id.tv6:
			window_back();
			startActivity(new Intent(MainActivity.this, ServiceActivity.class));
			break;
		case R.id.tab1:
			selectFragment(tab1);
			if (Utils.useList(array, "1")) {
				changeFragment(1);
				ll_openCity.setVisibility(View.GONE);
			} else {
				ll_openCity.setVisibility(View.VISIBLE);
			}
			break;
		// Only tab2 refreshes dispatching data here, and it does so before the permission check,
		// so the data reloads even when code 4 is refused.
		case R.id.tab2:
			selectFragment(tab2);
			
			if(city.getText()!=null&&!city.getText().toString().equals("")&&!city.getText().toString().equals("切换城市")){
				City.city = city.getText().toString();
			}
			 dispatchingFragment.initData();  
			if (Utils.useList(array, "4")) {
				changeFragment(4);
				ll_openCity.setVisibility(View.GONE);
			} else {
				ll_openCity.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tab3:
			selectFragment(tab3);
			if (Utils.useList(array, "3")) {
				changeFragment(3);
				ll_openCity.setVisibility(View.GONE);
			} else {
				ll_openCity.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tab4:
			selectFragment(tab4);
			if (Utils.useList(array, "5")) {
				changeFragment(5);
				ll_openCity.setVisibility(View.GONE);
			} else {
				ll_openCity.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tab5:
		{
			Intent shopIntent = new Intent(MainActivity.this, WAPActivity.class);
			shopIntent.putExtra("name", "八一商城");
			shopIntent.putExtra("path", "shop");
			startActivity(shopIntent);
		}
			
			break;
		// Opens the panel only when it is hidden; a second tap while it is visible does nothing,
		// and window_back is what closes it.
		case R.id.ll_more:
			if(window_more.getVisibility()==View.GONE){
				window_more.setVisibility(View.VISIBLE);
				window_more.startAnimation(AnimationUtil.ToPmoveToViewLocation());
			}
			break;
		case R.id.iv_back:
			window_back();
			break;
		case R.id.phone:
			// ACTION_DIAL only fills in the dialer with the shown number; the user still places
			// the call.
			intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phone.getText().toString().trim());
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.mine:
			mDrawer.toggleMenu();
			break;
		case R.id.city:
			// 200 is the request code that onActivityResult looks for.
			readyGoForResult(CityActivity.class, 200);
			break;
		case R.id.message:
			readyGo(MessageActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the panel and plays the exit animation even if it was already hidden, as the menu rows
	 * call it without checking.
	 */
	private void window_back(){
		window_more.setVisibility(View.GONE);
		window_more.startAnimation(AnimationUtil.TopMoveOut());
	}
	private Class userPushService =  DemoPushService.class;
	/**
	 * Starts both push clients: the com.igexin client, with DemoIntentService receiving its
	 * messages and DemoPushService as its service, and the Baidu push client, with the API key
	 * from the manifest meta-data.
	 */
	private void setPush() {
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(),
	            DemoIntentService.class);
		PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
		// 第三个参数是应用在Manifest中注册的API Key
		com.baidu.android.pushservice.PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(MainActivity.this, "com.baidu.lbsapi.API_KEY"));
		Resources resource = this.getResources();
		String pkgName = this.getPackageName();

		// Layout and view ids are looked up by name at run time; getIdentifier returns 0 for a
		// name that is not in the package.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				resource.getIdentifier("notification_custom_builder", "layout", pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL); // 设置自动清除通知
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE); // 设置手机振动提示模式
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier("ic_launcher", "drawable", pkgName));
		cBuilder.setNotificationSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6")
				.toString());

		com.baidu.android.pushservice.PushManager.setNotificationBuilder(this, 1, cBuilder);

	} 

	/**
	 * Rereads CurrentCity from preferences on the main thread, shows it and reruns setCity, so a
	 * caller on any thread only needs to have saved the city first.
	 */
	public void changecity() {
		
		
		 
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CurrentCity = (String) SPUtils.get(mcontext, "CurrentCity", "");
				city.setText(CurrentCity);
				setCity();
			}
		});
		
	}

	/**
	 * Maps a tab code to its pager page and records it in tabstate: 0 to 4, 1 to 0, 3 to 2, 4 to
	 * 1, 5 to 3. Any other value, 2 included, changes neither.
	 */
	private void changeFragment(int i) {
		switch (i) {
		case 0:
			vp.setCurrentItem(4);
			tabstate = 0;
			break;
		case 1:
			vp.setCurrentItem(0);
			tabstate = 1;
			break;
		case 3:
			vp.setCurrentItem(2);
			tabstate = 3;
			break;
		case 4:
			vp.setCurrentItem(1);
			tabstate = 4;
			break;
		case 5:
			vp.setCurrentItem(3);
			tabstate = 5;
			break;
		}

	}

	/**
	 * Resets all five tabs to the normal color, then marks the given one; the pager is not touched
	 * here.
	 */
	private void selectFragment(TextView tab) {
		tab1.setTextColor(getResources().getColor(R.color.tab_color));
		tab2.setTextColor(getResources().getColor(R.color.tab_color));
		tab3.setTextColor(getResources().getColor(R.color.tab_color));
		tab4.setTextColor(getResources().getColor(R.color.tab_color));
		tab5.setTextColor(getResources().getColor(R.color.tab_color));
		tab.setTextColor(getResources().getColor(R.color.tab_press));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:
			// Only CityActivity's resultCode 203 is handled, and then data carries a "city" extra.
			if (resultCode == 203) {
				// The new city is shown and used at once but not saved here; setCity saves it only
				// if the server answers msg "1".
				String addr = data.getStringExtra("city");
				city.setText(addr);
				CurrentCity=addr;
				// The visible fragment is told about the new city before setCity runs; tabstate 0
				// falls to default and refreshes nothing.
				switch (tabstate) {
				case 1:
					driverFragment.changeCityLocation(CurrentCity);
					driverFragment.getPrice();
					break;

				case 3:
					tailoredTaxiFragment.changeCityLocation(CurrentCity);
					tailoredTaxiFragment.loadMoney();
					tailoredTaxiFragment.getDriverData();

				break;

				case 4:
					if(city.getText()!=null&&!city.getText().toString().equals("")&&!city.getText().toString().equals("切换城市")){
						City.city = city.getText().toString();
					}
					  dispatchingFragment.initData();  
					break;

				case 5:
					carPoolFragment.changeCityLocation(CurrentCity);
					carPoolFragment.getDriversLocal();

					break;

				default:

					break;
				}
				// setCity runs for every result code 203, so OrderType and the page are refreshed
				// for the new city whatever the tab.
				setCity();
			}
			break;

		}
	}

	protected String url;
	protected String versionCode;
	protected String contentStr;

	public void checkSdkVersion() {
		getAndroidSDKVersion();

		// 使用更新提示
		versionUpdateMain();

	}

	/** 检查软件版本更新 */
	public void versionUpdateMain() {

		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("type", "3");
		WebServiceUtils.callWebService(this, "GetAndroiIosdVar", maps, new WebServiceUtils.WebServiceCallBack() {

			@Override
			public void callBack(Object result) {

				// A null result is taken as a network failure, and only a toast is shown.
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result.toString());
						versionCode = jsonObject.getJSONArray("RecordSet").getJSONObject(0)
								.getString("versionCode");
						url = jsonObject.getJSONArray("RecordSet").getJSONObject(0).getString("url");
						contentStr = jsonObject.getJSONArray("RecordSet").getJSONObject(0)
								.getString("content");
						// The three fields are stored on the activity before UpdateManager is
						// given the parsed code, URL and text.
						checkVersion(Integer.valueOf(versionCode), url, contentStr);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(MainActivity.this.getBaseContext(), "请检查网络设置", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Parses the legacy string form of the API level and returns 0 if it is not a number.
	 */
	private int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	/*
	 * 请求更新方法
	 */
	private void checkVersion(int a_versionCode, String a_url, String a_contentStr) {
		// A new UpdateManager is built for each check from the server's version, URL and text.
		UpdateManager updateManager = new UpdateManager(this, a_versionCode, a_url, a_contentStr);
		updateManager.checkUpdate(a_versionCode);
	}
	@Override
	protected void onStop() {
		// Stops the location updates that Location() started in onCreate.
		super.onStop();
		locationService.unregisterListener(mListener); // 注销掉监听
		locationService.stop(); // 停止定位服务
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of back opens the dialog. Confirming finishes this activity, calls
		// finishAll, then ends the process with System.exit(0); cancel just dismisses.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			final SweetAlertDialog exitDialog = new SweetAlertDialog(MainActivity.this,
					SweetAlertDialog.NORMAL_TYPE);
			exitDialog.setContentText("是否退出老兵出行！");
			exitDialog.setTitleText("提示");
			exitDialog.setConfirmText("确定");
			exitDialog.setCancelText("取消");
			exitDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					exitDialog.dismiss();
				}
			});
			exitDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					exitDialog.dismiss();
					finish();
					finishAll();
					System.exit(0);
				}
			});
			exitDialog.show();
		}
		
		
		// Back is consumed; every other key goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
