/*
 * Shows the drivers near the user's saved location and opens a driver's details when one is
 * tapped. onCreate sets up the views first, then loaddata reads the stored coordinates, client id
 * and city through SPUtils and sends them to the "DriverList" web service. The callback turns the
 * "RecordSet" array into beanList and hands it to a DriverListAdapter, or shows the empty-data
 * image when there are no rows. Item clicks read beanList by position, so the click handler relies
 * on beanList being the same list the adapter was given.
 */
package cn.com.norberel.designateddriver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.norberel.R;
import cn.com.norberel.adapter.DriverListAdapter;
import cn.com.norberel.bean.DriverListBean;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.DataFactory;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverListActivity extends BaseActivity {
    private ListView lv;
    /**
     * Starts empty and is replaced as a whole when the service returns rows; the item click
     * handler indexes into it, so it must stay in step with the adapter's list.
     */
    private List<DriverListBean> beanList = new ArrayList<DriverListBean>();
    private String lat;
    private String lon;
    private ImageView data_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_list);
        mcontext = this;
        // initView must run before loaddata, because the web service callback uses lv and
        // data_null.
        initView();
        loaddata();
    }

    private void loaddata() {
        lat = (String) SPUtils.get(mcontext, "lat", "");
        lon = (String) SPUtils.get(mcontext, "lon", "");
        // Both coordinates must be present; if either is still the empty default, no request is
        // made and a dialog asks the user to try again later.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("client_id",(String) SPUtils.get(mcontext, "CLIENTID", ""));
            // Longitude goes under "clientjingdu" and latitude under "clientweidu"; keep this
            // pairing when editing the request.
            map.put("clientjingdu",lon);
            map.put("clientweidu",lat);
            map.put("cityname",(String) SPUtils.get(mcontext, "CurrentCity", ""));
            WebServiceUtils.callWebService(mcontext, "DriverList", map, new WebServiceUtils.WebServiceCallBack() {
                
                @Override
                public void callBack(Object result) {
                    // A null result leaves the screen unchanged, with neither the list nor the
                    // empty image shown.
                    if (result != null) {
                        Log.d("DriverList", result.toString());
                        try {
                            JSONObject json=new JSONObject(result.toString());
                            JSONArray jsonArray = json.getJSONArray("RecordSet");
                            // An empty array shows the empty-data image and sets no adapter; a
                            // non-empty one replaces beanList, so later clicks index into the new
                            // rows.
                            if (jsonArray.length() > 0) {
                                beanList = DataFactory.jsonToArrayList(jsonArray.toString(), DriverListBean.class);
                                lv.setAdapter(new DriverListAdapter(mcontext, beanList, R.layout.item_driverlist));
                            }else{
                                data_null.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A malformed response or a missing "RecordSet" key ends up here and
                            // is shown the same way as an empty result.
                            e.printStackTrace();
                            data_null.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }else{
            Utils.getDialog(this, "未获取到当前位置信息,请稍候再试！");
        }
    }

    private void initView() {
        Utils.Init(this, "司机列表");
        data_null = (ImageView) findViewById(R.id.data_null);
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mcontext, DriverInformationActivity.class);
                // The ListView position is only valid while beanList holds exactly the rows the
                // adapter displays.
                intent.putExtra("driver_id", beanList.get(position).getDriver_id());
                startActivity(intent);
            }
        });
    }
}
