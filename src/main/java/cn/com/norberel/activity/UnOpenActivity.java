/*
 * Shows a fixed placeholder layout; it reads no extras and sets no listeners.
 */
package cn.com.norberel.activity;

import android.os.Bundle;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;

public class UnOpenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_open);
    }
}
