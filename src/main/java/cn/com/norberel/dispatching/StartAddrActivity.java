/*
 * Lets the user search for a place in the saved current city, pick it from a result list, and add
 * details, name and phone; then it returns these with the place's coordinates to the caller. Each
 * edit of the address field runs afterTextChanged, which clears the coordinates, shows the list
 * and starts a search. onGetPoiResult refills the poiInfos list behind the adapter. Tapping a row
 * writes the place name back into the field, which fires another edit, and only then stores the
 * coordinates. The check button validates the fields and returns the result with the "type" extra
 * as result code.
 */
package cn.com.norberel.dispatching;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.ui.EditTextWithDel;
import cn.com.norberel.utils.AnimationUtil;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.CommonAdapter;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.ViewHolder;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 发货/收货地址
 */
public class StartAddrActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher, OnGetPoiSearchResultListener {
	private EditTextWithDel addr;
	private EditText et_addr_detail, et_name, et_phone;
	private Button check;
	private ListView poi_lv;
	private LinearLayout ll_poi;
	private Intent intent;
	private SuggestionSearch mSuggestionSearch;
	/**
	 * 1 means sender info and 2 means receiver info; any other value leaves the title and hints
	 * unset. The value is also the result code.
	 */
	private int type = 0;
	private String Saddr = null, Sname = null, Sphone = null;
	/**
	 * Set only by picking a row; any edit of the address field clears it, and the check button
	 * refuses to finish while it is null.
	 */
	private LatLng latlon = null;
	private AddrPoiAdapter adapter;
	/**
	 * The adapter's backing list, shared with it: onGetPoiResult changes it in place, so the
	 * adapter sees new results after notifyDataSetChanged.
	 */
	private List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
	/**
	 * True while the result list is shown.
	 */
	private boolean poiState = false;
	private PoiSearch mPoiSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_addr);
		mcontext = this;
		// initView must run first, because getdata writes hints and text into views that initView
		// looks up.
		initView();
		getdata();
		initPoi();
	}

	private void initPoi() {
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	private void getdata() {
		// The same intent that started this screen is filled with the result extras and handed
		// back through setResult.
		intent = getIntent();
		type = intent.getIntExtra("type", 0);
		if (type == 1) {
			Utils.Init(this, "发货信息");
			// Pre-fills the phone from the saved "MOBILE" value, or "" if none was saved.
			Sphone = (String) SPUtils.get(mcontext, "MOBILE", "");
			et_phone.setText(Sphone);
			addr.setHint("请输入发货地址");
		} else if (type == 2) {
			Utils.Init(this, "收货信息");
			et_name.setHint("请输入收货人姓名(可不填)");
			addr.setHint("请输入收货地址");
		}

	}

	private void initView() {
		addr = (EditTextWithDel) findViewById(R.id.addr);
		et_addr_detail = (EditText) findViewById(R.id.et_addr_detail);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		check = (Button) findViewById(R.id.check);
		check.setOnClickListener(this);
		poi_lv = (ListView) findViewById(R.id.poi_lv);
		ll_poi = (LinearLayout) findViewById(R.id.ll_poi);
		addr.addTextChangedListener(this);
		adapter = new AddrPoiAdapter(mcontext, poiInfos, R.layout.item_poi);
		poi_lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check:
			Sname = et_name.getText().toString().trim();
			// The two parts are joined with no separator; for example "A" and "3楼" give "A3楼".
			Saddr = addr.getText().toString().trim()
					+ et_addr_detail.getText().toString().trim();
			Sphone = et_phone.getText().toString().trim();
			// Only the searched address and the phone are required; the detail and the name may be
			// empty.
			if (TextUtils.isEmpty(addr.getText().toString().trim())
					|| TextUtils.isEmpty(Sphone)) {
				Toast.makeText(this, "请填写完整后重试！", Toast.LENGTH_SHORT).show();
			} else {
				// Only the length is checked, so any 11 characters pass.
				if (Sphone.length() != 11) {
					Toast.makeText(this, "手机格式输入有误，请重新输入！", Toast.LENGTH_SHORT)
							.show();
				} else if (latlon == null) {
					// 地址未从搜索结果中选择，没有坐标
					Toast.makeText(this, "当前坐标未获取到，请选择其他地址！",
							Toast.LENGTH_SHORT).show();
				} else {
					intent.putExtra("addr", Saddr);
					intent.putExtra("name", Sname);
					intent.putExtra("phone", Sphone);
					intent.putExtra("lat", latlon.latitude);
					intent.putExtra("lon", latlon.longitude);
					// The caller can tell sender from receiver data by the result code, 1 or 2.
					setResult(type, intent);
					finish();
				}
			}
			break;
		}

	}
	
	
    /**
     * An inner class, so row clicks can write the activity's field, list and coordinates directly.
     */
    public class AddrPoiAdapter extends CommonAdapter<PoiInfo> {

	public AddrPoiAdapter(Context context, List<PoiInfo> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, final PoiInfo info, int position) {
		TextView tv = (TextView) holder.getView(R.id.title);
		tv.setText(info.name);
		holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info.location == null) {
					Toast.makeText(mcontext, "当前坐标未获取到，请选择其他地址！",
						Toast.LENGTH_SHORT).show();
				}else{
					// setText fires afterTextChanged at once, which clears latlon and searches
					// again, so latlon must be set after this call, as it is below.
					addr.setText(info.name);
					ll_poi.setVisibility(View.GONE);
					ll_poi.setAnimation(AnimationUtil.moveToViewBottom());

					latlon = info.location;
					// Lets the next edit show the list again.
					poiState = false;
				}
			}
		});
	}

}

@Override
public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
}

@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
}

/**
 * The first edit after a pick shows the result list again; each edit drops the picked place's
 * coordinates (a pick sets them again after its own edit), and each non-empty edit searches the
 * saved current city for up to 30 places.
 */
@Override
public void afterTextChanged(Editable s) {
	latlon = null;
	if (!poiState) {
		ll_poi.setVisibility(View.VISIBLE);
		ll_poi.setAnimation(AnimationUtil.moveToViewLocation());
		poiState = true;
	}

	// An emptied field starts no search, and the list keeps showing the last results.
	if (addr.length() > 0) {
		mPoiSearch
				.searchInCity((new PoiCitySearchOption())
						.city((String) SPUtils.get(mcontext, "CurrentCity", ""))
						.keyword(addr.getText().toString().trim())
						.pageCapacity(30));
	}
	}

	@Override
	protected void onDestroy() {
		// Frees the search object before the activity is torn down; no more results are delivered
		// to this listener.
		mPoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetPoiResult(PoiResult res) {
		// Old results are dropped before the null check, and the list is told either way.
		poiInfos.clear();
		if (res == null || res.getAllPoi() == null) {
			adapter.notifyDataSetChanged();
			return;
		}
		poiInfos.addAll(res.getAllPoi());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
	}


}
