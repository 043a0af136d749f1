/*
 * Shows one carpool route's driver card and path on a Baidu map, and lets the rider place a
 * one-tap order for it. onCreate sets up the views and the map, and initMap creates the
 * route-search and geocoder clients. getPlace then fetches the route's waypoints into passByNodes
 * and chains to load. load fills the card and starts a driving search through those waypoints,
 * whose result comes back in onGetDrivingRouteResult to be drawn, stitched into routelist and
 * matched against the rider's saved position. The order button asks for confirmation, then insert
 * posts the order and hands over to WaitDriverActivity; proDialog is shared by both network
 * phases.
 */
package cn.com.norberel.carpool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.activity.WAPActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.DrivingRouteOverlay;
import cn.com.norberel.utils.GlideCircleTransform;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for driving-route results from mSearch and for marker taps on
 * the map, so both kinds of callback land in this class.
 */
public class DriverInfoActivity extends BroadCastActivity implements OnGetRoutePlanResultListener, BaiduMap.OnMarkerClickListener {

    /**
     * Waypoints for the driving search; getPlace rebuilds this list and load reads it when it
     * builds the route request, so it must be filled before load runs.
     */
    ArrayList<PlanNode> passByNodes = new ArrayList<>();

    private ProgressDialog proDialog;
    private UiSettings mUiSettings;
    private GeoCoder geoCoder;
    private TextView tv1, tv_car, tv_num, tv_money;
    private ImageView iv, iv_title;
    private LinearLayout ll_price;
    private Button btn;
    private RoutePlanSearch mSearch;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Every point of the chosen driving route in travel order, appended in onGetDrivingRouteResult
     * and then used to find the route point nearest the rider.
     */
    private List<LatLng> routelist = new ArrayList<>();
    /**
     * Starts at (0,0) and is replaced by the route point nearest the rider's saved position; a
     * zero coordinate there means no reverse geocoding is done.
     */
    private LatLng latLng = new LatLng(0.0, 0.0);
    private String address = "", carrouteid = "";
    /**
     * Icon for the driver's position marker, built once in onCreate and reused by load when it
     * adds the marker.
     */
    private BitmapDescriptor markerBitmap;
    /**
     * Gates the success toast in the reverse-geocode callback; while it is false, that toast is
     * not shown.
     */
    private boolean isTure = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws an AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_driver_info);

        // The dialog shown here is dismissed in load()'s callback. It is shown again before
        // insert() and dismissed when its reply arrives.
        proDialog = ProgressDialog.show(DriverInfoActivity.this, "", "正在加载");
        Utils.Init(this, "车主信息");

        tv1 = (TextView) findViewById(R.id.tv1);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        iv = (ImageView) findViewById(R.id.iv);
        btn = (Button) findViewById(R.id.btn);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        // Marker taps go to onMarkerClick, which consumes them.
        mBaiduMap.setOnMarkerClickListener(this);
        markerBitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.driver_local);
        // initMap must run before getPlace, because the chain getPlace starts ends in load issuing
        // a search through mSearch, whose listener initMap registers.
        initMap();
        getPlace();


        // Opens the price page in WAPActivity, passing this route's id under "carrouteid" and the
        // fixed path "car".
        ll_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverInfoActivity.this, WAPActivity.class);
                intent.putExtra("carrouteid", getIntent().getStringExtra("id"));
                intent.putExtra("path", "car");
                intent.putExtra("name", "价格详情");
                startActivity(intent);
            }
        });

        // onClick defers to the superclass; the order flow itself runs in onNoDoubleClick.
        btn.setOnClickListener(new NoDoubleClickListener(this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                // Only the order button is handled; any other id falls through to default and does
                // nothing.
                switch (v.getId()) {
                    case R.id.btn:
                        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DriverInfoActivity.this, SweetAlertDialog.NORMAL_TYPE);
                        sweetAlertDialog.setContentText("确定要下单吗？");
                        sweetAlertDialog.setTitleText("提示");
                        sweetAlertDialog.setConfirmText("确定");
                        sweetAlertDialog.setCancelText("取消");
                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        // Confirming shows proDialog again before insert starts, and insert's
                        // callback dismisses it. Cancelling only closes the prompt, so no request
                        // is sent.
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                proDialog.show();
                                insert();
                            }
                        });
                        sweetAlertDialog.show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Uses the normal map style, hides the zoom buttons and turns on the compass. It creates the
     * route-search and geocoder clients and binds their listeners; onDestroy releases both
     * clients.
     */
    private void initMap() {

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mMapView.showZoomControls(false);
        // 显示指南针
        mUiSettings.setCompassEnabled(true);
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(listener);
    }


    /**
     * Geocoder callbacks. This activity only issues reverse-geocode requests, from
     * onGetDrivingRouteResult. For forward results, a successful address is read and then
     * discarded.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                result.getAddress();
            }
        }


        //反地理编码查询结果回调函数
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null or failed reverse-geocode result shows a not-found toast. A success with a
            // non-empty POI list logs the address, and toasts only when isTure is set.
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(DriverInfoActivity.this, "抱歉，未能找到结果地址", Toast.LENGTH_SHORT)
                        .show();
            }
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> poiInfoList = result.getPoiList();
                if (poiInfoList == null || poiInfoList.isEmpty()) {
                } else {
                    if (isTure) {
                        Toast.makeText(DriverInfoActivity.this, "获取到地址，请下单", Toast.LENGTH_SHORT)
                                .show();
                    }
                    Log.e("", "address==" + result.getAddress());
                }
            }
        }
    };

    /**
     * Releases the route search, clears the overlays and destroys the MapView and geocoder before
     * the superclass teardown.
     */
    @Override
    protected void onDestroy() {

        // 释放检索
        mSearch.destroy();
        mBaiduMap.clear();
        mMapView.onDestroy();
        geoCoder.destroy();
        super.onDestroy();
    }

    /**
     * Posts the stored client id, plus the driver id and route id from the launching intent, to
     * CarDriverDetails. If RecordSet[0].msg is "1", the callback fills the card, draws the driver
     * marker and starts the route search. Otherwise it shows msg in a dialog whose confirm button
     * closes this screen.
     */
    private void load() {
        HashMap<String, String> map = new HashMap<>();
        map.put("client_id", (String) SPUtils.get(this, "CLIENTID", ""));
        map.put("driver_id", getIntent().getStringExtra("driver_id"));
        map.put("carrouteid", getIntent().getStringExtra("id"));
        WebServiceUtils.callWebService(this, "CarDriverDetails", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(final Object result) {
                proDialog.dismiss();
                if (result != null) {
                    Log.e("", "result==" + result);
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        // Only the first record of RecordSet is read; a missing key throws
                        // JSONException, which is caught below and leaves the card only partly
                        // filled.
                        String msg = json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
                        if (msg.equals("1")) {
                            tv1.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("driverstar_name"));
                            tv_car.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("carbrand") + "  " + json.getJSONArray("RecordSet").getJSONObject(0).getString("carnumber"));
                            tv_num.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("carseat"));
                            tv_money.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("maxfeescale"));
                            String junxian = json.getJSONArray("RecordSet").getJSONObject(0).getString("junxian");
                            String driverPic = json.getJSONArray("RecordSet").getJSONObject(0).getString("driver_pic");
                            // An empty driver_pic loads the bundled default picture. Otherwise the
                            // value is appended to Consts.PHOTO to form the image address. Both
                            // are cropped by GlideCircleTransform.
                            if (driverPic.equals("")) {
                                Glide.with(DriverInfoActivity.this).load(R.mipmap.pic).transform(new GlideCircleTransform(DriverInfoActivity.this)).into(iv);
                            } else {
                                Glide.with(DriverInfoActivity.this).load(Consts.PHOTO + driverPic).transform(new GlideCircleTransform(DriverInfoActivity.this)).into(iv);
                            }
                            // Picks the badge image by matching junxian against twelve fixed
                            // labels; any other value leaves iv_title's background unchanged.
                            if (junxian.equals("列兵")) {
                                iv_title.setBackgroundResource(R.mipmap.dj1);
                            } else if (junxian.equals("上等兵")) {
                                iv_title.setBackgroundResource(R.mipmap.shangdengbing);
                            } else if (junxian.equals("下士")) {
                                iv_title.setBackgroundResource(R.mipmap.xiashi);
                            } else if (junxian.equals("中士")) {
                                iv_title.setBackgroundResource(R.mipmap.zhongshi);
                            } else if (junxian.equals("上士")) {
                                iv_title.setBackgroundResource(R.mipmap.shangshi);
                            } else if (junxian.equals("少尉")) {
                                iv_title.setBackgroundResource(R.mipmap.shaowei);
                            } else if (junxian.equals("中尉")) {
                                iv_title.setBackgroundResource(R.mipmap.zhongwei);
                            } else if (junxian.equals("上尉")) {
                                iv_title.setBackgroundResource(R.mipmap.shangwei);
                            } else if (junxian.equals("少校")) {
                                iv_title.setBackgroundResource(R.mipmap.shaoxiao);
                            } else if (junxian.equals("中校")) {
                                iv_title.setBackgroundResource(R.mipmap.zhongxiao);
                            } else if (junxian.equals("上校")) {
                                iv_title.setBackgroundResource(R.mipmap.shangxiao);
                            } else if (junxian.equals("大校")) {
                                iv_title.setBackgroundResource(R.mipmap.daxiao);
                            }
                            // LatLng takes latitude first, so each pair is read as latitude then
                            // longitude.
                            PlanNode stNode = PlanNode
                                    .withLocation(new LatLng(json.getJSONArray("RecordSet").getJSONObject(0).getDouble("startaddresslatitude"), json.getJSONArray("RecordSet").getJSONObject(0).getDouble("startaddresslongitude")));
                            PlanNode enNode = PlanNode
                                    .withLocation(new LatLng(json.getJSONArray("RecordSet").getJSONObject(0).getDouble("endaddresslatitude"), json.getJSONArray("RecordSet").getJSONObject(0).getDouble("endaddresslongitude")));
                            // The search is asynchronous; its result arrives in
                            // onGetDrivingRouteResult. The route runs from start to end through
                            // passByNodes in the order getPlace stored them.
                            mSearch.drivingSearch((new DrivingRoutePlanOption())
                                    .from(stNode).to(enNode).passBy(passByNodes));
                            // The separate addresslatitude/addresslongitude pair marks the
                            // driver's position with markerBitmap, unrelated to the route
                            // endpoints.
                            Double lat = json.getJSONArray("RecordSet").getJSONObject(0).getDouble("addresslatitude");
                            Double lon = json.getJSONArray("RecordSet").getJSONObject(0).getDouble("addresslongitude");
                            LatLng point = new LatLng(lat, lon);
                            //构建MarkerOption，用于在地图上添加Marker
                            OverlayOptions options = new MarkerOptions()
                                    .position(point)
                                    .icon(markerBitmap);
                            mBaiduMap.addOverlay(options);
                        } else {
                            // On a non-"1" msg, confirm also finishes the activity, while cancel
                            // only closes the dialog and keeps the screen open.
                            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DriverInfoActivity.this, SweetAlertDialog.NORMAL_TYPE);
                            sweetAlertDialog.setContentText(msg);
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
                                    finish();
                                }
                            });
                            sweetAlertDialog.show();
                        }
                    } catch (JSONException e) {
                        // The loading dialog was already dismissed at the top of the callback, so
                        // a parse failure leaves the screen without a spinner.
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    protected void onResume() {
        // The MapView needs the activity's lifecycle calls forwarded so it can resume rendering.
        mMapView.onResume();
        super.onResume();
    }

    /**
     * 获取拼车详细途经点
     */
    private void getPlace() {
        // Requests CarRouteTuJingDian for this route id. Each record's latitude and longitude
        // strings are parsed into a waypoint node.
        HashMap<String, String> map = new HashMap<>();
        map.put("carrouteid", getIntent().getStringExtra("id"));
        WebServiceUtils.callWebService(this, "CarRouteTuJingDian", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(final Object result) {
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        JSONArray array = json.getJSONArray("RecordSet");
                        // Clearing before refilling keeps a repeated callback from adding
                        // duplicate waypoints to the search.
                        if (passByNodes != null) {
                            if (passByNodes.size() != 0) {
                                passByNodes.clear();
                            }
                        }
                        // Waypoints keep the order of the records in RecordSet, which becomes the
                        // order the route passes them.
                        for (int i = 0; i < array.length(); i++) {
                            PlanNode viaNode = PlanNode.withLocation(new LatLng(
                                    Double.parseDouble(array.getJSONObject(i).getString("latitude")),
                                    Double.parseDouble(array.getJSONObject(i).getString("longitude"))));
                            passByNodes.add(viaNode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("", "rote22==" + result.toString());
                }
                // load() is chained here, after passByNodes is filled, because load starts the
                // driving search that reads those nodes. It runs even when no waypoints came, so
                // the loading dialog closes and the driver's card still loads.
                load();
            }
        });
    }

    /**
     * 拼车一键下单
     */
    private void insert() {
        // The pickup comes from values saved in SPUtils: address, lon, lat, city and phone. The
        // destination fields are sent empty, and the remaining fields carry fixed string values. A
        // key that was never saved is sent as "".
        HashMap<String, String> map = new HashMap<>();
        map.put("client_id", (String) SPUtils.get(this, "CLIENTID", ""));
        map.put("driver_id", getIntent().getStringExtra("driver_id"));
        map.put("carroute_id", getIntent().getStringExtra("id"));
        map.put("startaddress", (String) SPUtils.get(this, "address", ""));
        // startjingdu carries the saved "lon" and startweidu carries the saved "lat".
        map.put("startjingdu", (String) SPUtils.get(this, "lon", ""));
        map.put("startweidu", (String) SPUtils.get(this, "lat", ""));
        map.put("startcity", (String) SPUtils.get(this, "CurrentCity", ""));
        map.put("client_phone", (String) SPUtils.get(this, "MOBILE", ""));
        map.put("endaddress", "");
        map.put("endjindu", "");
        map.put("endweidu", "");
        map.put("drivercount", "1");
        map.put("laiyuan", "3");
        map.put("laidianhaoma", (String) SPUtils.get(this, "MOBILE", ""));
        map.put("type", "2");
        Log.e("", "map==" + map);
        WebServiceUtils.callWebService(this, "PinCheYiJianXiaDan", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(final Object result) {
                // The dialog is dismissed whether or not the service returned a result.
                proDialog.dismiss();
                if (result != null) {
                    Log.e("", "result==" + result);
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        String msg = json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
                        // A failure reply may carry no order_id; it then reads as "".
                        String order_id = json.getJSONArray("RecordSet").getJSONObject(0).optString("order_id");
                        // On msg "1", the order id, driver id and route id are passed to
                        // WaitDriverActivity. CARPOOL is stored as "1", and this screen finishes,
                        // so Back does not return to it. Any other msg is shown through
                        // Utils.getDialog.
                        if (msg.equals("1")) {
                            Toast.makeText(DriverInfoActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(DriverInfoActivity.this, WaitDriverActivity.class);
                            intent.putExtra("order_id", order_id);
                            intent.putExtra("driver_id", getIntent().getStringExtra("driver_id"));
                            intent.putExtra("id", getIntent().getStringExtra("id"));
                            startActivity(intent);
                            SPUtils.put(DriverInfoActivity.this, "CARPOOL", "1");
                            finish();
                        } else {
                            Utils.getDialog(DriverInfoActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }


    /**
     * Returning true marks each marker tap as handled, so the map does no further default handling
     * for it.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    /**
     * The listener interface requires every route type; only driving searches are issued here, so
     * the other callbacks are empty.
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {

    }

    /**
     * A null result toasts and returns. An error result toasts, and the ambiguous-address case
     * toasts again in its own branch. Only NO_ERROR draws the route and goes on to place the
     * rider.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(DriverInfoActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
        }
        if (result == null) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 地址解析存在歧义
            Toast.makeText(DriverInfoActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // 获取路径规划数据
            Log.d("", "线路条数：" + result.getRouteLines().size());
            // Only the first route line is used, both for the drawn overlay and for the point
            // list. zoomToSpan fits the camera to the drawn route.
            DrivingRouteLine route = result.getRouteLines().get(0);
            List<DrivingRouteLine.DrivingStep> allStep = route.getAllStep();
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();

            // Joins every step's points into one polyline, dropping the last point of each step
            // but the final one. A point shared by consecutive steps then appears once. Example:
            // steps [A,B,C], [C,D] and [D,E] give A,B (sublist 0..2), then C (sublist 0..1), then
            // D,E, which makes A,B,C,D,E.
            int stepNum = allStep.size();
            for (int i = 0; i < stepNum; i++) {
                if (i == stepNum - 1) {
                    routelist.addAll(allStep.get(i).getWayPoints());
                } else {
                    routelist.addAll(allStep
                            .get(i).getWayPoints()
                            .subList(0, allStep.get(i).getWayPoints().size() - 1));
                }
            }
            // Snaps the user's saved position onto the driven route. With no position saved yet
            // there is nothing to snap, and no reverse geocoding runs.
            if (!SPUtils.contains(DriverInfoActivity.this, "lat")) {
                return;
            }
            // Parses the saved "lat" and "lon" strings into the rider's position and takes the
            // nearest point on routelist, so the pickup lies on the driver's path.
            latLng = SpatialRelationUtil.getNearestPointFromLine(routelist, new LatLng(Double.parseDouble((String) SPUtils.get(DriverInfoActivity.this, "lat", "")), Double.parseDouble((String) SPUtils.get(DriverInfoActivity.this, "lon", ""))));
            // If either coordinate of the nearest point is exactly 0.0, it is treated as not found
            // and no reverse geocoding runs.
            if (latLng.latitude != 0.0 && latLng.longitude != 0.0) {
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }

        }
    }

    /**
     * Indoor, mass-transit, transit and walking results are never requested here, so these bodies
     * stay empty.
     */
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

    }
}
