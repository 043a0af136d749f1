/*
 * Lets the user pick a destination and hands it back to the calling activity through setResult.
 * Earlier picks from the history DAO show first. Typing swaps them for live results of a city
 * keyword search, which the result listener refills. Choosing a search result saves it to history.
 * Every pick, including the saved home and company shortcuts, finishes with lat, lng, name and
 * city extras. It uses code 201 when the caller's act extra is "sf" and 202 otherwise.
 * onActivityResult takes replies from the city picker and address lookup and updates the city
 * label, cityid or the stored home and company entries.
 */
package cn.com.norberel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.bean.POIHistoryBean;
import cn.com.norberel.bean.POIHistoryInfoDao;
import cn.com.norberel.info.CityActivity;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class POIActivity extends BaseActivity {
    private TextView tvRight;
    private TextView tvMoney;
    /**
     * Holds the current search results. The result adapter is built on this same list, so a
     * clicked position indexes the row that was shown.
     */
    private List<PoiInfo> allSuggestions;
    private ListView lv;
    private ListView lv2;
    private PoiSearch mPoiSearch;
    private SuggestionSearch mSuggestionSearch;
    private EditText et;
    private POIHistoryInfoDao poiHistoryInfoDao;
    private List<POIHistoryBean> findAll;
    private Button bt;
    private TextView tvhome;
    private LinearLayout llhome;
    private LinearLayout llcom;
    private TextView tvcom;
    private int distance = 0;
    private DecimalFormat df = new DecimalFormat("#");
    private ProgressDialog proDialog;
    // POI检索结果监听
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        // A null result leaves the previous list and adapter in place. Otherwise the field and the
        // adapter are both replaced with the new list, so their positions stay aligned.
        public void onGetPoiResult(PoiResult result) {
            if (result == null) {
                System.out.println("空了==========");
                return;
            } else {
                allSuggestions = result.getAllPoi();
                lv.setAdapter(new lvadapter(POIActivity.this, allSuggestions));
            }
        }

        public void onGetPoiDetailResult(PoiDetailResult result) {
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult result) {

        }

    };
    /**
     * Stays empty until the city picker returns code 203. It is saved with each history entry and
     * returned with search and history picks, but the home and company shortcuts do not send it.
     */
    private String cityid  = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi);


        // init must run first because onItem, search and selectCity use the views and the
        // PoiSearch instance it creates.
        init();
        onItem();

        search();

        selectCity();

    }

    @Override
    protected void onDestroy() {
        // Releases the search object created in init.
        mPoiSearch.destroy();
        super.onDestroy();
    }





    /**
     * 初始化数据
     */
    private void init() {
        Utils.Init(this, "选择目的");

        tvRight = (TextView) findViewById(R.id.tv);
        llhome = (LinearLayout) findViewById(R.id.llhome);
        tvhome = (TextView) findViewById(R.id.tvhome);
        tvcom = (TextView) findViewById(R.id.tvcom);
        llcom = (LinearLayout) findViewById(R.id.llcom);
        // The hint text is shown until a company address has been stored.
        tvcom.setText((String)SPUtils.get(this,"COMPANY","设置公司的地址"));
        tvhome.setText((String)SPUtils.get(this,"HOME","设置家的地址"));
        String city = (String)SPUtils.get(this, "CurrentCity", "");
        // The city label is shown only when a current city was saved.
        if (!TextUtils.isEmpty(city)) {
            String searchCity = city.substring(0, city.length() - 1);
            tvRight.setText(city);
            tvRight.setVisibility(View.VISIBLE);
        }
        allSuggestions = new ArrayList<PoiInfo>();

        lv = (ListView) findViewById(R.id.lv);
        lv2 = (ListView) findViewById(R.id.lv2);
        et = (EditText) findViewById(R.id.et1);
        // The listener must be attached before the first keystroke, since results arrive only
        // through poiListener.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        // Starts on the history list; the result list stays hidden until the user types.
        lv2.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);

    }

    /**
     * 搜索
     */

    private void search() {
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The swap happens once. Later keystrokes, including clearing the field, keep the
                // result list visible.
                if (lv2.getVisibility() == View.VISIBLE) {
                    lv2.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                }

                // 城市名去掉最后一个字符后检索
                String cityLabel = tvRight.getText().toString();
                // Example: "北京市" becomes "北京"; an empty label (no city yet) stays empty.
                String searchCity = cityLabel.substring(0, Math.max(cityLabel.length() - 1, 0));
                // Each text change starts a new search for up to 30 results. The newest reply to
                // arrive is the one shown.
                mPoiSearch.searchInCity((new PoiCitySearchOption())
                        .city(searchCity)//城市
                        .keyword(s.toString())//关键字
                        .pageCapacity(30));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }

    /**
     * 根据位置列表
     */
    private void onItem() {
        // Reads the history once at creation. Picks saved later in this screen appear only the
        // next time it opens.
        poiHistoryInfoDao = new POIHistoryInfoDao(this);
        findAll = poiHistoryInfoDao.findAll();
        lv2.setAdapter(new lvadapter2(this, findAll));
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Reads from findAll, the same list the adapter shows, so position matches the
                // tapped row.
                double lat = findAll.get(position).getLat();
                double lng = findAll.get(position).getLng();
                String name = findAll.get(position).getName();
                String city = findAll.get(position).getCity();
                String cityid = findAll.get(position).getCityid();
                Intent intent = new Intent();
                // The caller must pass both the "path" and "act" extras; if either is missing,
                // equals throws a NullPointerException. With path "special", the result intent
                // also names MainActivity as its component.
                if (getIntent().getStringExtra("path").equals("special")) {
                    intent.setClass(POIActivity.this, MainActivity.class);
                }
                // Extras are sent as floats, so the receiver must read them as floats. A float
                // keeps about seven significant digits, so 116.404269 comes back near 116.40427.
                intent.putExtra("lat", (float) lat);
                intent.putExtra("lng", (float) lng);
                intent.putExtra("name", name);
                intent.putExtra("city", city);
                intent.putExtra("cityid",cityid);
                if (getIntent().getStringExtra("act").equals("sf")) {
                    setResult(201, intent);
                } else {
                    setResult(202, intent);
                }
                finish();


            }
        });


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                LatLng location = allSuggestions.get(position).location;
                // Some results have no coordinates; those rows show a toast and keep the screen
                // open.
                if (location == null) {
                    Toast.makeText(getApplicationContext(), "此项不可选", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    PlanNode stNode = PlanNode.withLocation(location);
                    Intent intent = new Intent();
                    if (getIntent().getStringExtra("path").equals("special")) {
                        intent.setClass(POIActivity.this, MainActivity.class);
                    }
                    POIHistoryBean mPOIHistoryBean = new POIHistoryBean();

                    mPOIHistoryBean.setLat(location.latitude);
                    mPOIHistoryBean.setLng(location.longitude);
                    mPOIHistoryBean.setName(allSuggestions.get(position).name);
                    mPOIHistoryBean.setAddress(allSuggestions.get(position).address);
                    // The city is taken from the label, which is empty if no city was ever saved
                    // or chosen.
                    mPOIHistoryBean.setCity(tvRight.getText().toString());
                    mPOIHistoryBean.setCityid(cityid);
                    mPOIHistoryBean.setId(allSuggestions.get(position).uid);
                    System.out.println("uid"+allSuggestions.get(position).uid);
                    // The pick is written to history before the result is returned, so it is
                    // listed next time.
                    poiHistoryInfoDao.insert(mPOIHistoryBean);
                    intent.putExtra("lat", (float) location.latitude);
                    intent.putExtra("lng", (float) location.longitude);
                    intent.putExtra("name", allSuggestions.get(position).name);
                    intent.putExtra("city", tvRight.getText().toString());
                    intent.putExtra("cityid",cityid);
                    Log.e("", "lat==" + location.longitude + "lon==" + location.latitude);
                    if (getIntent().getStringExtra("act").equals("sf")) {
                        setResult(201, intent);
                    } else {
                        setResult(202, intent);
                    }
                    finish();
                }

            }
        });
    }

    /**
     * 选择城市
     */
    private void selectCity() {
        LinearLayout ll_city = (LinearLayout) findViewById(R.id.ll_city);
        // onClick only defers to the base class; the city picker is opened from onNoDoubleClick.
        ll_city.setOnClickListener(new NoDoubleClickListener(this) {

            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(POIActivity.this, CityActivity.class);
                // The city picker is expected to reply with code 203, which onActivityResult
                // handles.
                startActivityForResult(intent, 1001);
            }
        });
        //选择公司地址
        llcom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty COMPANY entry means no company is set. In that case the address lookup
                // opens with act "sf" instead of returning a result.
                if (TextUtils.isEmpty((String)SPUtils.get(POIActivity.this,"COMPANY",""))){
                    Intent intent = new Intent(POIActivity.this, POIAddressActivity.class);
                    intent.putExtra("path", "address");
                    intent.putExtra("act", "sf");
                    startActivityForResult(intent, 1001);
                }else {
                    Intent intent = new Intent();
                    // Stored coordinates are strings written by onActivityResult, e.g. "39.9"
                    // parses to 39.9f.
                    intent.putExtra("lat", Float.parseFloat((String)SPUtils.get(POIActivity.this,"COMPANYLAT","")));
                    intent.putExtra("lng",  Float.parseFloat((String)SPUtils.get(POIActivity.this,"COMPANYLNG","")));
                    intent.putExtra("name",  (String) SPUtils.get(POIActivity.this,"COMPANY",""));
                    intent.putExtra("city",  (String) SPUtils.get(POIActivity.this,"COMPANYCITY",""));
                    Log.e("", getIntent().getStringExtra("act")+"");
                    if (getIntent().getStringExtra("act").equals("sf")) {
                        setResult(201, intent);
                    } else {
                        setResult(202, intent);
                    }
                    finish();
                }
            }
        });
        //选择家地址
        llhome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same flow as the company row, but keyed on HOME and launched with act "cf" and
                // request code 1002.
                if (TextUtils.isEmpty((String)SPUtils.get(POIActivity.this,"HOME",""))){
                    Intent intent = new Intent(POIActivity.this, POIAddressActivity.class);
                    intent.putExtra("path", "address");
                    intent.putExtra("act", "cf");
                    startActivityForResult(intent, 1002);
                }else {
                    Intent intent = new Intent();
                    // Parses the HOMELAT and HOMELNG strings written in onActivityResult back into
                    // float extras.
                    intent.putExtra("lat",  Float.parseFloat((String)SPUtils.get(POIActivity.this,"HOMELAT","") ));
                    intent.putExtra("lng",  Float.parseFloat((String)SPUtils.get(POIActivity.this,"HOMELNG","")));
                    intent.putExtra("name",  (String) SPUtils.get(POIActivity.this,"HOME",""));
                    intent.putExtra("city",  (String) SPUtils.get(POIActivity.this,"HOMECITY",""));
                    Log.e("", getIntent().getStringExtra("act")+"");
                    if (getIntent().getStringExtra("act").equals("sf")) {
                        setResult(201, intent);
                    } else {
                        setResult(202, intent);
                    }
                    Log.e("", "lat=="+ (String)SPUtils.get(POIActivity.this, "HOMELAT", ""));
                    finish();
                }
            }
        });
    }

    /**
     * float保留2位小数
     *
     * @param lat
     * @return
     */
    private float getDoubleFloat(float lat) {
        // Rounds to two decimals through text, e.g. 39.9876f formats as "39.99" and parses back to
        // 39.99f.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return Float.parseFloat(decimalFormat.format(lat));
    }

    /**
     * Activity之间数据传递
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // No data, e.g. when the user backs out of a child screen, changes nothing.
        if (data != null) {
            // The reply is chosen by resultCode alone. The city picker and the company lookup
            // share request code 1001, so only the code they return tells them apart.
            if (resultCode == 203) {
                String city = data.getStringExtra("city");
                tvRight.setText(city);
                cityid =   data.getStringExtra("cityid");
                Log.e("", "===tvright=="+ tvRight.getText().toString());

            } else if (resultCode == 201) {
                tvcom.setText(data.getStringExtra("name"));
                Log.e("", "lat=="+ data.getDoubleExtra("lat", 0.00));
                SPUtils.put(this,"COMPANY",data.getStringExtra("name"));
                SPUtils.put(this,"COMPANYLAT",data.getDoubleExtra("lat", 0.00)+"");
                SPUtils.put(this,"COMPANYLNG",data.getDoubleExtra("lng", 0.00)+"");
                SPUtils.put(this,"COMPANYCITY",data.getStringExtra("city"));
            } else if (resultCode == 202) {
                tvhome.setText(data.getStringExtra("name"));
                SPUtils.put(this,"HOME",data.getStringExtra("name"));
                SPUtils.put(this,"HOMELAT",data.getDoubleExtra("lat", 0.00)+"");
                SPUtils.put(this,"HOMELNG",data.getDoubleExtra("lng", 0.00)+"");
                SPUtils.put(this,"HOMECITY",data.getStringExtra("city"));

            }
        }
    }


    /**
     * Shows the name and address of each search result. A null list counts as empty, and the item
     * id is simply the position.
     */
    class lvadapter extends BaseAdapter {
        private Context context;
        private List<PoiInfo> poiList;

        public lvadapter(Context context, List<PoiInfo> allSuggestions) {
            super();
            this.context = context;
            poiList = allSuggestions;
        }

        @Override
        public int getCount() {
            return poiList == null ? 0 : poiList.size();
        }

        @Override
        public Object getItem(int position) {
            return poiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated for every call, so each row is built fresh from poiList.
            View view = View.inflate(context, R.layout.lv_position, null);
            TextView tvname = (TextView) view.findViewById(R.id.tvname);
            TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            TextView tv = (TextView) view.findViewById(R.id.tv);

            tvname.setText(poiList.get(position).name);
            tv.setText(poiList.get(position).address);



            return view;
        }

    }


    /**
     * Shows saved history entries with the same row layout as the search results. A null list
     * counts as empty.
     */
    class lvadapter2 extends BaseAdapter {
        private Context context;
        private List<POIHistoryBean> historyList;


        public lvadapter2(Context context, List<POIHistoryBean> allSuggestions) {
            super();
            this.context = context;
            historyList = allSuggestions;


        }

        @Override
        public int getCount() {
            return historyList == null ? 0 : historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = View.inflate(context, R.layout.lv_position, null);
            TextView tvname = (TextView) view.findViewById(R.id.tvname);
            TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            tvname.setText(historyList.get(position).getName());
            tv.setText(historyList.get(position).getAddress());
            return view;
        }

    }


}
