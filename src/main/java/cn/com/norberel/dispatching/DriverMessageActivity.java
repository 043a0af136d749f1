/*
 * A screen where the user writes a short note for the driver, either by typing or by tapping a
 * goods tag. A tag tap fills the box with "我的货物是" followed by the tag. The text watcher keeps msg
 * as the trimmed text and updates a "n/ 60" counter. The check button returns msg with result code
 * 100, or shows a toast if it is empty.
 */
package cn.com.norberel.dispatching;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Utils;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * 给司机捎话
 */
public class DriverMessageActivity extends BaseActivity implements TextWatcher,View.OnClickListener {



    private TagFlowLayout mFlowLayout;
    /**
     * Labels shown as tappable tags; a tap on position 1 turns the text into 我的货物是食品.
     */
    private String[] goodsTags = new String[]
            {"生鲜蔬菜", "食品", "电子产品", "家具", "配件"};
    private EditText et_msg;
    private String  msg;
    private Button check;
    private boolean select = false;
    private TextView tv_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_message);
        mcontext = this;
        initView();
    }

    private void initView() {
        Utils.Init(this,"给司机捎话");
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        et_msg = (EditText) findViewById(R.id.et_msg);
        et_msg.addTextChangedListener(this);
        tv_count = (TextView) findViewById(R.id.tv_count);
        mFlowLayout .setAdapter(new TagAdapter<String>(goodsTags)
        {
            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                // Each label is inflated from item_gv_msg with the flow layout as its parent but
                // not attached, since the flow layout adds the returned view itself.
                tv = (TextView) LayoutInflater.from(mcontext).inflate(R.layout.item_gv_msg,
                        mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                msg = "";
                msg = "我的货物是"+goodsTags[position];
                // setText replaces anything the user typed. It also fires afterTextChanged, which
                // stores the trimmed text back into msg. Returning true marks the tap as handled.
                et_msg.setText(msg);
                tv_count.setText(et_msg.getText().length()+"/ 60");
                    return true;
            }
        });

        check = (Button) findViewById(R.id.check);
        check.setOnClickListener(this);

    }

    private TextView tv;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Because msg is trimmed, input that is only spaces counts as empty at submit. The counter
        // uses the untrimmed length, so "  ab " shows 5/ 60.
        msg = et_msg.getText().toString().trim();
        tv_count.setText(et_msg.getText().length()+"/ 60");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.check:
                if (TextUtils.isEmpty(msg)){
                    Toast.makeText(mcontext,"说点什么吧！",Toast.LENGTH_SHORT).show();
                }else {
                    // The note is added to the intent that started this screen and returned under
                    // the key "msg".
                    Intent intent = getIntent().putExtra("msg", msg);
                    setResult(100, intent);
                    finish();
                }
                break;
        }
    }
}
