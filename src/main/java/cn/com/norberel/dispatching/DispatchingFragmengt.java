/*
 * Loads the delivery fee rates for the current city from the ShouFeiBiaoZhun web service and shows
 * them in a list, one row per rate. onCreateView inflates the layout, wires the click handlers in
 * initView and makes the first request through initData. Later times the fragment becomes visible,
 * initData runs again. The callback swaps in a new list and a new adapter, and the row click
 * handler reads from that field. Tapping a row opens OrderInfoActivity for that rate, and the
 * pricing note opens a web page.
 */
package cn.com.norberel.dispatching;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norberel.R;
import cn.com.norberel.activity.WAPActivity;
import cn.com.norberel.adapter.DispatchingAdapter;
import cn.com.norberel.bean.City;
import cn.com.norberel.bean.ShoufeiBiaoZhunBean;
import cn.com.norberel.utils.DataFactory;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送服务
 */
public class DispatchingFragmengt extends Fragment{

    private ListView lv;
    private List<ShoufeiBiaoZhunBean> data  = new ArrayList<>();
    private DispatchingAdapter adapter;
     TextView text_jifei;
    private String city;
    /**
     * True until the fragment is first made visible; that first time only clears the flag and does
     * not reload, because onCreateView already calls initData.
     */
    private boolean First = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmengt_dispatching,container,false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser){
            if (!First) {
                initData();
            }else {
                First = false;
            }

        }
    }

    public void initData(){
        // A non-empty in-memory City.city wins; otherwise the city saved under "CurrentCity" is
        // read, with "" passed as the default.
        if (City.city!=null&&!City.city.equals("")){
            city = City.city;
        }else {
            city = (String) SPUtils.get(getActivity(),"CurrentCity","");
        }

        // The fee type is "4" (delivery, per the inline note) and the category is "2". The driver
        // city id, order id and phone are sent empty, and the saved longitude, latitude and client
        // id each default to "".
        HashMap<String,String> map = new HashMap<>();
        map.put("drivercityid","");
        map.put("cityname",city);
        map.put("shoufeileixing","4");//4配送
        map.put("leibie","2");
        map.put("orderid","");
        map.put("client_phone","");
        map.put("jingdu",(String)SPUtils.get(getContext(),"ADDLON",""));
        map.put("weidu",(String)SPUtils.get(getContext(),"ADDLAT",""));
        map.put("client_id",(String)SPUtils.get(getActivity(),"CLIENTID", ""));
        Log.e("----城市配送",city);
        WebServiceUtils.callWebService(getActivity(), "ShouFeiBiaoZhun", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                // A null result leaves the current rows and adapter untouched.
                if (result!=null){
                    Log.e("----1","配送"+result.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        JSONArray resultArray = jsonObject.getJSONArray("RecordSet");
                        // The old rows are cleared before the status check, and the list is told. If
                        // the response is empty or its first record's msg is not "1", no new list is
                        // loaded.
                        if (data!=null){
                            data.clear();
                            if (adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // On success both the list field and the adapter are replaced, so the row
                        // click listener reads its rows from the new list.
                        if (resultArray.length()>0&&resultArray.getJSONObject(0).getString("msg").equals("1")) {
                            data = DataFactory.jsonToArrayList(resultArray.toString(), ShoufeiBiaoZhunBean.class);//解析数据
                            adapter = new DispatchingAdapter(getActivity(), data,R.layout.item_dispatching_lv);//填充数据
                            lv.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        // If RecordSet is missing, getJSONArray throws before the clear, so the
                        // old rows stay. If only msg is missing, the throw comes after the clear
                        // and the list is left empty.
                        e.printStackTrace();
                    }
                }

            }
        });
    }
    private void initView(View view) {

        lv = (ListView) view.findViewById(R.id.lv);
        text_jifei = (TextView) view.findViewById(R.id.text_jifeishuoming);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen rate is passed serialized under "feescale" inside a bundle, together
                // with its car mode and the city the request used.
                Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("feescale",data.get(position));
                intent.putExtra("bundle",bundle);
                intent.putExtra("mode",data.get(position).getCarmode());
                intent.putExtra("city",city);
                startActivity(intent);
            }
        });

        text_jifei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a web view screen with path "car_1" and a price details title.
                Intent intent = new Intent(getActivity(), WAPActivity.class);
                intent.putExtra("path", "car_1");
                intent.putExtra("name", "价格详情");
                startActivity(intent);
            }
        });
    }

}
