/*
 * Shows a Baidu map of the current city with driver markers, the user's located position, and a
 * foldable list of car routes loaded from a web service. onCreateView inflates the layout and
 * wires the views and map, onStart starts location updates and loads driver markers, and onStop
 * stops the updates. A position is shared through the SPUtils keys "lat" and "lon": the location
 * listener and the city POI search write them, and becoming visible or tapping the locate button
 * reads them. Both web requests are keyed on the "CurrentCity" preference. Tapping a marker or a
 * route row opens a detail activity with ids taken from the returned records.
 */
package cn.com.norberel.carpool;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.bean.CarRoteListBean;
import cn.com.norberel.info.newActivity.SafetyCenterActivity;
import cn.com.norberel.utils.AnimationUtil;
import cn.com.norberel.utils.CommonAdapter;
import cn.com.norberel.utils.LocationService;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.ViewHolder;
import cn.com.norberel.utils.WebServiceUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarPoolFragment extends Fragment implements View.OnClickListener,
        BaiduMap.OnMapStatusChangeListener, OnGetPoiSearchResultListener, BaiduMap.OnMarkerClickListener {
    private LinearLayout back;
    private TextView title;
    private View view;
    private MapView mMapView = null;
    private LinearLayout select_rl;
    /**
     * True while the route panel is down; only select_rl taps flip it, and each flip to false also
     * requests the routes.
     */
    private boolean routesFolded = true;
    private ImageView select_image;
    private LinearLayout ll_iv2;
    private LinearLayout ll_safety;
    private ListView lv;
    private TextView local_addr;
    private TextView carCount;
    /**
     * Backing list for the route adapter; refilled in place on each response and read by position
     * from the item click listener, so its order must match the adapter's rows.
     */
    private List<CarRoteListBean> data = new ArrayList<>();
    //首次定位
    private boolean isFirstLoc = true;
    private BaiduMap mBaiduMap;
    private LocationService locationService;
    /**
     * One descriptor shared by every driver marker added in getDriversLocal.
     */
    private BitmapDescriptor markerBitmap;
    private UiSettings mUiSettings;
    /**
     * Set only by the first successful fix and kept afterwards; the listener's second log call
     * reads it on every later fix.
     */
    private LatLng ll;
    private MapStatus.Builder builder;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private LocationClient mLocClient;
    private LatLng locLat;
    /**
     * Created in initMap with this fragment as its listener, so results from changeCityLocation
     * arrive in onGetPoiResult.
     */
    private PoiSearch mPoiSearch;
    private GeoCoder mSearch;
    private ImageView locaition;
    /*
     *定位SDK监听函数
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // A null fix, or a map not yet created, only shows the failure toast; nothing is saved
            // in that case.
            if (location == null || mMapView == null)
                Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
            else {
                // 定位成功回调信息，设置相关消息
                if (isFirstLoc) {
                    // Clearing the flag makes only the first fix move the camera; later fixes
                    // update the saved position and address text without overriding where the user
                    // has panned.
                    isFirstLoc = false;
                    location.getLocType();
                    // Accuracy comes from the fix radius, while the heading is fixed at 100
                    // degrees rather than read from the fix.
                    MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(100).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);

                    // With a fix at 31.2, 121.5 the camera animates to that point at zoom 17.
                    ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newMapStatus(new MapStatus.Builder().zoom(17f).target(ll).build());
                    mBaiduMap.animateMapStatus(u);
                }
                // Every fix writes its position, overwriting any position saved by
                // onGetPoiResult. Both values are stored as strings and later read back with
                // Double.valueOf.
                SPUtils.put(getActivity(), "lat", "" + location.getLatitude());
                SPUtils.put(getActivity(), "lon", "" + location.getLongitude());
                Log.e("", "lat = " + SPUtils.get(getActivity(), "lat", ""));
                Log.e("", "lat = " + ll.latitude);
                // Posting through runOnUiThread makes the label update on the main thread,
                // whatever thread delivers the fix.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Java string concatenation turns any null part into the text "null", so a
                        // fix without a street number ends with "null".
                        local_addr.setText(location.getDistrict() + location.getStreet() + location.getStreetNumber());
                    }
                });

            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        view = inflater.inflate(R.layout.activity_car_pool, null);
        initView();
        initMap();
        // Resets the "CARPOOL" preference to "0" every time the view is rebuilt, not only on first
        // creation.
        SPUtils.put(getActivity(), "CARPOOL", "0");
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 当fragment布局被显示时
        if (isVisibleToUser) {
            // This class always writes "lat" and "lon" together, so checking only "lat" guards
            // both Double.valueOf parses against the "" default.
            if (SPUtils.contains(getActivity(), "lat")) {
                LatLng ll = new LatLng(Double.valueOf((String) SPUtils.get(getActivity(), "lat", "")),
                        Double.valueOf((String) SPUtils.get(getActivity(), "lon", "")));
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    /**
     * Builds a new LocationService on each call; onStart calls it every time, so each start
     * registers mListener on a fresh service that onStop later unregisters and stops.
     */
    public void setLocation() {

        // -----------location config ------------
        locationService = new LocationService(getActivity());
        locationService.registerListener(mListener);
        //通过LocationClientOption设置LocationClient相关参数
        locationService.setLocationOption(locationService.getDefaultLocationClientOption(0));
        // 开始定位
        locationService.start();

    }

    /**
     * The city name serves as both the search city and the keyword; onGetPoiResult centres on the
     * first hit and saves it as the shared position.
     */
    public void changeCityLocation(String currentCity) {
        mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city(currentCity)
                .keyword(currentCity));
    }

    /**
     * Must run after the view is inflated, since it looks up the MapView from it; the lifecycle
     * callbacks below all use mMapView.
     */
    private void initMap() {
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        markerBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.driver_local);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // Marker taps come back to onMarkerClick, which reads the Bundle set on each marker.
        mBaiduMap.setOnMarkerClickListener(this);

    }

    private void initView() {

        carCount = (TextView) view.findViewById(R.id.cout);
        locaition = (ImageView) view.findViewById(R.id.locaition);
        lv = (ListView) view.findViewById(R.id.lv);
        // An empty ColorDrawable is transparent, which hides the default row highlight.
        lv.setSelector(new ColorDrawable());
        local_addr = (TextView) view.findViewById(R.id.local_addr);
        select_image = (ImageView) view.findViewById(R.id.select_image);
        // Starts with the up arrow to match routesFolded being true.
        select_image.setImageResource(R.mipmap.select_up);
        select_rl = (LinearLayout) view.findViewById(R.id.select_rl);
        ll_safety = (LinearLayout) view.findViewById(R.id.ll_safety);

        locaition.setOnClickListener(this);
        select_rl.setOnClickListener(this);
        ll_safety.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_safety:
                startActivity(new Intent(getActivity(), SafetyCenterActivity.class));
            break;
            case R.id.select_rl:
                // routesFolded starts true. The first tap moves the three views up and requests routes;
                // the next tap moves them back down without a request. Each later opening fetches
                // the routes again.
                if (routesFolded) {
                    AnimationUtil.TranslateUp(locaition, getContext());
                    AnimationUtil.TranslateUp(select_rl, getContext());
                    AnimationUtil.TranslateUp(ll_safety, getContext());
                    select_image.setImageResource(R.mipmap.select_down);
                    //调用接口获取线路
                    getdata();
                    routesFolded = false;//下拉
                } else {
                    AnimationUtil.TranslateDown(locaition, getContext());
                    AnimationUtil.TranslateDown(select_rl, getContext());
                    AnimationUtil.TranslateDown(ll_safety, getContext());
                    select_image.setImageResource(R.mipmap.select_up);
                    routesFolded = true;//上推
                }
                break;
            case R.id.locaition://地图移动到司机位置的中心
                // Until a fix or a city search has saved a position there is nowhere to move to.
                if (!SPUtils.contains(getActivity(), "lat")) {
                    break;
                }
                // Reads the same string pair as setUserVisibleHint, but centres at zoom 17.
                LatLng ll = new LatLng(Double.valueOf((String) SPUtils.get(getActivity(), "lat", "")),
                        Double.valueOf((String) SPUtils.get(getActivity(), "lon", "")));
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(17f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                break;
        }
    }

    /**
     * Posts the current city as "cityname" to the "CarRoute" service; the callback fills data from
     * the "RecordSet" array and binds a fresh adapter.
     */
    private void getdata() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cityname", (String) SPUtils.get(getContext(), "CurrentCity", ""));
        WebServiceUtils.callWebService(getActivity(), "CarRoute", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        JSONArray array = object.getJSONArray("RecordSet");
                        // The count label is set from the record count before any field is read,
                        // so it shows the total even if parsing stops partway.
                        carCount.setText(array.length() + "");
                        // Clearing the list instead of replacing it keeps the object that the item
                        // click listener reads, so positions index the new records.
                        if (data != null && data.size() != 0)
                            data.clear();
                        // Each record must have all five string fields; a missing one throws
                        // JSONException, which ends the loop and skips the adapter and listener
                        // setup below.
                        for (int i = 0; i < array.length(); i++) {
                            CarRoteListBean bean = new CarRoteListBean();
                            bean.setStartRoate(array.getJSONObject(i).getString("startaddress"));
                            bean.setEndRoate(array.getJSONObject(i).getString("endaddress"));
                            bean.setCout(array.getJSONObject(i).getString("carcount"));
                            bean.setCarId(array.getJSONObject(i).getString("carrouteid"));
                            bean.setTujingdian(array.getJSONObject(i).getString("tujingdian"));
                            data.add(bean);
                        }
                        // A new adapter is set on every response, so rows always reflect the
                        // latest data.
                        lv.setAdapter(new CommonAdapter<CarRoteListBean>(getActivity(), data, R.layout.item_carpool) {
                            @Override
                            public void convert(ViewHolder holder, CarRoteListBean t, final int position) {
                                holder.setText(R.id.start_addr, t.getStartRoate());
                                holder.setText(R.id.end_addr, t.getEndRoate());
                                TextView count = (TextView) holder.getView(R.id.car_cout);

                                // A count of "0" hides the number and shows the no-vehicles text;
                                // "3" shows "3" followed by the vehicle unit.
                                if (t.getCout().equals("0")) {
                                    count.setVisibility(View.INVISIBLE);
                                    holder.setText(R.id.liang,"暂无车辆");
                                } else {
                                    count.setVisibility(View.VISIBLE);
                                    holder.setText(R.id.liang,"辆");
                                    holder.setText(R.id.car_cout, t.getCout());
                                }
                            }
                        });
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(getActivity(), SelectRodeActivity.class);
                                // The route id and its waypoint string go to SelectRodeActivity
                                // under the keys "carId" and "tujingdian".
                                intent.putExtra("carId", data.get(position).getCarId());
                                intent.putExtra("tujingdian", data.get(position).getTujingdian());
                                startActivity(intent);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The raw response is logged even when parsing failed.
                    Log.d("", "rote==" + result.toString());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("", "onStart=cfragment=");
        // Location restarts and markers reload on every start, so returning to the fragment
        // refreshes both.
        setLocation();
        getDriversLocal();
    }


    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

        // 反Geo搜索
        LatLng center = mapStatus.target;
        // Requests a reverse-geocode of the centre the map settled on after a pan or zoom.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(center));

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The Bundle read here is the one set on the marker in getDriversLocal, holding
        // "driver_id" and "id".
        getDriverInfo(marker.getExtraInfo());
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume (), 实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause (), 实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        // The listener is removed before the service stops, so no fix reaches a fragment that has
        // left onStart.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
        super.onStop();
    }

    private void getDriverInfo(Bundle extraInfo) {
        // TextUtils.isEmpty is also true for null, so a marker without a driver id opens nothing.
        if (TextUtils.isEmpty(extraInfo.getString("driver_id"))
                || extraInfo.getString("driver_id") == null) return;
        Intent intent = new Intent(getActivity(), DriverInfoActivity.class);
        intent.putExtra("driver_id", extraInfo.getString("driver_id"));
        // "id" holds the carrouteid of the marker's record and is passed on unchanged.
        intent.putExtra("id", extraInfo.getString("id"));
        startActivity(intent);
    }
    /**
     * Posts the current city to "MainCarRoute" and redraws the driver markers from its "RecordSet"
     * array.
     */
    public void getDriversLocal() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cityname", (String) SPUtils.get(getContext(), "CurrentCity", ""));
        WebServiceUtils.callWebService(getActivity(), "MainCarRoute", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                if (result != null) {
                    try {
                        // Clearing the map removes every overlay, including the earlier markers,
                        // before the new set is added.
                        mBaiduMap.clear();
                        JSONObject object = new JSONObject(result.toString());
                        JSONArray array = object.getJSONArray("RecordSet");
                        for (int i = 0; i < array.length(); i++) {
                            // org.json's getString returns "null" for a JSON null, so records
                            // without a latitude get no marker; a record {"addresslatitude": null}
                            // is skipped.
                            if (!"null".equals(array.getJSONObject(i).getString("addresslatitude"))) {
                                Double lat = array.getJSONObject(i).getDouble("addresslatitude");
                                Double lon = array.getJSONObject(i).getDouble("addresslongitude");
                                //定义Maker坐标点
                                LatLng point = new LatLng(lat, lon);
                                OverlayOptions option = new MarkerOptions()
                                        .position(point)
                                        .icon(markerBitmap);
                                // The returned overlay is cast to Marker so the ids can be
                                // attached for onMarkerClick.
                                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                                Bundle extraInfo = new Bundle();
                                extraInfo.putString("driver_id", array.getJSONObject(i).getString("driver_id"));
                                extraInfo.putString("id", array.getJSONObject(i).getString("carrouteid"));
                                marker.setExtraInfo(extraInfo);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("", "Carrote==" + result.toString());
                }
            }
        });
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null result or any error code shows the city-not-found toast and leaves the map and
        // saved position untouched.
        if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "抱歉，未找到相关城市", Toast.LENGTH_LONG)
                    .show();
        } else {
            // A successful search clears all overlays, driver markers included, even when it
            // returns no POIs.
            mBaiduMap.clear();
            if (poiResult.getAllPoi().size() > 0) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(poiResult.getAllPoi().get(0).location).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                // The first POI becomes the shared position, but the next location fix overwrites
                // it, since the listener saves on every fix.
                SPUtils.put(getActivity(), "lat", "" + poiResult.getAllPoi().get(0).location.latitude);
                SPUtils.put(getActivity(), "lon", "" + poiResult.getAllPoi().get(0).location.longitude);
            }
        }

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
}
