/*
 * Shows a Baidu map for booking a designated driver, keeps the pickup point in the fields lat,
 * lon, city and address, and places the nearby drivers on the map as markers. Location fixes, city
 * searches, map drags and reverse geocoding each overwrite those fields, and most of them then
 * call getDriverData. getDriverData reads the fields, clears the map and draws one marker per
 * returned driver, with the driver id as the marker title. Order sends the same fields, plus the
 * destination and the driver count, to the ordering service. onCreateView has to run initMap
 * before setLocation, and initView before initAnim, because later steps use the map and views that
 * earlier steps create.
 */
package cn.com.norberel.designateddriver;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.activity.POIActivity;
import cn.com.norberel.activity.WAPActivity;
import cn.com.norberel.bean.DriverListBean;
import cn.com.norberel.bean.TBean;
import cn.com.norberel.info.JourneyActivity;
import cn.com.norberel.info.newActivity.SafetyCenterActivity;
import cn.com.norberel.ui.MyDialog;
import cn.com.norberel.utils.DataFactory;
import cn.com.norberel.utils.LocationService;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指定代驾地图定位
 */

public class designatedDriverFragmengt extends Fragment implements View.OnClickListener, OnGetPoiSearchResultListener, OnGetGeoCoderResultListener ,BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener{
    private TextView tv_renshu;
    private int state = 1;
    private boolean FirstLocation = true;
    private MapView bmapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private PoiSearch mPoiSearch = null;
    private TextView price;

    private LocationService locationService;
    /**
     * Current city name. It comes from the "CurrentCity" preference, a location fix, a city search
     * or a destination pick, and it is sent to the driver, price and order services.
     */
    private String city;
    /**
     * Longitude and latitude of the pickup point, kept as decimal strings. A location fix, a map
     * drag or a city search can set them, and all three end in getDriverData.
     */
    private String lon;
    private String lat;
    private AnimatorSet animatorSet;
    /**
     * Text of the pickup place. It is set from the street and street number of a fix, from a POI
     * address, or from a reverse-geocoded POI name, and Order shows it and sends it.
     */
    private String address;
    private ImageView locaition,centerMarker;
    private TextView tv_place,price_detail;
    private LinearLayout ll_driverList,ll_safety,ll_orderbtn;
    private BitmapDescriptor markerBitmap;
    private GeoCoder mSearch;
    /**
     * Replaced by the parsed list on each successful DriverList response and cleared at the start
     * of every response.
     */
    private List<DriverListBean> beanlist = new ArrayList<>();
    /**
     * Lets setUserVisibleHint skip the first visible call and recenter the map only on later ones.
     */
    private Boolean frist = true;
    private TextView  tv_togo;
    /**
     * Destination coordinates from the POI picker. Order reads this only when tv_togo has text.
     */
    private LatLng endLatLng;
    private List<TBean> counts;
    SimpleAdapter simpleAdapter;
    List<Map<String, Integer>> list;
    ListView listView;
    Dialog dialog;
    /**
     * Built anew each time the people dialog opens, so its selection starts at -1 on every open.
     */
    protected SpAdapter2 spAdapter2;
    /**
     * True until the first non-error fix arrives; that fix centers the map and may switch the app
     * city.
     */
    private Boolean FristLoc = true;
    /**
     * Set by the locate button so the next fixes recenter the map. Only the city-update branch
     * clears it again.
     */
    private Boolean LocClick = false;
    private LinearLayout subscribe;
    /**
     * Number of drivers to order. It starts at 1, the people dialog can change it to a value from
     * counts, and Order sends it as drivercount.
     */
    private int sjnum = 1;

    /**
     * Bound to the thread that constructs the fragment. The people dialog posts its label update
     * through it.
     */
    Handler handler=new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the calls below matters. initMap creates mBaiduMap, which the location
        // listener uses. initView finds centerMarker, which initAnim animates. getPrice uses the
        // city that initMap loaded.
        View view = inflater.inflate(R.layout.fragment_designated_driver,container,false);
        list = new ArrayList<>();
        initMap(view);
        setLocation();
        initView(view);
        getPrice();
        initAnim();
        return view;
    }


    /**
     * 定位监听
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix, or a server-error fix, is dropped before anything is stored or sent.
            if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                return;
            }

            // City is reloaded from preferences on every fix. Its default text applies when
            // nothing is stored yet.
            city = (String)SPUtils.get(getActivity(),"CurrentCity","暂无城市");
            SPUtils.put(getActivity(),"address",""+location.getStreet()+ location.getStreetNumber());

            address = ""+location.getStreet()+ location.getStreetNumber();
            // The label change is sent to the main thread through runOnUiThread. The coordinate
            // fields are set after it and then drive the driver query.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_place.setText(address);
                }
            });
            lat = String.valueOf(location.getLatitude());
            lon = String.valueOf(location.getLongitude());
            getDriverData();
            // Only the first fix moves the map, to zoom 18 on the fix. If the fix reports a
            // non-empty city that differs from the stored one, the new city is saved and the host
            // activity is told. The host must be a MainActivity, or the cast fails.
            if(FristLoc){
                FristLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                if (!TextUtils.isEmpty(location.getCity())&&!location.getCity().equals(city)){
                    SPUtils.put(getActivity(),"CurrentCity",location.getCity());
                    MainActivity mainActivity = (MainActivity)getActivity();
                    city = location.getCity();
                    mainActivity.changecity();
                }
            }
            // After the locate button, each fix recenters the map at zoom 18 in the same way. The
            // flag is cleared only inside the city branch below.
            if(LocClick){
                LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                if (!TextUtils.isEmpty(location.getCity())&&city!=location.getCity()){
                    SPUtils.put(getActivity(),"CurrentCity",location.getCity());
                    city = location.getCity();
                    LocClick =false;
                }
            }
        }

        // Empty callback; hotspot messages are ignored.
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    /**
     * 初始化地图和检索
     * @param view
     */
    private void initMap(View view) {
        // Empty string when no city has been stored yet, unlike the listener's default.
        city = (String)SPUtils.get(getActivity(),"CurrentCity","");
        bmapView = (MapView) view.findViewById(R.id.bmapView);
        mBaiduMap = bmapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // POI results come back to onGetPoiResult and reverse-geocode results to
        // onGetReverseGeoCodeResult, both on this fragment.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mUiSettings = mBaiduMap.getUiSettings();
        // One bitmap is shared by every driver marker that getDriverData adds.
        markerBitmap=BitmapDescriptorFactory.fromResource(R.mipmap.designated_marker);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        bmapView.showZoomControls(false);
        mUiSettings.setCompassEnabled(true);
        // Map status changes reach onMapStatusChangeFinish, and marker taps reach onMarkerClick.
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }


    /**
     * 开启定位
     */
    public void setLocation() {
        // Each call stops the previous LocationService, then builds a new one and replaces the
        // field, so onStop unregisters and stops the one still running.
        if (locationService != null) {
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
        // Option argument 0 is passed as given to getDefaultLocationClientOption. The fix
        // callbacks then go to mListener.
        locationService = new LocationService(getActivity());
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption(0));
        locationService.start();
    }


    /**
     * Finds the views and routes every clickable one to onClick. It also fills counts with the
     * five choices shown in the people dialog.
     */
    private void initView(View view) {

        tv_renshu = (TextView) view.findViewById(R.id.text_renshu);
        ll_driverList = (LinearLayout) view.findViewById(R.id.ll_driverList);
        ll_safety = (LinearLayout) view.findViewById(R.id.ll_safety);
        price = (TextView) view.findViewById(R.id.price);
        price_detail = (TextView) view.findViewById(R.id.price_detail);
        ll_orderbtn = (LinearLayout) view.findViewById(R.id.ll_orderbtn);
        ll_driverList.setOnClickListener(this);
        centerMarker = (ImageView) view.findViewById(R.id.center_marker);
        tv_place = (TextView) view.findViewById(R.id.tv_place);
        locaition = (ImageView) view.findViewById(R.id.locaition);
        locaition.setOnClickListener(this);
        price_detail.setOnClickListener(this);

        /**
         * 一键下单，下单人数
         */
        view.findViewById(R.id.rela_xiadan).setOnClickListener(this);
        view.findViewById(R.id.rela_xiadan_jia).setOnClickListener(this);

        // The reservation entry, view ll5. onClick sends its tap to YYActivity with the current
        // coordinates.
        subscribe = (LinearLayout) view.findViewById(R.id.ll5);
        subscribe.setOnClickListener(this);
        /***
         * 要去的地方
         */

        tv_togo = (TextView) view.findViewById(R.id.tv_togo);
        tv_togo.setOnClickListener(this);

         tv_place.setOnClickListener(this);

        /***
         * 安全中心
         */
        ll_safety.setOnClickListener(this);
        // Row position equals index in counts. The second field is the count parsed into sjnum.
        counts = new ArrayList<>();
        counts.add(new TBean("1人","1"));
        counts.add(new TBean("2人","2"));
        counts.add(new TBean("3人","3"));
        counts.add(new TBean("4人","4"));
        counts.add(new TBean("5人","5"));

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each case either opens another screen, opens a dialog, or
        // restarts location.
        switch (v.getId()) {
            case R.id.ll_safety:
                startActivity(new Intent(getActivity(), SafetyCenterActivity.class));
                break;
            case R.id.locaition:
                // Restarts the location service, then sets LocClick so the fixes that follow
                // recenter the map.
                setLocation();
                LocClick =true;
                break;
            case R.id.ll_driverList:
                Intent intent = new Intent(getActivity(), DriverListActivity.class);
                startActivity(intent);
                break;
            //查看价格详情
            case R.id.price_detail:
                // Opens the web price page with the stored city name and city id. The charge type
                // is "1", the same value getPrice sends.
                Intent priceIntent = new Intent(getActivity(), WAPActivity.class);
                priceIntent.putExtra("shoufeileixing","1");
                priceIntent.putExtra("city",(String)SPUtils.get(getActivity(),"CurrentCity",""));
                priceIntent.putExtra("cityid",(String)SPUtils.get(getActivity(),"CITYID",""));
                priceIntent.putExtra("path","price");
                priceIntent.putExtra("name","价格详情");
                startActivity(priceIntent);
                break;
            case R.id.tv_togo:
                Intent poiIntent = new Intent(getActivity(), POIActivity.class);
                poiIntent.putExtra("path","yy");
                poiIntent.putExtra("act","sf");
                // The picker's reply reaches onActivityResult, which checks only the result code
                // (201 or 202), not this request code 100.
                startActivityForResult(poiIntent,100);
                break;

             //增加人数
            case R.id.rela_xiadan_jia:

                // Builds the driver-count dialog from view_people. Its width is 70% of the display
                // width: on a 1080-pixel-wide display that is 756 pixels.
                final View view = View.inflate(getContext(), R.layout.view_people, null);
                final ListView peopleList = (ListView) view.findViewById(R.id.lv);
                final Button confirmButton = (Button) view.findViewById(R.id.button1);
                // This local dialog is a different object from the field of the same name, and the
                // confirm handler dismisses this one.
                MyDialog dialog = new MyDialog(getContext(),0,0,view,R.style.dialog);
                dialog.setContentView(view);
                WindowManager windowManager = getActivity().getWindowManager();
                Window alertWindow = dialog.getWindow();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lParams = alertWindow.getAttributes();
                lParams.height = lParams.height;
                lParams.width = (int) (display.getWidth() * 0.7);
                alertWindow.setAttributes(lParams);
                dialog.show();
                spAdapter2 = new SpAdapter2(counts,getContext());
                peopleList.setAdapter(spAdapter2);
                peopleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Records the tapped row as the adapter selection and invalidates the list
                        // so getView redraws every radio button, leaving only that row checked.
                        peopleList.setSelection(position);
                        spAdapter2.setSelectItem(position);
                        spAdapter2.notifyDataSetInvalidated();

                    }
                });

                // The confirm logic is in onNoDoubleClick; the onClick override only defers to the
                // parent class.
                confirmButton.setOnClickListener(new NoDoubleClickListener(getContext()) {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                    }
                    @Override
                    public void onNoDoubleClick(View v) {
                        System.out.println("选择====" + spAdapter2.getSelectItem());
                        // -1 means no row was tapped since the dialog opened. In that case the
                        // label and sjnum stay unchanged, but the dialog still closes.
                        if (spAdapter2.getSelectItem()!=-1){
                            System.out.println("sjnum" + Integer.parseInt(counts.get(spAdapter2.getSelectItem()).getNum()));
                            // The worker thread only posts back to handler. The label then shows
                            // the count field ("1" to "5"), not the title with its suffix.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable(){
                                        @Override
                                        public void run() {
                                            tv_renshu.setText(counts.get(spAdapter2.getSelectItem()).getNum());
                                        }
                                    });
                                }
                            }).start();
                            // getNum holds 1 to 5 from counts, and the value is sent as drivercount
                            // when ordering.
                            sjnum=Integer.parseInt(counts.get(spAdapter2.getSelectItem()).getNum());
                        }
                        dialog.dismiss();
                    }
                });
                break;
          //一键下单
            case R.id.rela_xiadan:

                Order();

                break;
                /**
                 * 选择预约的地方
                 */
            case R.id.ll5:
                // Passes the current coordinate strings. Before any fix, drag or city search they
                // are still null.
                Intent subscribeIntent = new Intent(getActivity(), YYActivity.class);
                subscribeIntent.putExtra("lat",lat);
                subscribeIntent.putExtra("lng",lon);
                startActivity(subscribeIntent);
                break;
        }
    }

    /**
     * 下单接口
     */
    private void Order() {
        // Asks the user to confirm with the current address shown. Nothing is sent unless the user
        // presses confirm.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setContentText("当前位置：" + address);
        sweetAlertDialog.setTitleText("提示");
        sweetAlertDialog.setConfirmText("确定");
        sweetAlertDialog.setCancelText("取消");
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });

        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // Request fields: client id and phone come from preferences, and the pickup comes
                // from the address, lon, lat and city fields.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("client_id", (String) SPUtils.get(getActivity(), "CLIENTID", ""));
                map.put("startaddress", address);
                map.put("startjingdu", lon);
                map.put("startweidu", lat);
                map.put("startcity", city);
                map.put("client_phone", (String) SPUtils.get(getActivity(), "MOBILE", ""));
                // A non-empty destination dereferences endLatLng. onActivityResult sets it and the
                // tv_togo text together, so they must stay paired. An empty destination sends three
                // empty strings instead.
                if (TextUtils.isEmpty(tv_togo.getText().toString().trim())) {
                    map.put("endaddress", "");
                    map.put("endjindu", "");
                    map.put("endweidu", "");
                } else {
                    map.put("endaddress", tv_togo.getText().toString().trim());
                    map.put("endjindu", endLatLng.longitude + "");
                    map.put("endweidu", endLatLng.latitude + "");
                }
                // Fixed request values: order type "1" and source "3".
                map.put("type", "1"); //1指定代驾
                map.put("drivercount",String.valueOf(sjnum));
                Log.e("----a",String.valueOf(sjnum));
                map.put("laiyuan", "3");
                map.put("laidianhaoma", (String) SPUtils.get(getActivity(), "MOBILE", ""));
                Log.e("ordermap", "sdfsfs====" + map);

                // The reply's first RecordSet row decides the outcome. If msg is "1", the journey
                // screen opens with type "1". Any other msg text is shown as a toast. A null
                // result or bad JSON does nothing visible.
                WebServiceUtils.callWebService(getActivity(), "ClientYiJianXiaDan", map, new WebServiceUtils.WebServiceCallBack() {
                    @Override
                    public void callBack(Object result) {
                        if (result != null) {
                            Log.e("-----aaaa--------------", result.toString());
                            JSONObject json = null;
                            try {
                                json = new JSONObject(result.toString());
                                Log.e("", "re" + result.toString());
                                String msg = json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
                                if (msg.equals("1")) {
                                    Intent intent = new Intent(getActivity(), JourneyActivity.class);
                                    intent.putExtra("type", "1");
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
         sweetAlertDialog.show();
    }

    @Override
    public void onDestroy() {
        // Frees the map view and both search objects. None of them may be used after this.
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        bmapView.onDestroy();
        mPoiSearch.destroy();
        mSearch.destroy();
    }
    @Override
    public void onStop() {
        // Stops the service created by the last setLocation call. Nothing in this class starts it
        // again on resume; only onCreateView or the locate button call setLocation.
        locationService.unregisterListener(mListener);
        locationService.stop();
        super.onStop();
    }
    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        bmapView.onResume();
    }
    //再次可见时移动到上次保存的位置
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // On every visible call after the first, the map moves back to the last point saved in the
        // "lat" and "lon" preferences. getDriverData and onGetPoiResult always save the two keys
        // together, so checking "lat" alone covers "lon".
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!frist) {
                if (SPUtils.contains(getActivity(),"lat")) {
                    LatLng ll = new LatLng(Double.valueOf((String)SPUtils.get(getActivity(),"lat","")),
                            Double.valueOf((String)SPUtils.get(getActivity(),"lon","")));
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            } else {
                frist = false;
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        bmapView.onPause();
    }
   //切换城市，找到城市中心定位
    public void changeCityLocation(String cityName) {
        // Searches the city for a POI named after the city itself. onGetPoiResult then takes the
        // first hit as the new center.
        city = cityName;
        mPoiSearch.searchInCity((new PoiCitySearchOption()).city(cityName).keyword(cityName));
    }

    /**
     * 获取代驾司机列表
     */

    public void getDriverData() {
        // Queries drivers near the lon and lat fields in the current city. Each response first
        // removes all markers and the old list, even when parsing later fails.
        HashMap<String,String> map =new HashMap<>();
        map.put("client_id",(String)SPUtils.get(getActivity(),"CLIENTID",""));
        map.put("clientjingdu",lon);
        map.put("clientweidu",lat);
        map.put("cityname",city);
        Log.d("mp=====",map.toString());
        WebServiceUtils.callWebService(getActivity(), "DriverList", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                if (result != null) {
                    try {
                        if (beanlist != null) {
                            beanlist.clear();
                        }
                        if (mBaiduMap != null) {
                            mBaiduMap.clear();
                        }
                        Log.d("results=============", result.toString());
                        JSONObject json = new JSONObject(result.toString());
                        JSONArray array = json.getJSONArray("RecordSet");
                        // Only a first row with msg "1" counts as success. The queried point is
                        // then saved for setUserVisibleHint, and every row becomes a marker.
                        if (array.length() > 0) {
                            if (array.getJSONObject(0).getString("msg").equals("1")) {
                                SPUtils.put(getActivity(),"lat",lat);
                                SPUtils.put(getActivity(),"lon",lon);
                                beanlist = DataFactory.jsonToArrayList(array.toString(), DriverListBean.class);
                                for (int i = 0; i < beanlist.size(); i++) {
                                    Double lat = Double.valueOf(beanlist.get(i).getDriverweidu());
                                    // A non-numeric driver coordinate throws NumberFormatException,
                                    // which the catch below takes, so no later driver is drawn.
                                    Double lon = Double.valueOf(beanlist.get(i).getDriverjingdu());
                                    LatLng point = new LatLng(lat, lon);
                                    OverlayOptions option = new MarkerOptions()
                                            .position(point)
                                            .icon(markerBitmap);
                                    //在地图上添加Marker，并显示
                                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                                    // The title carries the driver id, which onMarkerClick passes
                                    // on to the details screen.
                                    marker.setTitle(beanlist.get(i).getDriver_id());
                                }

                            }
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //地点搜索的回调
    @Override
    public void onGetPoiResult(PoiResult result) {
        //获取POI检索结果
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "抱歉，未找到相关城市", Toast.LENGTH_LONG).show();
        } else {
            // Clears the overlays, then takes the first POI as the new center at zoom 18. It saves
            // that point and the searched city to preferences, updates the fields, and reloads
            // drivers there.
            mBaiduMap.clear();
            if(result.getAllPoi().size() > 0){
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(result.getAllPoi().get(0).location).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                SPUtils.put(getActivity(),"lat",result.getAllPoi().get(0).location.latitude+"");
                SPUtils.put(getActivity(),"lon",result.getAllPoi().get(0).location.longitude+"");
                lat = result.getAllPoi().get(0).location.latitude+"";
                lon = result.getAllPoi().get(0).location.longitude+"";
                SPUtils.put(getActivity(),"CurrentCity",city);
                address =  result.getAllPoi().get(0).address;
                getDriverData();
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {


    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }
    /**
     * Sets up the center-pin bounce: up 30 pixels in 400 ms, then back down in 100 ms, played in
     * sequence. The listener callbacks are all empty.
     */
    private void initAnim()
    {
        ValueAnimator animUp = ObjectAnimator.ofFloat(centerMarker, "translationY", 0, -30);
        animUp.setDuration(400);
        ValueAnimator animDown = ObjectAnimator.ofFloat(centerMarker, "translationY", -30, 0);
        animDown.setDuration(100);
         animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animUp, animDown);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Runs after each pan or zoom ends: the pin bounces, the map center becomes the new pickup
     * point, the price reloads and a reverse geocode starts. getPrice does not use the new lat and
     * lon; it uses the stored ADDLON and ADDLAT.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // 启动动画
        animatorSet.start();
        // 获取地图中心位置
        LatLng center = mapStatus.target;
        lat = String.valueOf(center.latitude);
        lon = String.valueOf(center.longitude);
        getPrice();
        // 调用逆地理编码
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(center));
    }

    /**
     * 点击司机图标  跳转司机详情页
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker title holds the driver id set in getDriverData.
        Intent intent = new Intent(getActivity(),DriverInformationActivity.class);
        intent.putExtra("driver_id",marker.getTitle());
        startActivity(intent);
        return false;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    //根据经纬度逆地理编码
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On success, the first POI name near the center becomes the address and the drivers are
        // reloaded for the center coordinates. An empty POI list leaves the label and markers
        // unchanged.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "定位失败，请重新定位", Toast.LENGTH_SHORT).show();
        } else {
            if (result.getPoiList().size()>0){
                PoiInfo poi = result.getPoiList().get(0);

                address = poi.name;
                tv_place.setText(address);
            getDriverData();
            }

        }
    }
    /**
     * 获取基础价格
     */
    public void getPrice()
    {
        // Price request: it sends the current city, charge type "1", category "2" and the stored
        // ADDLON and ADDLAT. The reply's jichujiage field of the first RecordSet row is shown in
        // the price label on the main thread.
        HashMap<String,String> map = new HashMap<>();
        map.put("drivercityid","");
        map.put("cityname",city);
        map.put("shoufeileixing","1");
        map.put("leibie","2");
        map.put("orderid","");
        map.put("client_phone","");
        map.put("jingdu",(String)SPUtils.get(getContext(),"ADDLON",""));
        map.put("weidu",(String)SPUtils.get(getContext(),"ADDLAT",""));
        map.put("client_id",(String)SPUtils.get(getActivity(),"CLIENTID",""));
        Log.e("", "=map===" + map);

        WebServiceUtils.callWebService(getActivity(), "ShouFeiBiaoZhun", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                if (result != null){
                    Log.e("", "");
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        final String prices = json.getJSONArray("RecordSet").getJSONObject(0).getString("jichujiage");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                price.setText(prices);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 201){
            endLatLng = new LatLng(data.getFloatExtra("lat",0),data.getFloatExtra("lng",0));
            tv_togo.setText(data.getStringExtra("name"));
            city = data.getStringExtra("city");
        }else if (resultCode == 202){
            endLatLng = new LatLng(data.getFloatExtra("lat",0),data.getFloatExtra("lng",0));
            tv_togo.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Radio-button list for the people dialog. selectItem holds the chosen row index, or -1 for
     * none. getView inflates a new row on every call, and getItemId returns 0 for every row.
     */
    class SpAdapter2 extends BaseAdapter {
        private int selectItem = -1;

        private List<TBean> beans;
        private Context context;
        public SpAdapter2(List<TBean> beans, Context context) {
            this.beans = beans;
            this.context = context;
        }
        public int getCount() {
            return beans.size();
        }
        public Object getItem(int position) {
            return beans.get(position);
        }
        public long getItemId(int position) {
            return 0;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.sp_item, null);
            TextView tv = (TextView) view.findViewById(R.id.textView1);
            RadioButton rb= (RadioButton) view.findViewById(R.id.rb);
            tv.setText(beans.get(position).getTitle());
            if (position == selectItem) {
                rb.setChecked(true);
            } else {

                rb.setChecked(false);
            }
            return view;
        }

        public int getSelectItem() {
            return selectItem;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
    }


}
