/*
 * Builds a delivery order on one screen: pickup and drop-off addresses, send time, goods details,
 * a price computed from a fee scale, then submission to a web service. initData seeds the pickup
 * point from stored preferences and reads the fee scale from the launching intent, while
 * onActivityResult replaces addresses and coordinates as the user picks them. The order button
 * works in two stages kept in orderState: first it confirms the route and starts an asynchronous
 * driving search whose callback calls getPrice, which stores pay and distance and moves to stage
 * 1; the next press calls payOrder, which posts every field and opens FeeActivity on success.
 */
package cn.com.norberel.dispatching;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.activity.FeeActivity;
import cn.com.norberel.bean.ShoufeiBiaoZhunBean;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.TimeUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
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
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {
    private TextView start_addr, end_addr, tv_time, price;
    private Button btn_order;
    private TimeSelector timeSelector;
    /**
     * Request codes for the two address pickers; onActivityResult branches on the returned result
     * code, not on these values.
     */
    private int START_RESULT = 108;
    private int END_RESULT = 109;
    private RelativeLayout rl_drivermsg, rl_end_addr, rl_time, rl_startaddr;
    private String startLat, startLon, endLat, endLon;
    /**
     * 0 until a price has been computed, then 1; it decides what the order button does and whether
     * the addresses may still change.
     */
    private int orderState = 0;
    private EditText et_name;
    private String startName = null;
    private String endName = null;
    private String startAddr = null;
    private String endAddr = null;
    private String startPhone = null;
    private String endPhone = null;
    /**
     * Fee scale taken from the launching intent; getPrice reads its base distance, step distance,
     * base price and step price as numeric strings.
     */
    private ShoufeiBiaoZhunBean bean;
    /**
     * Both stay null until getPrice runs, and payOrder sends them as they are.
     */
    private String pay, distance;
    private LinearLayout ll_price;
    private Double money;
    private RoutePlanSearch routePlanSearch;
    /**
     * stNode starts at the stored location, while endNode stays null until a drop-off address
     * comes back, so a search needs that address chosen first.
     */
    private PlanNode stNode = null;
    private PlanNode endNode = null;
    /**
     * Sent as "0" unless carMode is "3", in which case payOrder overwrites them with the text of
     * the goods fields.
     */
    private String volume = "0", weight = "0";
    private TextView remark;
    private EditText goodsvolume, goodsweight;
    /**
     * Starts empty and is replaced only when an activity returns result code 100.
     */
    private String remarks = "";

    private String mayprice;
    private String addr_start, addr_end, carMode;
    /**
     * dataTime is the time when the screen opened and is the lower bound of the time picker;
     * SendTime starts equal to it and changes only when the user picks a time.
     */
    private String SendTime;
    private String dataTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // mcontext must be set before initData, because every SPUtils lookup there uses it.
        mcontext = this;
        initData();
        initView();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        carMode = getIntent().getStringExtra("mode");
        startLat = (String) SPUtils.get(mcontext, "lat", "0");
        startLon = (String) SPUtils.get(mcontext, "lon", "0");
        // The launching intent must carry a bundle under "bundle" holding "feescale"; without the
        // bundle, getBundleExtra returns null and this chained call throws.
        bean = (ShoufeiBiaoZhunBean) getIntent().getBundleExtra("bundle").getSerializable("feescale");
        // Built from the same stored "lat"/"lon" strings as startLat/startLon; when nothing is
        // stored both default to "0", so the route starts at 0,0.
        stNode = PlanNode.withLocation(new LatLng(Double.valueOf((String) SPUtils.get(mcontext, "lat", "0")), Double.valueOf((String) SPUtils.get(mcontext, "lon", "0"))));
        routePlanSearch = RoutePlanSearch.newInstance();
        // This activity receives every route callback; only the driving and walking results do any
        // work.
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        dataTime = TimeUtils.getCurrentTimeInString(TimeUtils.DEFAULT_DATE_FORMAT);
        SendTime = dataTime;
        startAddr = (String) SPUtils.get(mcontext, "address", "");
        startPhone = (String) SPUtils.get(mcontext, "MOBILE", "");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        Utils.Init(OrderInfoActivity.this, "配送");

        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_time = (TextView) findViewById(R.id.time);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        start_addr = (TextView) findViewById(R.id.start_addr);
        rl_startaddr = (RelativeLayout) findViewById(R.id.rl_startaddr);
        end_addr = (TextView) findViewById(R.id.end_addr);
        rl_end_addr = (RelativeLayout) findViewById(R.id.rl_end_addr);
        rl_drivermsg = (RelativeLayout) findViewById(R.id.rl_drivermsg);
        price = (TextView) findViewById(R.id.price);
        btn_order = (Button) findViewById(R.id.btn_order);

        start_addr.setText(startAddr);

        btn_order.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_startaddr.setOnClickListener(this);
        rl_end_addr.setOnClickListener(this);
        rl_drivermsg.setOnClickListener(this);


        et_name = (EditText) findViewById(R.id.et_name);
        goodsvolume = (EditText) findViewById(R.id.goodsvolume);
        goodsweight = (EditText) findViewById(R.id.goodsweight);

        // carMode comes from the "mode" extra and must be present; only mode "3" shows the volume
        // and weight inputs.
        if (carMode.equals("3")) {
            goodsvolume.setVisibility(View.VISIBLE);
            goodsweight.setVisibility(View.VISIBLE);
        }

        remark = (TextView) findViewById(R.id.remark);
    }

    /**
     * 控件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order:
                switch (orderState) {
                    case 0:   //点击获取最新价格
                        // An empty address on either side blocks pricing; the drop-off text is set
                        // in the same step as endNode, so a non-empty drop-off address means
                        // endNode exists.
                        if (TextUtils.isEmpty(start_addr.getText().toString().trim()) | TextUtils.isEmpty(end_addr.getText().toString().trim())) {
                            Toast.makeText(mcontext, "请先设置好配送路线！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mcontext, SweetAlertDialog.NORMAL_TYPE);
                        sweetAlertDialog.setContentText("是否确认当前配送路线");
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
                                // drivingSearch returns at once; the distance arrives later in
                                // onGetDrivingRouteResult, which then calls getPrice and moves the
                                // order to stage 1.
                                routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(endNode));
                                sweetAlertDialog.dismiss();
                            }
                        });
                        sweetAlertDialog.show();

                        break;
                    // Reached only after getPrice has set orderState, so pay and distance are
                    // filled by the time payOrder reads them.
                    case 1:    //进行支付
                        payOrder();


                        break;
                }


                break;
            case R.id.rl_time:

                // The picker offers times from dataTime up to the current time plus 10000000000 in
                // TimeUtils' time units; the chosen string becomes SendTime and is sent with the
                // order.
                timeSelector = new TimeSelector(OrderInfoActivity.this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        SendTime = time;
                        tv_time.setText(time);
                    }
                }, dataTime, TimeUtils.getTime(TimeUtils.getCurrentTimeInLong() + 10000000000L, TimeUtils.DEFAULT_DATE_FORMAT));
                timeSelector.setTitle("选择配送时间");
                timeSelector.show();


                break;

            case R.id.rl_startaddr:
                // Address changes are refused once a price exists, because that price was computed
                // for the current route.
                if (orderState == 0) {
                    Intent intent = new Intent(mcontext, StartAddrActivity.class);
                    // Only the pickup picker receives the current address; the drop-off picker
                    // opens empty.
                    intent.putExtra("addr", start_addr.getText().toString());
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, START_RESULT);
                } else {
                    Toast.makeText(mcontext, "已确认路线价格不可更改！", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rl_end_addr:
                if (orderState == 0) {
                    Intent intent = new Intent(mcontext, StartAddrActivity.class);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, END_RESULT);
                } else {
                    Toast.makeText(mcontext, "已确认路线价格不可更改！", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rl_drivermsg:
                Intent intent = new Intent(mcontext, DriverMessageActivity.class);
                startActivityForResult(intent, 10086);
                break;
        }
    }


    /**
     * 提交订单
     */
    private void payOrder() {
        // The goods fields are read only for mode "3"; if they are left blank, empty strings are
        // sent instead of "0".
        if (carMode.equals("3")) {
            volume = goodsvolume.getText().toString().trim();
            weight = goodsweight.getText().toString().trim();
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("client_id", (String) SPUtils.get(mcontext, "CLIENTID", ""));
        map.put("dispatchtime", SendTime);
        map.put("dispatchingorder_type", "1");
        // The same stored CurrentCity is used for both the delivery city and the receive city.
        map.put("deliverycity", (String) SPUtils.get(mcontext, "CurrentCity", ""));
        map.put("wupinmingcheng", et_name.getText().toString().trim());
        map.put("deliveryphone", startPhone);
        map.put("deliveryaddress", startAddr);
        map.put("deliveryjingdu", startLon);
        map.put("deliveryweidu", startLat);
        map.put("receivephone", endPhone);
        map.put("receiveaddress", endAddr);
        map.put("receivejingdu", endLon);
        map.put("receiveweidu", endLat);
        map.put("receivecity", (String) SPUtils.get(mcontext, "CurrentCity", ""));
        map.put("receivename", endName);
        map.put("sendmode", carMode + "");
        // distance holds the driving kilometres as text from String.valueOf, for example "12.345",
        // and pay holds the one-decimal price from getPrice.
        map.put("gonglishu", distance);
        map.put("goodsvolume", volume);
        map.put("goodsweight", weight);
        map.put("dispatchingorder_money", pay);
        map.put("remark", remarks);
        map.put("laiyuan", "3");
        map.put("laidianhaoma", startPhone);

        Log.e("", "=====map====" + map);
        WebServiceUtils.callWebService(mcontext, "ClientPeiSongOrder", map, new WebServiceUtils.WebServiceCallBack() {

            @Override
            public void callBack(Object result) {
                // A null result is ignored, so the user gets no message and stays on this screen.
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        Log.e("", "====result===" + result.toString());
                        // Only the first RecordSet entry is read; msg "1" means the order was
                        // created and that entry also holds order_id.
                        String msg = json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
                        if (msg.equals("1")) {
                            String order_id = json.getJSONArray("RecordSet").getJSONObject(0).getString("order_id");
                            Toast.makeText(mcontext, "创建订单成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mcontext, FeeActivity.class);
                            intent.putExtra("ord_id", order_id);
                            startActivity(intent);
                            // The activity is closed after handing over to FeeActivity, so going
                            // back does not return to an order that was already submitted.
                            finish();
                        } else {
                            // Any other msg is taken as an error text from the server and shown
                            // directly.
                            Toast.makeText(mcontext, msg, Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        // Malformed JSON or missing keys only print a stack trace, and the screen
                        // stays as it is.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 获取收发货地址信息
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch depends on the code the picker returned: 1 fills the pickup, 2 fills the
        // drop-off, 100 fills the remark, and any other code changes nothing; each handled case
        // expects data to be non-null.
        switch (resultCode) {
            case 1:
                startAddr = data.getStringExtra("addr");
                start_addr.setText(startAddr);
                startName = data.getStringExtra("name");
                startPhone = data.getStringExtra("phone");
                // Missing coordinates default to 0, and the text forms are sent by payOrder.
                startLon = String.valueOf(data.getDoubleExtra("lon", 0));
                startLat = String.valueOf(data.getDoubleExtra("lat", 0));
                // stNode is rebuilt so that the next driving search starts from the newly chosen
                // pickup.
                stNode = PlanNode.withLocation(new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lon", 0)));
                break;
            case 2:
                endAddr = data.getStringExtra("addr");
                end_addr.setText(endAddr);
                endName = data.getStringExtra("name");
                endPhone = data.getStringExtra("phone");
                // endNode feeds the route search, while endLat/endLon carry the same point as text
                // for submission.
                endNode = PlanNode.withLocation(new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lon", 0)));
                endLat = String.valueOf(data.getDoubleExtra("lat", 0));
                endLon = String.valueOf(data.getDoubleExtra("lon", 0));
                break;

            case 100:

                // The remark is kept in remarks for payOrder and shown in the remark view.
                remarks = data.getStringExtra("msg");
                remark.setText(remarks);

                break;
        }

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        Log.e("----", "最短距离");
        // Any error, or a null result, ends here with the same message; otherwise the first route
        // line is priced just as in the driving handler.
        if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mcontext, "抱歉，未找到结果,请更换其他路线", Toast.LENGTH_SHORT).show();
            return;
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Toast.makeText(mcontext, "抱歉，未找到结果,请更换其他路线", Toast.LENGTH_SHORT).show();
            return;
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (walkingRouteResult.getRouteLines().size() > 0) {
                WalkingRouteLine line = walkingRouteResult.getRouteLines().get(0);
                double km = line.getDistance() / 1000;
                Log.e("----", "最短距离" + km);
                getPrice(km);
            } else {
                Toast.makeText(mcontext, "抱歉，未找到结果,请更换其他路线", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mcontext, "抱歉，未找到结果,请更换其他路线", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Transit results are not requested here, so this stays empty.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        Log.e("----", "最短距离");
        // A null result or any error code stops here, leaving orderState at 0 so the user can
        // change the route and try again.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mcontext, "抱歉，未找到结果,请更换其他路线", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Toast.makeText(mcontext, "抱歉，未找到结果,请更换其他路线", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getRouteLines().size() > 0) {
                // The first route line is used as the route; an empty list gets the same message
                // as an error.
                DrivingRouteLine line = result.getRouteLines().get(0);
                // Dividing by 1000.0 keeps the fraction: 12345 metres becomes 12.345 km.
                double km = line.getDistance() / 1000.0;
                Log.e("----", "最短距离" + km);
                getPrice(km);
            } else {
                Toast.makeText(mcontext, "抱歉，未找到结果,请更换其他路线", Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(mcontext, "抱歉，未找到结果,请更换其他路线", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 计算费用
     *
     * @param distance
     */
    private void getPrice(double distance) {
        ll_price.setVisibility(View.VISIBLE);
        // All four fee values are parsed from strings and must hold numbers, or Double.valueOf
        // throws.
        double jichugonglishu = Double.valueOf(bean.getJichugonglishu());
        double meichaochugonglishu = Double.valueOf(bean.getMeichaochugonglishu());

        double jichujiage = Double.valueOf(bean.getJichujiage());
        double meichaochujichugonglishujiage = Double.valueOf(bean.getMeichaochugonglishujiage());

        if (distance > jichugonglishu) {
            // Each started step beyond the base distance is charged in full: with base 3 km, step
            // 1 km, base price 10 and step price 2, a 5.4 km route gives ceil(2.4 / 1) = 3 steps,
            // so 3 × 2 + 10 = 16.
            money = Math.ceil((distance - jichugonglishu) / meichaochugonglishu) * meichaochujichugonglishujiage + jichujiage;
        } else {
            // Routes at or under the base distance cost exactly the base price.
            money = jichujiage;
        }
        // DecimalFormat uses HALF_EVEN rounding by default, so 16.25 shows as "16.2"; this same
        // string is sent as the order amount.
        DecimalFormat df = new DecimalFormat("######0.0");
        pay = df.format(money);
        price.setText(pay);
        // Switching to stage 1 locks the addresses and makes the next button press submit the
        // order.
        orderState = 1;
        btn_order.setText("立即下单");
        this.distance = String.valueOf(distance);
    }

    @Override
    protected void onDestroy() {
        // The route search is released before the activity is torn down, so no callback arrives
        // after destruction.
        routePlanSearch.destroy();
        super.onDestroy();
    }

    /**
     * Indoor and cycling results are not requested here, so these callbacks stay empty.
     */
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }
}
