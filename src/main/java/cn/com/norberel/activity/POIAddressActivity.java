/*
 * Lets the user pick a destination place, either from saved history or by a live keyword search
 * within a chosen city, and returns it to the caller as a result Intent. onCreate wires things in
 * order: init builds the views and search client, selectCity hooks the city picker, setData loads
 * history into lv2, onItem attaches both click handlers and changeText finally starts searching on
 * each edit. allSuggestions is shared state: the search callback replaces it and the lv click
 * handler indexes into it by position. A city chosen in the picker comes back through
 * onActivityResult and updates the city label and cityid used by later searches and saved picks.
 */
package cn.com.norberel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.bean.POIHistoryBean;
import cn.com.norberel.bean.POIHistoryInfoDao;
import cn.com.norberel.info.AddressActivity;
import cn.com.norberel.info.CityActivity;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.PlanNode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Two lists share one screen: lv2 shows history until the first edit, after which lv shows search
 * hits; a pick from either ends with setResult and finish.
 */
public class POIAddressActivity extends BaseActivity {

	private TextView tvMoney;
	private LinearLayout ll;
	private TextView tvRight;
	private PoiSearch mPoiSearch;
	/**
	 * Current search hits; replaced whole by onGetPoiResult and read by position in the lv click
	 * handler, so it must stay the same list the lv adapter was built from.
	 */
	private List<PoiInfo> allSuggestions;
	private ListView lv;
	private ListView lv2;
	private EditText et;
	private POIHistoryInfoDao poiHistoryInfoDao;
	/**
	 * History rows loaded once in setData; the lv2 click handler indexes into it by position,
	 * which matches because the adapter was built from this same list.
	 */
	private List<POIHistoryBean> findAll;
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi);
		init();
		selectCity();
		setData();
		onItem();
		changeText();
	}

	@Override
	protected void onDestroy() {
		// Releases the search client created in init before the activity is torn down.
		mPoiSearch.destroy();
		super.onDestroy();
	}

	private void init() {
		Utils.Init(this, "选择目的");
		allSuggestions = new ArrayList<PoiInfo>();
		ll = (LinearLayout) findViewById(R.id.ll);
		ll.setVisibility(View.GONE);
		tvRight = (TextView) findViewById(R.id.tv);
		// Shows the last stored current city as the search city, or an empty label when none is
		// saved.
		tvRight.setText((String) SPUtils.get(POIAddressActivity.this, "CurrentCity", ""));
		tvRight.setVisibility(View.VISIBLE);
		lv = (ListView) findViewById(R.id.lv);
		lv2 = (ListView) findViewById(R.id.lv2);
		et = (EditText) findViewById(R.id.et1);
		// When opened with act equal to action, the loc extra prefills the search box; the text
		// watcher is attached later, so this alone starts no search.
		if(getIntent().getStringExtra("act").equals("action")){
			et.setText(getIntent().getStringExtra("loc"));
		}
		mPoiSearch = PoiSearch.newInstance();
		// Results arrive asynchronously in poiListener, which swaps in a new adapter for lv.
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		// The history list is shown first; the search list stays hidden until the user types.
		lv2.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
	}

	private void changeText() {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Switches from history to search results on the first change only; later edits
				// find lv2 already gone and skip this.
				if (lv2.getVisibility() == View.VISIBLE) {
					lv2.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
				String cityLabel = tvRight.getText().toString();
				// Drops the last character of the city label before searching: a three-character
				// label yields its first two, and an empty label yields an empty string because
				// Math.max keeps the end index at 0 instead of -1.
				String searchCity = cityLabel.substring(0, Math.max(cityLabel.length() - 1, 0));

				// A new search starts on every change and asks for up to 30 results; each response
				// replaces the previous list.
				mPoiSearch.searchInCity(new PoiCitySearchOption().city(searchCity).keyword(s.toString()).pageCapacity(30));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void selectCity() {
		((LinearLayout) findViewById(R.id.ll_city)).setOnClickListener(new NoDoubleClickListener(this) {
			@Override
			public void onClick(View v) {
				super.onClick(v);
			}

			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(POIAddressActivity.this, CityActivity.class);
				// Request code 1001 opens the city picker; its answer is handled in
				// onActivityResult, which acts only on result code 203.
				startActivityForResult(intent, 1001);
			}
		});
	}

	private void setData() {
		poiHistoryInfoDao = new POIHistoryInfoDao(this);
		// History is read once per screen, so a row saved during this visit appears only the next
		// time the screen opens.
		findAll = poiHistoryInfoDao.findAll();
		lv2.setAdapter(new lvadapter2(this, findAll));
	}

	/**
	 * City id from the picker; stays empty until a city is chosen and is stored with each search
	 * pick.
	 */
	private String cityid = "";

	private void onItem() {

		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a history row returns its stored coordinates, name, city and city id
				// unchanged.
				double lat = findAll.get(position).getLat();
				double lng = findAll.get(position).getLng();
				String name = findAll.get(position).getName();
				String city = findAll.get(position).getCity();
				// This local cityid shadows the field, so the history row's own id is returned,
				// not the one from the city picker.
				String cityid = findAll.get(position).getCityid();

				Intent intent = new Intent();
				// The path extra only chooses the Intent's target class; the Intent is handed back
				// through setResult and never started here.
				if (getIntent().getStringExtra("path").equals("address")) {
					intent.setClass(POIAddressActivity.this, AddressActivity.class);
				} else {
					intent.setClass(POIAddressActivity.this, POIActivity.class);
				}
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("name", name);
				intent.putExtra("city", city);
				intent.putExtra("cityid", cityid);
				Log.e("", "===city=poi==" + tvRight.getText().toString());
				Log.e("", "====lat===" + lat + "===lng======" + lng);
				Log.e("", "" + getIntent().getStringExtra("act"));
				// Result code 201 is returned when act is sf and 202 for any other act, so the
				// caller tells the two kinds of pick apart by this code.
				if (getIntent().getStringExtra("act").equals("sf")) {
					setResult(201, intent);
				} else {
					setResult(202, intent);
				}
				finish();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LatLng location = allSuggestions.get(position).location;
				// Hits without coordinates cannot be returned, so they are refused with a toast
				// and the screen stays open.
				if (location == null) {
					Toast.makeText(getApplicationContext(), "此项不可选", Toast.LENGTH_SHORT).show();
				} else {
					PlanNode.withLocation(location);
					Intent intent = new Intent();
					if (getIntent().getStringExtra("path").equals("address")) {
						intent.setClass(POIAddressActivity.this, AddressActivity.class);
					} else {
						intent.setClass(POIAddressActivity.this, POIActivity.class);
					}
					POIHistoryBean mPOIHistoryBean = new POIHistoryBean();
					mPOIHistoryBean.setLat(location.latitude);
					mPOIHistoryBean.setLng(location.longitude);
					mPOIHistoryBean.setName(allSuggestions.get(position).name);
					mPOIHistoryBean.setAddress(allSuggestions.get(position).address);
					// The city saved is the full label text, not the shortened name used for
					// searching.
					mPOIHistoryBean.setCity(tvRight.getText().toString());
					mPOIHistoryBean.setCityid(cityid);
					mPOIHistoryBean.setId(allSuggestions.get(position).uid);
					System.out.println("uid" + allSuggestions.get(position).uid);
					// The pick is saved to history before returning, so it shows in lv2 the next
					// time this screen opens.
					poiHistoryInfoDao.insert(mPOIHistoryBean);
					intent.putExtra("lat", location.latitude);
					intent.putExtra("lng", location.longitude);
					intent.putExtra("name", allSuggestions.get(position).name);
					intent.putExtra("city", tvRight.getText().toString());
					intent.putExtra("cityid", cityid);
					Log.e("", "===city=poi=2=" + tvRight.getText().toString());
					if (getIntent().getStringExtra("act").equals("sf")) {
						setResult(201, intent);
					} else {
						setResult(202, intent);
					}
					finish();
				}
			}
		});
	}

	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}

		@Override
		public void onGetPoiResult(PoiResult result) {
			// A null response leaves the previous results and adapter in place.
			if (result == null) {
				System.out.println("空了==========");

			} else {
				// If getAllPoi yields null, lvadapter.getCount reports 0 and the list shows empty.
				allSuggestions = result.getAllPoi();
				lv.setAdapter(new lvadapter(POIAddressActivity.this, allSuggestions));
			}
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult result) {

		}
	};

	/**
	 * Rounds to two decimals by formatting and reparsing: 1.006f formats as 1.01 and parses back
	 * to 1.01f.
	 */
	private float getDoubleFloat(float start) {
		DecimalFormat df = new DecimalFormat("0.00");    // 保留两位小数，这里第一个是0
		return Float.parseFloat(df.format(start));
	}

	/**
	 * Adapter for search hits showing each place's name and address; it holds the list it was
	 * given, so its positions match allSuggestions.
	 */
	class lvadapter extends BaseAdapter {
		private Context context;
		private List<PoiInfo> suggestions;

		public lvadapter(Context context, List<PoiInfo> allSuggestions) {
			this.context = context;
			this.suggestions = allSuggestions;
		}

		@Override
		public int getCount() {
			return suggestions == null ? 0 : suggestions.size();
		}

		@Override
		public Object getItem(int position) {

			return suggestions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh on every call; convertView is not reused.
			View view = View.inflate(context, R.layout.lv_position, null);
			TextView tvname = (TextView) view.findViewById(R.id.tvname);
			TextView tvd = (TextView) view.findViewById(R.id.tvDistance);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tvname.setText(suggestions.get(position).name);
			tv.setText(suggestions.get(position).address);
			return view;
		}
	}

	/**
	 * Same row layout as lvadapter, filled from saved history entries instead of search hits.
	 */
	class lvadapter2 extends BaseAdapter {
		private Context context;
		private List<POIHistoryBean> histories;

		public lvadapter2(Context context, List<POIHistoryBean> allSuggestions) {
			this.context = context;
			this.histories = allSuggestions;
		}

		@Override
		public int getCount() {
			return histories == null ? 0 : histories.size();
		}

		@Override
		public Object getItem(int position) {

			return histories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.lv_position, null);
			TextView tvname = (TextView) view.findViewById(R.id.tvname);
			TextView tvd = (TextView) view.findViewById(R.id.tvDistance);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tvname.setText(histories.get(position).getName());
			tv.setText(histories.get(position).getAddress());
			return view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the city picker's reply with result code 203 and non-null data changes state; every
		// other result is ignored.
		if (data != null) {
			if (resultCode == 203) {
				String city = data.getStringExtra("city");
				tvRight.setText(city);
				// Label and cityid are updated together, so later searches and saved picks refer
				// to the same city.
				cityid = data.getStringExtra("cityid");
				Log.e("", "===tvright==" + tvRight.getText().toString());
			}
		}
	}
}
