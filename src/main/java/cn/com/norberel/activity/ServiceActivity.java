/*
 * Shows a grid of service tiles built from two parallel arrays of titles and icons. A tap sends
 * the user to another screen chosen by the tile's position, or shows a "not yet open" toast. Some
 * tiles open the shared web screen with a "name" extra for its title and a "path" extra that picks
 * its page.
 */
package cn.com.norberel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.info.PersonListActivity;
import cn.com.norberel.info.RegisterDriverActivity;
import cn.com.norberel.info.ShareRedpacketActivity;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Utils;

public class ServiceActivity extends BaseActivity {
    private GridView gv;
    /**
     * Both arrays have eight entries and are matched by index. The grid's count comes from title,
     * so image must be at least as long.
     */
    private String[] title = new String[]{"老兵人才库", "推荐有奖", "司机招募", "加盟代理", "官方网站", "折扣加油", "违章查询", "购买车辆"};
    private int[] image = new int[]{R.mipmap.service_talents, R.mipmap.xf_14, R.mipmap.xf_15, R.mipmap.xf_17,
            R.mipmap.xf_18, R.mipmap.service_oil, R.mipmap.service_weizhang, R.mipmap.service_bug};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        mcontext = this;
        // initView must run first because it assigns gv, and initData sets the adapter on it.
        initView();
        initData();
    }

    private void initData() {
        gv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return title.length;
            }

            @Override
            public Object getItem(int i) {
                return title[i];
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Each call inflates a new tile and ignores the recycled view.
                view = LayoutInflater.from(ServiceActivity.this).inflate(R.layout.item_gv_service, null);
                TextView tv = (TextView) view.findViewById(R.id.service_tv);
                ImageView img = (ImageView) view.findViewById(R.id.service_icon);
                tv.setText(title[i]);
                // The icon is set as the view's background, not as its image content.
                img.setBackgroundResource(image[i]);
                return view;
            }
        });
    }

    private void initView() {
        Utils.Init(this, "老兵服务");
        gv = (GridView) findViewById(R.id.gv);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions follow the title array. Positions 5 and 7 have no branch and fall
                // through to the toast, as does any other position.
                if (i == 0) {      //战友
                    Intent intent = new Intent(ServiceActivity.this, PersonListActivity.class);
                    intent.putExtra("name", "战友");
                    intent.putExtra("path", "zy");
                    startActivity(intent);
                } else if (i == 1) {   //推荐有奖
                    startActivity(new Intent(ServiceActivity.this, ShareRedpacketActivity.class));
                } else if (i == 2) {    //司机招募
                    startActivity(new Intent(ServiceActivity.this, RegisterDriverActivity.class));
                } else if (i == 3) {    //加盟代理
                    Intent intent = new Intent(ServiceActivity.this,JiaMengAct.class);
                    startActivity(intent);
                } else if (i == 4) {    //官方网站
                    // The "path" value picks which page the web screen loads, and "name" becomes
                    // its title.
                    Intent intent = new Intent(ServiceActivity.this, WAPActivity.class);
                    intent.putExtra("name", "官方网站");
                    intent.putExtra("path", "guanwang");
                    startActivity(intent);
                } else if (i == 6) {  //违章查询
                    Intent intent = new Intent(ServiceActivity.this, WAPActivity.class);
                    intent.putExtra("name", "违章查询");
                    intent.putExtra("path", "weizhang");
                    startActivity(intent);
                } else {
                    Toast.makeText(ServiceActivity.this, "暂未开通，尽请期待", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
