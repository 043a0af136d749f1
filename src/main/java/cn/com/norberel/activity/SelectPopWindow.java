/*
 * Shows a payment-type picker as a list anchored to the bottom of the screen, with one checkable
 * row per label. Tapping a row stores its index in the adapter and redraws the list, so only that
 * row's box is checked. The submit button returns the chosen label to the caller under result code
 * 202 and closes the screen. The adapter's selectItem is the only selection state the click
 * handler and the submit button share.
 */
package cn.com.norberel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norberel.R;
import cn.com.norberel.bean.CoupBean;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectPopWindow extends BaseActivity {
    private Button btn;
    private ListView lv;
    /**
     * imgs is indexed in step with payTypes, so its first payTypes.length icons must match the
     * labels in order. The third icon is never shown because the row count comes from payTypes.
     */
    private int[] imgs = new int[]{R.mipmap.wx, R.mipmap.zfb, R.mipmap.czk};
    private String[] payTypes = new String[]{"微信支付", "支付宝支付"};
    private List<CoupBean> beans;
    private String path;
    private LvAdapter lvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectpop);
        path = getIntent().getStringExtra("path");
        init();
    }

    private void init() {
        lv = (ListView) findViewById(R.id.lv);
        beans = new ArrayList<>();

        // Reads the display height and gives the window that height, anchored to the bottom, so
        // the list sits at the foot of the screen.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = height;
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);     //设置生效

        // Touching outside the window closes the screen without setting a result.
        setFinishOnTouchOutside(true);    //使Activity退出点击外面任何位置
        lvAdapter = new LvAdapter();
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Saving the index alone changes nothing on screen; notifyDataSetChanged makes
                // getView run again, so each row's check state follows the new index.
                lvAdapter.setSelectItem(i);
                lvAdapter.notifyDataSetChanged();
            }
        });
        btn = (Button) findViewById(R.id.btn_submit);
        // The submit logic is in onNoDoubleClick, and onClick only hands the click to the base
        // listener.
        btn.setOnClickListener(new NoDoubleClickListener(this) {

            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SelectPopWindow.this, FeeActivity.class);
                Log.e("", "======" + lvAdapter.getSelectItem());
                // With no row chosen the intent has no "zftype" extra, but the caller still gets
                // result 202. With row 1 chosen, payTypes[1] is sent.
                if (lvAdapter.getSelectItem() != -1) {
                    intent.putExtra("zftype", payTypes[lvAdapter.getSelectItem()]);
                }
                setResult(202, intent);
                finish();
            }
        });
    }

    /**
     * Shows one row per payTypes entry, and its selection index is read by the submit button.
     */
    class LvAdapter extends BaseAdapter {
        /**
         * -1 means nothing is selected; any other value is a row index into payTypes.
         */
        private int selectItem = -1;    //初始值为-1

        @Override
        public int getCount() {
            return payTypes.length;
        }

        @Override
        public Object getItem(int i) {
            return payTypes[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored, so each row's
            // icon, text and check state are set from scratch.
            view = View.inflate(SelectPopWindow.this, R.layout.lv_paymode, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            final ImageView iv = (ImageView) view.findViewById(R.id.iv);
            final CheckBox ck = (CheckBox) view.findViewById(R.id.ck);
            ck.setButtonDrawable(R.drawable.btselector);
            iv.setImageResource(imgs[i]);
            tv.setText(payTypes[i]);
            // Only the row whose index equals selectItem is checked. With selectItem 1, row 0 is
            // unchecked and row 1 is checked; with -1, no row is checked.
            if (i == selectItem) {
                ck.setChecked(true);
            } else {
                ck.setChecked(false);
            }
            return view;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        public int getSelectItem() {
            return selectItem;
        }
    }
}
