/*
 * Shows an account screen with two pages: recharge always first, and either cash withdrawal or
 * coupons second, chosen by the "type" intent extra. onCreate stores that extra in a static field,
 * builds the views and pager, then requests the account balance from the web service. The callback
 * stores the balance in the static accountmoney when the first RecordSet entry reports msg "1".
 * Two tab layouts switch pages and swap their pressed and normal backgrounds.
 */
package cn.com.norberel.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norberel.R;
import cn.com.norberel.info.fragment.CashFragment;
import cn.com.norberel.info.fragment.CouponsFragment;
import cn.com.norberel.info.fragment.RechargeFragment;
import cn.com.norberel.ui.NoScrollViewPager;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyCountActivity extends FragmentActivity {

	private TextView tv;
	private ImageView iv;
	private LinearLayout ll1, ll2;
	private LinearLayout bt1, bt2;
	private LinearLayout lllist, llmap;
	private ImageView ivlist, ivmap;
	private TextView tvRight;// 交易记录
	/**
	 * Public static, so it outlives this instance and is overwritten on each onCreate; "4" selects
	 * the cash page, any other value the coupons page.
	 */
	public static String type;// 4 提现，其他 代金券
	/**
	 * Null until a successful response, and it keeps an earlier value across instances because it
	 * is static.
	 */
	public static String accountmoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycount);
		// The extra must be present, because init calls equals on it.
		type = getIntent().getStringExtra("type");
		// Views are built before the request, so the pager exists however soon the callback runs.
		init();
		load();
	}

	private void load() {
		HashMap<String, String> mp = new HashMap<String, String>();
		// Missing ids are sent as empty strings rather than left out.
		mp.put("client_id", (String) SPUtils.get(MyCountActivity.this,
				"CLIENTID", ""));
		mp.put("clientchild_id", (String) SPUtils.get(MyCountActivity.this,
				"CLIENTCHILDID", ""));
		WebServiceUtils.callWebService(this, "ClientAccount", mp,
				new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						if (result != null) {
							Log.e("", "result==" + result);
							try {
								JSONObject json = new JSONObject(
										result.toString());
								// Expects a RecordSet array with at least one object; any parse
								// error is only printed, leaving accountmoney unchanged.
								String msg = json.getJSONArray("RecordSet")
										.getJSONObject(0).getString("msg");
								if (msg.equals("1")) {
									accountmoney = json.getJSONArray("RecordSet")
											.getJSONObject(0).getString("accountmoney");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
	}

	private void init() {
		Utils.Init(this, "我的账户");
		tvRight = (TextView) findViewById(R.id.tvRight);
		iv = (ImageView) findViewById(R.id.iv);
		tv = (TextView) findViewById(R.id.tv);
		// The records button is hidden only when CLIENTCHILDID is non-empty and not the literal
		// "null"; for example "" or "null" both show it.
		if (!TextUtils.isEmpty((String) SPUtils.get(this, "CLIENTCHILDID", ""))) {
			if (!((String) SPUtils.get(this, "CLIENTCHILDID", ""))
					.equals("null")) {
				tvRight.setVisibility(View.GONE);
			}else {
				tvRight.setVisibility(View.VISIBLE);
			}
		}else {
			tvRight.setVisibility(View.VISIBLE);
		}
		
		
		
		tvRight.setText("交易记录");
		tvRight.setOnClickListener(new NoDoubleClickListener(this) {

			@Override
			public void onClick(View v) {
				super.onClick(v);
			}

			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(MyCountActivity.this,
						RecordsListActivity.class);
				startActivity(intent);
			}
		});

		
		
		
		
		// List order fixes the page indices: 0 is recharge and 1 is cash or coupons, matching the
		// ll1 and ll2 handlers below.
		fs = new ArrayList<Fragment>();
		fs.add(new RechargeFragment());
		if (getIntent().getStringExtra("type").equals("4")) {
			iv.setImageResource(R.mipmap.count_cash);
			tv.setText("提现");
			fs.add(new CashFragment());
		} else {
			iv.setImageResource(R.mipmap.count_coupon);
			tv.setText("代金券");
			fs.add(new CouponsFragment());
		}

		ll1 = (LinearLayout) findViewById(R.id.llcz);
		ll2 = (LinearLayout) findViewById(R.id.lldyq);

		vg = (NoScrollViewPager) findViewById(R.id.vg);
		vg.setAdapter(new VgAdapter(getSupportFragmentManager(), fs));
		// Page and highlight change together, so the pressed background always marks the visible
		// page after a tab tap.
		ll2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vg.setCurrentItem(1);
				ll1.setBackgroundResource(R.mipmap.count_nomal);
				ll2.setBackgroundResource(R.mipmap.count_press);
			}
		});
		ll1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vg.setCurrentItem(0);
				ll2.setBackgroundResource(R.mipmap.count_nomal);
				ll1.setBackgroundResource(R.mipmap.count_press);
			}
		});

	}

	private NoScrollViewPager vg;
	private List<Fragment> fs;

	/**
	 * Serves the fragment list built in init unchanged, so the page count here is two.
	 */
	class VgAdapter extends FragmentPagerAdapter {
		private List<Fragment> fs;

		public VgAdapter(FragmentManager fm, List<Fragment> fs) {
			super(fm);
			this.fs = fs;
		}

		@Override
		public Fragment getItem(int position) {
			return fs.get(position);
		}

		@Override
		public int getCount() {
			return fs.size();
		}
	}

}
