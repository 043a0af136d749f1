/*
 * Books a designated driver in advance. It collects a start point, a destination, an appointment
 * time, a driver count and a phone number, then submits them to the "ClientYuYueDriver" web
 * service. The start coordinates come from the intent extras, are replaced by the saved
 * "lat"/"lon" preferences when present, and are replaced again by a POI pick. The destination
 * stays at (0,0) until a POI pick returns one. Each picker writes into fields and TextViews that
 * the commit handler validates and xd() reads. A reply with msg "1" opens JourneyActivity and
 * finishes this screen.
 */
package cn.com.norberel.designateddriver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.activity.POIActivity;
import cn.com.norberel.bean.TBean;
import cn.com.norberel.info.JourneyActivity;
import cn.com.norberel.ui.MyDialog;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.TimeUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYActivity extends BaseActivity {
	private LinearLayout llcf,llzd,lltime,llnum;
	private Button btcommit;
	private TextView tvcfd,tvzd;
	private LatLng startLatLng;
	/**
	 * Defaults to (0,0), so xd() sends zeros for the destination when none was picked.
	 */
	private LatLng endLatLng=new LatLng(0, 0);
	/**
	 * Starts at 1 to match the initial "1人" label; only the count dialog changes it, to one of the
	 * five values in counts.
	 */
	private int sjnum=1;
	/**
	 * Recreated each time the count dialog opens, so its selection starts at -1 on every opening.
	 */
	protected SpAdapter2 spAdapter2;
	private TextView tvnum,tvdate,tvphone;
	private List<TBean> counts;
	private LinearLayout llphone;
	/**
	 * Starts from the "CurrentCity" preference and is replaced by the city a start-point POI pick
	 * returns.
	 */
	private String city="";
	/**
	 * One error dialog is shared by all validation failures; its title is overwritten on each
	 * commit attempt.
	 */
	private SweetAlertDialog sweetAlertDialog;
	/**
	 * times is fixed once in onCreate and bounds the earliest selectable time; yytime holds the
	 * chosen time shown in tvdate.
	 */
	private String times,yytime;
	/**
	 * 时间选择器
	 */
	private TimeSelector timeSelector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yy);
		mcontext=YYActivity.this;
		city=(String) SPUtils.get(mcontext, "CurrentCity", "");
		// Missing extras default to 0, giving (0,0) unless the preference check in init() or a POI
		// pick replaces it.
		startLatLng=new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
		times=TimeUtils.getCurrentTimeInString(TimeUtils.DEFAULT_DATE_FORMAT);
		yytime=times;
		init();
	}
	@SuppressLint("NewApi")
	private void init() {
		Utils.Init(this, "预约司机");
		tvcfd=(TextView) findViewById(R.id.tvcfd);
		tvzd=(TextView) findViewById(R.id.tvzd);
		llcf=(LinearLayout) findViewById(R.id.llcf);
		llzd=(LinearLayout) findViewById(R.id.llzd);
		lltime=(LinearLayout) findViewById(R.id.lltime);
		llnum=(LinearLayout) findViewById(R.id.llnum);
		tvnum=(TextView) findViewById(R.id.tvnum);
		tvdate=(TextView) findViewById(R.id.tvdate);
		btcommit=(Button) findViewById(R.id.bt);
		tvphone=(TextView) findViewById(R.id.tvphone);
		// The start label is prefilled from the saved "address", and the phone field from the
		// saved "MOBILE".
		tvcfd.setText((String)SPUtils.get(mcontext, "address",""));
		tvnum.setText("1人");
		tvdate.setText(yytime);
		tvphone.setText((String)SPUtils.get(mcontext, "MOBILE",""));
		// Once a location fix has saved "lat" and "lon", this replaces the point read from the
		// intent just above.
		if (SPUtils.contains(mcontext, "lat")) {
		startLatLng=new LatLng(Double.valueOf((String)SPUtils.get(mcontext, "lat","")), 
				Double.valueOf((String)SPUtils.get(mcontext, "lon", "")));
		}
		llphone=(LinearLayout) findViewById(R.id.llphone);
		llphone.setOnClickListener(new NoDoubleClickListener(this) {
			@Override
			public void onClick(View v) {
					super.onClick(v);
			}
			@Override
			public void onNoDoubleClick(View v) {
				// Confirm copies the entry as typed, so confirming an empty entry clears tvphone
				// and makes the next commit fail the phone check.
				View view=View.inflate(YYActivity.this, R.layout.view_phone, null);
				Button confirmButton=(Button) view.findViewById(R.id.button1);
				Button cancelButton=(Button) view.findViewById(R.id.button2);
				final MyDialog dialog=new MyDialog(YYActivity.this, 0, 0, view, R.style.dialog);
				dialog.setTitle("请输入手机号");
				final EditText phoneEdit=(EditText) view.findViewById(R.id.et);
				dialog.setContentView(view);
				Window alertWindow = dialog.getWindow();                      
				WindowManager windowManager =getWindowManager();          
				Display display = windowManager.getDefaultDisplay();        
				WindowManager.LayoutParams lParams = alertWindow.getAttributes();        
				// Sizes the dialog to 20% of the screen height and 70% of the width; on a
				// 1080x1920 display that is 756 wide by 384 tall.
				lParams.height = (int) (display.getHeight() * 0.2);      
				lParams.width = (int) (display.getWidth() * 0.7);
				alertWindow.setAttributes(lParams); 
				dialog.show();
				confirmButton.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						tvphone.setText(phoneEdit.getText().toString());
						dialog.dismiss();
					}
				});
				cancelButton.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		// The driver-count choices: the title is displayed and in tvnum, and num is parsed into
		// sjnum.
		counts=new ArrayList<TBean>();
		counts.add(new TBean("1人", "1"));
		counts.add(new TBean("2人", "2"));
		counts.add(new TBean("3人", "3"));
		counts.add(new TBean("4人", "4"));
		counts.add(new TBean("5人", "5"));
		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
		
		btcommit.setOnClickListener(new NoDoubleClickListener(this) {
			@Override
			public void onClick(View v) {
					super.onClick(v);
			}
			@Override
			public void onNoDoubleClick(View v) {
				// Checks run in order and only the first failure is reported; with both date and
				// phone empty, only the date message shows. The destination is not checked, so an
				// order can go out with an empty endaddress.
				boolean isShow=false;
				if(sjnum==0){
					sweetAlertDialog.setTitleText("请先选择司机人数");
					isShow=true;
				}else if(tvdate.getText().toString().equals("")){
					sweetAlertDialog.setTitleText("请选择预约时间");
					isShow=true;
				}else if(tvcfd.getText().toString().equals("")){
					sweetAlertDialog.setTitleText("请选择出发地");
					isShow=true;
				}else if(tvphone.getText().toString().equals("")){
					sweetAlertDialog.setTitleText("请输入手机号");
					isShow=true;
				}
				// Registered on every click; it only dismisses the dialog.
				sweetAlertDialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
						}
				});
				System.out.println("isshow"+isShow);
				if(isShow){
					sweetAlertDialog.show();
				}else{
					xd();
				}
			}
		});
		llcf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request codes 100 and 101 differ, but onActivityResult branches on the
				// result code, so whatever POIActivity returns decides start or destination.
				Intent intent=new Intent(YYActivity.this, POIActivity.class);
				intent.putExtra("path", "yy");
				intent.putExtra("act", "sf");
				startActivityForResult(intent, 100);
			}
		});
		llzd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(YYActivity.this, POIActivity.class);
					intent.putExtra("path", "yy");
					intent.putExtra("act", "zd");
					startActivityForResult(intent, 101);
				}
		});
		lltime.setOnClickListener(new NoDoubleClickListener(this) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
				}
				@Override
				public void onNoDoubleClick(View v) {
					// 时间选择器
					timeSelector = new TimeSelector(YYActivity.this, new TimeSelector.ResultHandler() {
						@Override
						public void handle(String time) {
							yytime=time;
							tvdate.setText(yytime);
						}
					}, times, 
							TimeUtils.getTime(TimeUtils.getCurrentTimeInLong() + 10000000000L, TimeUtils.DEFAULT_DATE_FORMAT));
					timeSelector.setTitle("选择代驾时间");
					timeSelector.show();
				}
			});
		llnum.setOnClickListener(new NoDoubleClickListener(this) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
					}
					@Override
					public void onNoDoubleClick(View v) {
						// The count dialog lists counts in a ListView whose rows show a radio
						// button for the selected position.
						View view=View.inflate(YYActivity.this, R.layout.view_people, null);
						final ListView peopleList=(ListView) view.findViewById(R.id.lv);
						Button confirmButton=(Button) view.findViewById(R.id.button1);
						final MyDialog dialog=new MyDialog(YYActivity.this, 0, 0, view, R.style.dialog);
						dialog.setContentView(view);
						Window alertWindow = dialog.getWindow();                      
						WindowManager windowManager =getWindowManager();          
						Display display = windowManager.getDefaultDisplay();        
						WindowManager.LayoutParams lParams = alertWindow.getAttributes();        
						lParams.height =lParams.height;        
						lParams.width = (int) (display.getWidth() * 0.7);      
						alertWindow.setAttributes(lParams);      
						dialog.show();
						// The adapter is fresh, so confirming without tapping a row leaves sjnum
						// and the label unchanged.
						spAdapter2= new SpAdapter2(counts, YYActivity.this);
						peopleList.setAdapter(spAdapter2);
						peopleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
												View view,
												 int position, 
												long id) {
								// Storing the position and invalidating the list redraws every
								// row, so only the tapped row's radio button is checked.
								peopleList.setSelection(position);
								spAdapter2.setSelectItem(position);
								spAdapter2.notifyDataSetInvalidated();
							}
						});
						confirmButton.setOnClickListener(new NoDoubleClickListener(YYActivity.this) {
							@Override
							public void onClick(View v) {
								super.onClick(v);
							}
							@Override
							public void onNoDoubleClick(View v) {
								System.out.println("选择===="+spAdapter2.getSelectItem());
								// Example: selecting position 2 gives counts[2], so num "3"
								// becomes sjnum 3 and the label reads "3人".
								if(spAdapter2.getSelectItem()!=-1){
									System.out.println("sjnum"+Integer.parseInt(counts.get(spAdapter2.getSelectItem()).getNum()));
									sjnum=Integer.parseInt(counts.get(spAdapter2.getSelectItem()).getNum());
									tvnum.setText(counts.get(spAdapter2.getSelectItem()).getTitle());
								}
								dialog.dismiss();
							}
						});
					}
		});
	}
	/**
	 * Builds the booking request from the current labels and coordinates and sends it. Coordinates
	 * become strings by concatenation, longitude first for each point. driver_id is blank, and
	 * type "2" and laiyuan "3" are fixed. client_phone takes the possibly edited tvphone, while
	 * laidianhaoma always uses the stored MOBILE.
	 */
	protected void xd() {
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("client_id",(String)SPUtils.get(mcontext,"CLIENTID", ""));
		map.put("yuyueshijian", tvdate.getText().toString());
		map.put("startaddress",tvcfd.getText().toString() );
		map.put("startjingdu", startLatLng.longitude+"");
		map.put("startweidu", startLatLng.latitude+"");
		map.put("driver_id","");
		map.put("startcity",city );
		map.put("client_phone",	tvphone.getText().toString());
		map.put("endaddress", tvzd.getText().toString());
		map.put("endjindu", endLatLng.longitude+"");
		map.put("endweidu", endLatLng.latitude+"");
		map.put("type", "2");
		map.put("drivercount", sjnum+"");
		map.put("laiyuan", "3");
		map.put("laidianhaoma", (String)SPUtils.get(mcontext,"MOBILE", ""));
		WebServiceUtils.callWebService(this,"ClientYuYueDriver", map, new WebServiceUtils.WebServiceCallBack(){
			@Override
			public void callBack(Object result) {
				// A null result ends the callback silently: no toast and no navigation.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result.toString());
						System.out.println("re"+result.toString());
						// Expects {"RecordSet":[{"msg":...}]}. Any msg other than "1" is shown
						// verbatim as a toast, and a malformed reply only prints its stack trace.
						JSONArray recordSet = json.getJSONArray("RecordSet");
						String msg = recordSet.getJSONObject(0).getString("msg");
						if (msg.equals("1")) {
							json.getJSONArray("RecordSet").getJSONObject(0).getString("order_number");
							Toast.makeText(YYActivity.this,"下单成功", Toast.LENGTH_SHORT).show();
							// type "1" is passed to JourneyActivity, and finish() removes this
							// screen from the back stack.
							Intent intent=new Intent(YYActivity.this, JourneyActivity.class);
							intent.putExtra("type", "1");
							startActivity(intent);
							finish();
						}else{
							Toast.makeText(YYActivity.this,msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    super.onActivityResult(requestCode, resultCode, data); 
	    // Result code 201 sets the start point and city, and 202 sets the destination; any other
	    // code, such as a cancel, leaves both untouched. The coordinates arrive as float extras,
	    // so they carry only float precision.
	    if(resultCode==201){
	    	startLatLng=new LatLng(data.getFloatExtra("lat", 0), data.getFloatExtra("lng", 0));
	    	tvcfd.setText(data.getStringExtra("name"));
	    	city=data.getStringExtra("city");
	    }else if(resultCode==202){
	    	endLatLng=new LatLng(data.getFloatExtra("lat", 0), data.getFloatExtra("lng", 0));
	    	tvzd.setText(data.getStringExtra("name"));
	    }
	}
	/**
	 * Backs the driver-count list. selectItem holds the chosen row position, or -1 for none, and
	 * getView marks that row's radio button.
	 */
	class SpAdapter2 extends BaseAdapter {
		private List<TBean> items;
		private Context context;
		private int selectItem=-1;
		public SpAdapter2(List<TBean> beans,Context context) {
			items = beans;
			this.context=context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		/**
		 * Always 0, so callers rely on positions; the click listener here uses position, not id.
		 */
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
			// Each call inflates a new row instead of reusing convertView, so every redraw
			// rebuilds the radio state from selectItem.
			View view = View.inflate(context, R.layout.sp_item, null);
			TextView tv = (TextView) view.findViewById(R.id.textView1);
			RadioButton rb=(RadioButton) view.findViewById(R.id.rb);
			tv.setText(items.get(position).getTitle());
			if(position == selectItem){
				rb.setChecked(true);
			}else{
				rb.setChecked(false);
			}
			return view;
		}
		public int getSelectItem() {
			return selectItem;
		}
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

	}
}
