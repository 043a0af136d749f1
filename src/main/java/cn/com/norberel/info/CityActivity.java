/*
 * Lets the user pick a city and hands it back to the caller with result code 203 and the extras
 * city and cityid. onCreate shows a progress dialog, builds the views in init and asks the City
 * web service for the list. The callback fills beans with FBean pairs, the id first and the name
 * second, and then attaches LvAdapter. Tapping a row returns that city and also stores its name in
 * the static City.city. Tapping the current-city text instead returns the saved CurrentCity name
 * with the saved CITYID.
 */
package cn.com.norberel.info;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norberel.R;
import cn.com.norberel.bean.City;
import cn.com.norberel.bean.FBean;
import cn.com.norberel.ui.CustomListView;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends BaseActivity {
	
	private CustomListView lv;
	private ProgressDialog dialog;
	private TextView tv;
	private List<FBean> beans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		// Shown before the request is made. It is closed when the answer arrives, even a null one.
		dialog = ProgressDialog.show(CityActivity.this, "", "加载中...");
		// init must run before load, because the callback adds to beans and sets the adapter on
		// lv, and init creates both.
		init();
		load();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list's first row is a header, so items start at position 1
				City.city = "";
				Intent i = new Intent();
				// Example: position 1 is the first city, read from beans index 0.
				i.putExtra("city", beans.get(position-1).getSecond()); 
				i.putExtra("cityid", beans.get(position-1).getFirst()); 
				City.city = beans.get(position-1).getSecond();
				setResult(203, i);
				finish();
			}
		});
	}
	private void load() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "2");
		map.put("cityid", "");
		WebServiceUtils.callWebService(CityActivity.this, "City",
				map, new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						// Dismissed before parsing, so a null result or a JSON error does not
						// leave it on screen.
						dialog.dismiss();
						if(null != result){
							try {
								
								JSONObject json = new JSONObject(result.toString());
					    		// Each RecordSet row becomes one bean, and an empty array gives an
					    		// empty list. If a row lacks cityid or cityname, the loop stops
					    		// there and the adapter is never set, so the list stays blank.
					    		for(int i=0;i<json.getJSONArray("RecordSet").length();i++){
					    			FBean bean = new FBean();
					    			bean.setFirst(json.getJSONArray("RecordSet").getJSONObject(i).getString("cityid"));
					    			bean.setSecond(json.getJSONArray("RecordSet").getJSONObject(i).getString("cityname"));
					    			beans.add(bean);
					    		}
								lv.setAdapter(new LvAdapter(CityActivity.this,beans));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}
				});
	}
	private void init() {
		Utils.Init(this, "选择城市");
		beans = new ArrayList<FBean>();
		tv = (TextView) findViewById(R.id.tv_city);
		lv = (CustomListView) findViewById(R.id.lv);
		tv.setText((String) SPUtils.get(this, "CurrentCity", ""));
		tv.setOnClickListener(new NoDoubleClickListener(CityActivity.this) {
			@Override
			public void onClick(View v) {
				super.onClick(v);
			}
			@Override
			public void onNoDoubleClick(View v) {
				Intent i = new Intent();
				i.putExtra("city", tv.getText().toString()); 
				// The id comes from CITYID, not from the list, so it matches the shown CurrentCity
				// name only as far as those two preferences agree.
				i.putExtra("cityid",(String) SPUtils.get(CityActivity.this, "CITYID", "")); 
				setResult(203, i);
				finish();
			}});
	}
	
	/**
	 * Shows each city's name, the second value of its FBean, one row per bean.
	 */
	class LvAdapter extends BaseAdapter{
		private List<FBean> beans;
		private Context context;
		public LvAdapter(Context context,List<FBean> beans) {
			this.beans = beans;
			this.context = context;
		}
		@Override
		public int getCount() {
			return beans.size();
		}
		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holer holer = null;
			// A new row is inflated once and its holder kept in the view's tag; a recycled row
			// gets its holder back from the tag, and only its text is reset.
			if(null == convertView){
				holer = new Holer();
				convertView = View.inflate(context, R.layout.lv_city, null);
				holer.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holer);
			}else{
				holer = (Holer) convertView.getTag();
			}
			holer.tv.setText(beans.get(position).getSecond());
			return convertView;
		}
	}
	
	class Holer{
		TextView tv2,tv3,tv,tvmoney,tv4,tv5;
		RelativeLayout rootLayout;
	}
}
