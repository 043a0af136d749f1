/*
 * Shows the emergency-contact layout under BaseActivity, with no behaviour of its own.
 */
package cn.com.norberel.info;

import android.os.Bundle;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;

/**
 * 紧急连系人
 * 
 *
 */
public class UrgentContactActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_urgent_contact);
	}

}
