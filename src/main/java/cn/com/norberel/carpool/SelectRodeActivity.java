/*
 * Shows a carpool route on a map and lets the user tap driver markers along it. onCreate builds
 * the views and map, starts the location client, then getPlace fetches the waypoints and in turn
 * calls getRoadData, which fills the route details, places driver markers and requests a driving
 * route through those waypoints. onGetDrivingRouteResult draws the route, flattens its step points
 * into routelist, snaps the first saved location fix onto that line and reverse-geocodes the
 * snapped point into address. passByNodes, routelist, latLng and address are shared between these
 * callbacks, so they only hold values once the earlier steps in this chain have finished.
 */
package cn.com.norberel.carpool;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.activity.WAPActivity;
import cn.com.norberel.utils.DrivingRouteOverlay;
import cn.com.norberel.utils.LocationService;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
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
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.SpatialRelationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the route-plan listener in initMap, so every mSearch.drivingSearch result
 * arrives in onGetDrivingRouteResult.
 */
public class SelectRodeActivity extends Activity implements OnGetRoutePlanResultListener {

    private MapView mMapView = null;

    private BaiduMap mBaiduMap;
    private RoutePlanSearch mSearch;
    private LocationClient mLocClient;
    /**
     * Waypoints for the driving search; getPlace fills it and getRoadData passes it to the route
     * option.
     */
    ArrayList<PlanNode> passByNodes = new ArrayList<PlanNode>();
    /**
     * The location client keeps delivering fixes, but this flag lets only the first non-null fix
     * be written to preferences.
     */
    private boolean isFirstLoc = true;
    private AnimatorSet animatorSet;
    private boolean isMarker = true;
    private LocationService locationService;
    BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration.LocationMode mCurrentMode;

    /**
     * Ordered points of the drawn route, used to snap the user's position onto it; each driving
     * result appends to it and nothing here clears it.
     */
    private List<LatLng> routelist = new ArrayList<>();
    private UiSettings mUiSettings;
    /**
     * Point on the route nearest the saved location fix; set in onGetDrivingRouteResult and read
     * by insert for the start coordinates.
     */
    private LatLng latLng;
    private Button btn;
    /**
     * Filled by the reverse-geocode callback as district plus street plus the first nearby POI
     * name; stays empty until that callback succeeds.
     */
    private String address = "";
    private String carId;
    private BitmapDescriptor markerBitmap;
    private TextView start_addr, end_addr, can_usecount, price;
    private ImageView centerMarker;
    private LinearLayout ll_item, ll, ll_price;//最下面模块

    private GeoCoder geoCoder;
    /**
     * Receives results of geoCoder requests; only the reverse lookup started in
     * onGetDrivingRouteResult changes state here.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {//没有检测到结果
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> list = result.getPoiList();
                Log.e("", "list==" + list);
                // The address needs the first POI name, so a result without POIs leaves address
                // unchanged.
                if (list == null || list.isEmpty()) {
                    return;
                } else {
                    // For example, district "A", street "B" and first POI "C" give address "ABC".
                    address = result.getAddressDetail().district + result.getAddressDetail().street + list.get(0).name;
                    Log.e("", "address==" + address);
                }
            }
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {//没有检测到结果

            }

            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                String address = result.getAddress();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_rode_activity);
        initView();
        initMap();
        // carId must be read before getPlace, which sends it as carrouteid; initMap runs first so
        // the map and search objects exist when the web-service callbacks fire.
        carId = getIntent().getStringExtra("carId");
        // getPlace runs last because it needs carId, and its callbacks use mSearch and
        // markerBitmap, which initMap has already set up.
        getPlace();
    }

    /**
     * Binds the layout views and wires the two click handlers; must run before getRoadData's
     * callback writes into the text views.
     */
    private void initView() {
        centerMarker = (ImageView) findViewById(R.id.center_marker);
        btn = (Button) findViewById(R.id.btn);
        start_addr = (TextView) findViewById(R.id.start_addr);
        end_addr = (TextView) findViewById(R.id.end_addr);
        can_usecount = (TextView) findViewById(R.id.can_usecount);
        price = (TextView) findViewById(R.id.price);
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        ll = (LinearLayout) findViewById(R.id.ll);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        // Opens a confirm dialog whose confirm and cancel buttons both just dismiss it.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog dialog = new SweetAlertDialog(SelectRodeActivity.this, SweetAlertDialog.NORMAL_TYPE);
                dialog.setContentText("请选择司机");
                dialog.setTitleText("提示");
                dialog.setConfirmText("确定");
                dialog.setCancelText("取消");
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();

                    }
                });
                dialog.show();
            }
        });
        // Opens the price detail page, passing carId as carrouteid and "car" as path.
        ll_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectRodeActivity.this, WAPActivity.class);
                intent.putExtra("carrouteid", carId);
                intent.putExtra("path", "car");
                intent.putExtra("name", "价格详情");
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a two-step bounce for the centre marker: up 30 px over 400 ms, then back down over
     * 100 ms, 500 ms in all; it only builds animatorSet and does not start it.
     */
    private void initAnim() {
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

    /**
     * Requires passByNodes, mSearch and markerBitmap to be ready, which getPlace and initMap
     * ensure.
     */
    private void getRoadData() {
        // Request parameters: the saved city and client id come from preferences, with an empty
        // string as default when absent.
        HashMap<String, String> map = new HashMap<>();
        map.put("cityname", (String) SPUtils.get(this, "CurrentCity", ""));
        map.put("carrouteid", carId);
        map.put("client_id", (String) SPUtils.get(this, "CLIENTID", ""));
        Log.e("", "=map=" + map);
        WebServiceUtils.callWebService(SelectRodeActivity.this, "CarRouteDetails", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                if (result != null) {
                    Log.d("", "roteDetails==" + result.toString());
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        // The first record supplies the summary texts and route endpoints, while
                        // every record can add one driver marker.
                        JSONArray array = json.getJSONArray("RecordSet");
                        start_addr.setText(array.getJSONObject(0).getString("startaddress"));
                        end_addr.setText(array.getJSONObject(0).getString("endaddress"));
                        can_usecount.setText(array.getJSONObject(0).getString("carcount"));
                        price.setText(array.getJSONObject(0).getString("maxfeescale"));

                        for (int i = 0; i < array.length(); i++) {
                            // A JSON null latitude reads as the string "null" through getString;
                            // those records are skipped because getDouble would throw on them.
                            if (!"null".equals(array.getJSONObject(i).getString("addresslatitude"))) {
                                Double lat = array.getJSONObject(i).getDouble("addresslatitude");
                                Double lon = array.getJSONObject(i).getDouble("addresslongitude");
                                LatLng point = new LatLng(lat, lon);
                                OverlayOptions option = new MarkerOptions().position(point).icon(markerBitmap);
                                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                                // The title carries driver_id so the marker click listener can
                                // open that driver's details.
                                marker.setTitle(array.getJSONObject(i).getString("driver_id"));
                                marker.setToTop();
                            }
                        }
                        String tujingdian = array.getJSONObject(0).getString("tujingdian");

                        // Start and end nodes come only from the first record's start and end
                        // coordinates.
                        PlanNode stNode = PlanNode.withLocation(new LatLng(array.getJSONObject(0).getDouble("startaddresslatitude"), array.getJSONObject(0).getDouble("startaddresslongitude")));
                        PlanNode enNode = PlanNode.withLocation(new LatLng(array.getJSONObject(0).getDouble("endaddresslatitude"), array.getJSONObject(0).getDouble("endaddresslongitude")));

                        Log.e("", "arg0==" + passByNodes.size());
                        DrivingRoutePlanOption option = new DrivingRoutePlanOption();

                        // The result is delivered asynchronously to onGetDrivingRouteResult.
                        option.from(stNode).to(enNode).passBy(passByNodes);
                        mSearch.drivingSearch(option);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the route's waypoints, then always chains into getRoadData so the route is requested
     * even when no waypoints came back.
     */
    private void getPlace() {
        HashMap<String, String> map = new HashMap<>();
        map.put("carrouteid", carId);
        WebServiceUtils.callWebService(SelectRodeActivity.this, "CarRouteTuJingDian", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                if (result != null) {
                    try {
                        JSONArray array = new JSONObject(result.toString()).getJSONArray("RecordSet");
                        // Clearing first keeps a repeated call from doubling the waypoint list.
                        if (passByNodes != null && passByNodes.size() != 0) {
                            passByNodes.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            // Coordinates arrive as strings and are parsed with
                            // Double.parseDouble; a non-numeric value throws
                            // NumberFormatException, which this catch does not handle.
                            PlanNode node = PlanNode.withLocation(new LatLng(Double.parseDouble(array.getJSONObject(i).getString("latitude")), Double.parseDouble(array.getJSONObject(i).getString("longitude"))));
                            passByNodes.add(node);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("", "rote22==" + result.toString());
                }
                // Runs after a null result or a parse failure too, in which case the search uses
                // whatever passByNodes holds, possibly nothing.
                getRoadData();
            }
        });
    }

    private final static int accuracyCircleFillColor = 0xAAFFFF88;
    private final static int accuracyCircleStrokeColor = 0xAA00FF00;

    /**
     * Saves the first usable fix to preferences as "lat", "lon" and "address";
     * onGetDrivingRouteResult reads lat and lon back later.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix returns before isFirstLoc is cleared, so a later fix can still be the one
            // saved.
            if (location == null || mMapView == null) {
                Toast.makeText(SelectRodeActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
                return;
            }
            if (isFirstLoc) {
                isFirstLoc = false;

                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

                // Stored as strings, so readers must parse them back with Double.parseDouble.
                SPUtils.put(SelectRodeActivity.this, "lat", ll.latitude + "");
                SPUtils.put(SelectRodeActivity.this, "lon", ll.longitude + "");
                SPUtils.put(SelectRodeActivity.this, "address", location.getDistrict() + location.getStreet() + location.getStreetNumber());
            }
        }

    };

    @Override
    protected void onResume() {
        // Forwards the lifecycle event to the map view, as the map SDK requires.
        mMapView.onResume();
        super.onResume();
    }


    /**
     * Sets up the map, location client, route search and geocoder; all of these are released in
     * onDestroy.
     */
    private void initMap() {
        Utils.Init(this, "路线详情");
        mMapView = (MapView) findViewById(R.id.bmapView);
        markerBitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.driver_local);
        mBaiduMap = mMapView.getMap();

        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); //普通地图
        //去除缩放按钮
        mMapView.showZoomControls(false);

        //初始化定位:
        mLocClient = new LocationClient(this);
        // The listener is registered before start so no fix is missed.
        mLocClient.registerLocationListener(mListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度

        option.setOpenGps(true);
        //使用gps
        option.setIsNeedAddress(true);
        //需要地址信息
        option.setCoorType("bd09ll");
        //返回百度经纬度坐标
        option.setScanSpan(2);
        //设置发起定位请求的间隔，单位ms
        mLocClient.setLocOption(option);
        mLocClient.start();

        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        // Must be set before getRoadData calls drivingSearch, otherwise its result has no
        // receiver.
        mSearch.setOnGetRoutePlanResultListener(this);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(listener);

        // Returning false leaves the default marker click handling in place; markers without a
        // title are ignored by getDriverInfo.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                getDriverInfo(marker.getTitle());
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        mBaiduMap.clear();
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mSearch.destroy();
        geoCoder.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Places an order starting at latLng, so it needs a completed driving result and a saved
     * location fix first; the route id and the driver id come from the launching intent's "id" and
     * "driver_id" extras.
     */
    private void insert() {
        HashMap<String, String> map = new HashMap<>();
        map.put("client_id", (String) SPUtils.get(this, "MOBILE", ""));
        map.put("driver_id", "");//附近司机id
        map.put("carroute_id", getIntent().getStringExtra("id"));
        map.put("startjingdu", latLng.longitude + "");
        map.put("startweidu", latLng.latitude + "");//纬度
        map.put("startcity", (String) SPUtils.get(this, "CurrentCity", ""));//出发地
        map.put("client_phone", (String) SPUtils.get(this, "MOBILE", ""));
        map.put("endaddress", "");
        map.put("endjindu", "");//经度
        map.put("endweidu", "");//纬度
        map.put("drivercount", "1");
        map.put("laiyuan", "3");
        map.put("laidianhaoma", (String) SPUtils.get(this, "MOBILE", ""));
        //下单类型
        map.put("type", "2");
        Log.e("", "map==" + map);

        WebServiceUtils.callWebService(SelectRodeActivity.this, "PinCheYiJianXiaDan", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                if (result != null) {
                    Log.e("", "result==" + result);
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        String msg = json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
                        String order_id = json.getJSONArray("RecordSet").getJSONObject(0).optString("order_id");
                        // msg "1" means success and opens WaitDriverActivity with the returned
                        // order id; any other msg text is shown in a dialog.
                        if (msg.equals("1")) {
                            Toast.makeText(SelectRodeActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SelectRodeActivity.this, WaitDriverActivity.class);
                            intent.putExtra("order_id", order_id);
                            intent.putExtra("driver_id", getIntent().getStringExtra("driver_id"));
                            startActivity(intent);
                        } else {
                            Utils.getDialog(SelectRodeActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    //骑行
    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingResult) {

    }


    //步行
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingResult) {

    }

    //公交
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitResult) {

    }

    //室内
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorResult) {

    }

    //驾车
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Draws the first route line, builds routelist from its steps and snaps the saved location
        // fix onto it.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
        // An ambiguous start, end or waypoint shows the same not-found toast.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
            List<DrivingRouteLine> routeList = result.getRouteLines();
            Log.d("", "线路条数：" + routeList.size());
            // Only the first route line is drawn and used for snapping, even when several are
            // returned.
            DrivingRouteLine route = result.getRouteLines().get(0);

            List<DrivingRouteLine.DrivingStep> steps = route.getAllStep();
            Log.e("", "=steps=" + steps.get(0).getWayPoints().size());


            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
            // 拼接各路段的点，除最后一段外去掉每段末尾与下一段重复的点
            int stepNum = steps.size();
            // For example, steps [p0,p1,p2] and [p2,p3] give p0,p1 from the first and p2,p3 from
            // the last, so routelist is p0,p1,p2,p3.
            for (int i = 0; i < stepNum; i++) {
                if (i == stepNum - 1) {
                    routelist.addAll(steps.get(i).getWayPoints());
                } else {
                    routelist.addAll(steps.get(i).getWayPoints().subList(0
                            , steps.get(i).getWayPoints().size() - 1));
                }
            }
            // Snaps the first location fix onto the route, once the location listener has saved
            // "lat" and "lon"; before that there is nothing to snap.
            if (!SPUtils.contains(this, "lat")) {
                return;
            }
            // Finds the point on the polyline routelist closest to the saved fix.
            latLng = SpatialRelationUtil.getNearestPointFromLine(routelist, new LatLng(Double.parseDouble((String) SPUtils.get(this, "lat", "")), Double.parseDouble((String) SPUtils.get(this, "lon", ""))));
            // A zero latitude or longitude is taken as no usable point, so no reverse lookup is
            // made.
            if (latLng.latitude == 0.0 || latLng.longitude == 0.0) {
                return;
            } else {
                // The answer arrives in listener.onGetReverseGeoCodeResult, which sets address.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(latLng));

            }
            return;
        }
    }

    /**
     * Opens driver details for the tapped marker together with carId; an empty or null id opens
     * nothing.
     */
    private void getDriverInfo(String driver_id) {
        if (!TextUtils.isEmpty(driver_id)) {
            Intent intent = new Intent(this, DriverInfoActivity.class);
            intent.putExtra("driver_id", driver_id);
            intent.putExtra("id", carId);
            startActivity(intent);
        }
    }

}
