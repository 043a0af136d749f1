/*
 * A menu screen. Both rows use this activity as their click listener, and onClick starts the
 * screen that matches the tapped row's id.
 */
package cn.com.norberel.info.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.norberel.R;
import cn.com.norberel.info.UrgentContactActivity;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Utils;

/**
 * 安全中心: opens 实名认证 (RealNameActivity) and 紧急联系人 (UrgentContactActivity).
 */
public class SafetyCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_center);
        Utils.Init(this, "安全中心");
        // Both rows share the one onClick below, which tells them apart by view id.
        findViewById(R.id.ll_real_name).setOnClickListener(this);
        findViewById(R.id.ll_urgent_contact).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_real_name:
                startActivity(new Intent(this, RealNameActivity.class));
                break;
            case R.id.ll_urgent_contact:
                startActivity(new Intent(this, UrgentContactActivity.class));
                break;
            // Any other view id does nothing.
            default:
                break;
        }
    }
}
