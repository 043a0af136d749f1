/*
 * Lets the user view and set two saved addresses, a company one and a home one, kept in
 * preferences through SPUtils. On start each row shows the saved name or a prompt. Tapping a row
 * opens POIAddressActivity, and the picked place comes back in onActivityResult, which updates the
 * label and writes the name, coordinates and city under the matching keys. The result code, not
 * the request code, decides which address is written: 201 for company, 202 for home.
 */
package cn.com.norberel.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norberel.R;
import cn.com.norberel.activity.POIAddressActivity;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;

public class AddressActivity extends BaseActivity {
	
	private LinearLayout llcom,llhome;
	private TextView  tvcom,tvhome;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
        
		init();
	}

	private void init() {
		Utils.Init(this, "常用联系地址");
		tvcom = (TextView) findViewById(R.id.tvcom);
		tvhome = (TextView) findViewById(R.id.tvhome);
		llhome = (LinearLayout) findViewById(R.id.llhome);
		llcom = (LinearLayout) findViewById(R.id.llcom);
		// An empty saved name, including a key never written, counts as unset, so the prompt is
		// shown instead.
		if(TextUtils.isEmpty((String)SPUtils.get(this, "COMPANY", ""))){
			tvcom.setText("设置公司的地址");
		}else{
			tvcom.setText((String)SPUtils.get(this, "COMPANY", ""));
		}
		if(TextUtils.isEmpty((String)SPUtils.get(this, "HOME", ""))){
			tvhome.setText("设置家的地址");
		}else{
			tvhome.setText((String)SPUtils.get(this, "HOME", ""));
		}
		llhome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AddressActivity.this,POIAddressActivity.class);
				i.putExtra("path", "address");
				i.putExtra("act", "cf");
				// Home uses request 1002 with act "cf"; the company row below uses 1001 with "sf".
				startActivityForResult(i, 1002);
			}
		});
		llcom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AddressActivity.this,POIAddressActivity.class);
				i.putExtra("path", "address");
				i.putExtra("act", "sf");
				startActivityForResult(i, 1001);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent leaves both labels and preferences untouched, and so does any result code
		// other than 201 or 202.
		if(null != data){
			if(201 == resultCode){
				tvcom.setText(data.getStringExtra("name"));
				Log.e("", "lat=="+data.getDoubleExtra("lat", 0));
				SPUtils.put(this, "COMPANY", data.getStringExtra("name"));
				// Company coordinates are narrowed to float before becoming text, while the home
				// branch stores the full double as text; a missing extra is stored as "0.0".
				SPUtils.put(this, "COMPANYLAT", ""+(float)data.getDoubleExtra("lat", 0));
				SPUtils.put(this, "COMPANYLNG", ""+(float)data.getDoubleExtra("lng", 0));
				SPUtils.put(this, "COMPANYCITY", data.getStringExtra("city"));
			}else{
				if(202 == resultCode){
					tvhome.setText(data.getStringExtra("name"));
					SPUtils.put(this, "HOME", data.getStringExtra("name"));
					SPUtils.put(this, "HOMELAT", ""+data.getDoubleExtra("lat", 0));
					SPUtils.put(this, "HOMELNG", ""+data.getDoubleExtra("lng", 0));
					SPUtils.put(this, "HOMECITY", data.getStringExtra("city"));
				}
			}
		}
	}
}
