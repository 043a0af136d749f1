/*
 * Lists people from the "HrList" web service and lets the user search, add or open one. onCreate
 * loads with an empty keyword, and the search button hides the keyboard and reloads with the
 * EditText text. Each successful reply replaces the beans list and sets a new LvAdapter on it.
 * Tapping a row opens PersonDetialActivity with that row's id and touxiang, which the detail
 * screen reads as its "id" and "path" extras.
 */
package cn.com.norberel.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norberel.R;
import cn.com.norberel.bean.PersonBean;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.DataFactory;
import cn.com.norberel.utils.GlideCircleTransform;
import cn.com.norberel.utils.WebServiceUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonListActivity extends BaseActivity {
    private LinearLayout llleft;
    private ListView lv;
    private Button btn;
    /**
     * Replaced rather than refilled on each successful load. The item click listener reads this
     * field, so positions index the list that the current adapter was built on.
     */
    private List<PersonBean> beans=new ArrayList<>();
    private EditText et;
    private TextView search;
    private String type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_list);
        llleft = (LinearLayout) findViewById(R.id.llleft);
        lv = (ListView) findViewById(R.id.lv);
        btn = (Button) findViewById(R.id.btn);
        llleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left header area acts as back and closes this screen.
                finish();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is not reloaded when the user comes back, because getdata is called
                // only from onCreate and from the search button.
                Intent intent=new Intent(PersonListActivity.this,AddPersonActivity.class);
                startActivity(intent);
            }
        });
        // The first load sends an empty "guanjianzi" value, the same request as searching with a
        // blank box.
        getdata("");

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(PersonListActivity.this, PersonDetialActivity.class);
                // position indexes the current beans list. The id and touxiang strings become the
                // "id" and "path" extras that PersonDetialActivity reads.
                intent.putExtra("id",beans.get(position).getId());
                intent.putExtra("path",beans.get(position).getTouxiang());
                startActivity(intent);
            }
        });
        et = (EditText) findViewById(R.id.et);
        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the focused view's window token, and then the
                // request is sent with the box's text exactly as typed.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getdata(et.getText().toString());
            }
        });
    }

    /**
     * Sends the keyword as "guanjianzi" to "HrList". On a non-null reply, DataFactory converts the
     * RecordSet array to PersonBean objects.
     */
    private void getdata(String keyword) {
        HashMap<String,String>mp=new HashMap<>();
        mp.put("guanjianzi",keyword);
        WebServiceUtils.callWebService(mcontext, "HrList", mp, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                Log.d("JinXingOrder====", "==" + result);
                if (result!=null){
                    try {
                        JSONObject json=new JSONObject(result.toString());
                        //获取具体的数据
                        JSONArray array = json.getJSONArray("RecordSet");
                        // The old list is emptied and the field then points to the list built by
                        // DataFactory. A JSONException thrown before this point leaves the old
                        // list and adapter in place.
                        beans.clear();
                        beans= DataFactory.jsonToArrayList(array.toString(),PersonBean.class);
                        // A new adapter is set on each load instead of notifying the old one; it
                        // keeps its own reference to the same list object as the field.
                        lv.setAdapter(new LvAdapter(PersonListActivity.this,beans));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * getItem returns the bean at the position, and getItemId returns the position itself.
     */
    class LvAdapter extends BaseAdapter{
        private Context context;
        private List<PersonBean> beans;

        public LvAdapter(Context context, List<PersonBean> beans) {
            this.beans=beans;
            this.context=context;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated and its views are looked up only when ListView supplies no
            // recycled row; otherwise the Holer stored in the tag is reused. Every field below
            // must be set on each call so that it overwrites the previous person's data.
            Holer holer=null;
            if (convertView==null){
                holer=new Holer();
                convertView=View.inflate(context, R.layout.lv_item_person,null);
                holer.tv1= (TextView) convertView.findViewById(R.id.tv);
                holer.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                holer.tv3= (TextView) convertView.findViewById(R.id.tv3);
                holer.iv= (ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holer);
            }else{
                holer= (Holer) convertView.getTag();
            }
            holer.tv1.setText(beans.get(position).getName());
            holer.tv3.setText(beans.get(position).getTianbiaoriqi());
            holer.tv2.setText("找一份"+beans.get(position).getYingpingangwei()+"工作");
            // An empty or null touxiang shows the bundled placeholder; otherwise the path is
            // appended to Consts.PERSONPIC and cropped round. Both branches start a Glide load
            // into the recycled ImageView, which replaces its old image.
            if(TextUtils.isEmpty(beans.get(position).getTouxiang())){
                Glide.with(context).load(R.mipmap.add_person_img).into(holer.iv);
            }else{
                Glide.with(context).load(Consts.PERSONPIC+beans.get(position).getTouxiang()).transform(new GlideCircleTransform(PersonListActivity.this))
                        .into(holer.iv);
            }
            return convertView;
        }
    }
    /**
     * Caches a row's views so that findViewById runs only once for each inflated row.
     */
    class Holer{
        TextView tv1,tv2,tv3;
        ImageView iv;
    }
}
