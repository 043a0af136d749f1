package cn.com.norberel.info;

import android.os.Bundle;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Utils;

/**
 * 添加人才: not open yet, shows the same notice as UnOpenActivity.
 */
public class AddPersonActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_un_open);
		Utils.Init(this, "添加人才");
	}
}
