/*
 * Shows prices for the current city on four pages, one fragment per tab, in a NoScrollViewPager
 * that the four buttons switch. The city's name and id live in the public static fields city and
 * cityid. init loads them from the CurrentCity and CITYID preferences, and they are replaced when
 * CityActivity returns result code 203. A city picked this way is shown but not written back to
 * preferences, so the next launch starts again from the saved values.
 */
package cn.com.norberel.info;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norberel.R;
import cn.com.norberel.info.fragment.PriceFragment;
import cn.com.norberel.info.fragment.PriceFragment2;
import cn.com.norberel.info.fragment.PriceFragment3;
import cn.com.norberel.info.fragment.PriceFragment4;
import cn.com.norberel.ui.NoScrollViewPager;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AllPriceActivity extends FragmentActivity implements View.OnClickListener{
	
	
	private Button bt_dj,bt_jc,bt_zc,bt_ps;
	private NoScrollViewPager viewPager;
	private List<Fragment> fragments;
	/**
	 * Static, so it is shared by every instance and can be read without a reference to this
	 * activity; it keeps its value until init or onActivityResult overwrites it.
	 */
	public static String city;
	private TextView tv;
	public static String cityid;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_price);
		init();
	}
	private void init() {
		Utils.Init(this, "当前城市价格");
		tv = (TextView) findViewById(R.id.tvRight);
		tv.setVisibility(View.VISIBLE);
		city = (String) SPUtils.get(this, "CurrentCity", "");
		cityid = (String) SPUtils.get(this, "CITYID", "");
		tv.setText((String) SPUtils.get(this, "CurrentCity", ""));
		
		bt_dj = (Button) findViewById(R.id.tv_dj);
		bt_jc = (Button) findViewById(R.id.tv_jc);
		bt_zc = (Button) findViewById(R.id.tv_zc);
		bt_ps = (Button) findViewById(R.id.tv_ps);
		// The pager starts on page 0, so this button starts selected to match it.
		bt_dj.setSelected(true);
		bt_dj.setOnClickListener(this);
		bt_jc.setOnClickListener(this);
		bt_zc.setOnClickListener(this);
		bt_ps.setOnClickListener(this);
		// The order of this list fixes the page each button selects: 0 dj, 1 jc, 2 zc, 3 ps.
		fragments = new ArrayList<Fragment>();
		fragments.add(new PriceFragment());
		fragments.add(new PriceFragment2());
		fragments.add(new PriceFragment3());
		fragments.add(new PriceFragment4());
		viewPager = (NoScrollViewPager) findViewById(R.id.vg);
		viewPager.setAdapter(new VgAdapter(getSupportFragmentManager(), fragments));
		((LinearLayout)findViewById(R.id.llright)).setOnClickListener(new NoDoubleClickListener(AllPriceActivity.this) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
				}
				@Override
				public void onNoDoubleClick(View v) {
					Intent i = new Intent(AllPriceActivity.this,CityActivity.class);
					startActivityForResult(i, 1001);
				}});
	}
	
	@Override
	public void onClick(View v) {
		// All four buttons are cleared first so that only the tapped one ends up selected; an
		// unknown id would leave none selected.
		bt_dj.setSelected(false);
		bt_jc.setSelected(false);
		bt_zc.setSelected(false);
		bt_ps.setSelected(false);
		switch (v.getId()) {
		case R.id.tv_dj:
			viewPager.setCurrentItem(0);
			bt_dj.setSelected(true);
			break;
		case R.id.tv_jc:
			viewPager.setCurrentItem(1);
			bt_jc.setSelected(true);
			break;
		case R.id.tv_zc:
			viewPager.setCurrentItem(2);
			bt_zc.setSelected(true);
			break;
		case R.id.tv_ps:
			viewPager.setCurrentItem(3);
			bt_ps.setSelected(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hands the pager the fragment instances built in init by position; the count is the list
	 * size, which is four here.
	 */
	class VgAdapter extends FragmentPagerAdapter{
		private List<Fragment> fragments;
		public VgAdapter(FragmentManager fm,List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(null != data){
			// Only result 203 carries a city. requestCode is not checked, so any child that
			// returns 203 with data changes the city.
			if(resultCode == 203){
				city = data.getStringExtra("city");
				cityid = data.getStringExtra("cityid");
				tv.setText(city);
				
			}
		}
	}
}
