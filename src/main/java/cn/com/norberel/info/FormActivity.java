package cn.com.norberel.info;

import android.os.Bundle;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Utils;

/**
 * 表单: not open yet, shows the same notice as UnOpenActivity.
 */
public class FormActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_un_open);
		Utils.Init(this, "表单");
	}
}
