/*
 * Downloads a recorded trip track and draws it on a Baidu map. onCreate reads the track path from
 * the intent, sets up the map and a location client, and starts MyThread, which fetches the text
 * from Consts.HOST plus that path off the main thread. The thread posts to handler: what 1 shows
 * an error toast and closes the screen, and what 2 parses the JSON into LatLngBean points. Points
 * are split by state, and only the beans3 group is drawn, through songChengKe and setLineMap, as a
 * polyline with start and end markers, after which the camera is centred on it.
 */
package cn.com.norberel.info.newActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.info.bean.LatLngBean;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.DataFactory;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llleft;
    private TextView title;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private BitmapDescriptor startMarkerBitmap, endMarkerBitmap;
    /**
     * Relative path of the track file, taken from the intent extra and appended to the host to
     * form the download address.
     */
    private String guiJiWenJianJia;
    /**
     * Accumulates the downloaded text line by line on the worker thread; the handler reads it only
     * after the thread posts what 2.
     */
    private String content = "";
    /**
     * Polyline built by jieChengKe or songChengKe and added by setLineMap, so it must be assigned
     * before setLineMap runs.
     */
    private OverlayOptions mOverlayOptions;
    /**
     * beans holds every parsed point; beans1, beans2 and beans3 hold the points whose state is 0,
     * 1, and anything else respectively.
     */
    private List<LatLngBean> beans = new ArrayList<LatLngBean>();
    private List<LatLngBean> beans1 = new ArrayList<LatLngBean>();
    private List<LatLngBean> beans2 = new ArrayList<LatLngBean>();
    private List<LatLngBean> beans3 = new ArrayList<LatLngBean>();


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object result = msg.obj;
            switch (msg.what) {
                case 1:
                    Toast.makeText(OrderDetailActivity.this, result.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 2:
                    beans.clear();
                    beans = DataFactory.jsonToArrayList(result.toString(), LatLngBean.class);
                    // Each point goes to exactly one bucket; e.g. states 0, 1, 2 and 5 put one
                    // point each in beans1 and beans2 and two in beans3.
                    for (int i = 0; i < beans.size(); i++) {
                        if (beans.get(i).getState() == 0) {
                            beans1.add(beans.get(i));
                        } else if (beans.get(i).getState() == 1) {
                            beans2.add(beans.get(i));
                        } else {
                            beans3.add(beans.get(i));
                        }
                    }
                    // setLineMap reads the first and last entries of beans3, so drawing is skipped
                    // when that bucket is empty.
                    if (beans3.size() > 0) {
                        songChengKe();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        guiJiWenJianJia = getIntent().getStringExtra("guiJiWenJianJia");
        initView();
        initMap();
        initData();
        initListener();
    }

    private void initView() {
        llleft = (LinearLayout) findViewById(R.id.llleft);
        title = (TextView) findViewById(R.id.title);
        mMapView = (MapView) findViewById(R.id.map_View);
        title.setText("行车轨迹");
    }

    private void initMap() {
        startMarkerBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.road_start);
        endMarkerBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.road_end);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 设置地图类型-普通地图
        mMapView.showZoomControls(false);// 隐藏、缩放按钮
        // 定位初始化
        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);// 打开gps
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(2);// 设置扫描间隔，单位是毫秒
        mLocClient.setLocOption(option);
        // The client starts at once; onDestroy stops it before the map view is destroyed.
        mLocClient.start();
    }

    private void initData() {
        // The download runs on its own thread because network I/O is not allowed on the main
        // thread; results come back only through handler.
        new Thread(new MyThread()).start();
    }

    private void initListener() {
        llleft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llleft:
                finish();
                break;
        }
    }

    /**
     * 接乘客
     */
    private void jieChengKe() {
        List<LatLng> points1 = new ArrayList<LatLng>();
        for (int i = 0; i < beans1.size(); i++) {
            Double lat = beans1.get(i).getLatitude();
            Double lon = beans1.get(i).getLongitude();
            LatLng point = new LatLng(lat, lon);
            points1.add(point);
        }
        mOverlayOptions = new PolylineOptions().width(10)
                .color(0xAAFF0000).points(points1); // 折线
        setLineMap(beans1);
    }

    /**
     * 送乘客
     */
    private void songChengKe() {
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < beans3.size(); i++) {
            Double lat = beans3.get(i).getLatitude();
            Double lon = beans3.get(i).getLongitude();
            LatLng point = new LatLng(lat, lon);
            points.add(point);
        }

        // The polyline joins every beans3 point in list order, then setLineMap adds it together
        // with markers at the first and last point.
        mOverlayOptions = new PolylineOptions().width(10)
                .color(0xE74143FF).points(points); // 折线
        setLineMap(beans3);
    }

    /**
     * Adds start and end markers for the given list plus the stored polyline, then animates the
     * camera. The centre always comes from beans3 whichever list is passed, so beans3 as well as
     * beans must be non-empty.
     */
    private void setLineMap(List<LatLngBean> beans) {
        LatLng songStart = new LatLng(beans3.get(0).getLatitude(), beans3.get(0).getLongitude());
        LatLng songEnd = new LatLng(beans3.get(beans3.size() - 1).getLatitude(), beans3.get(beans3.size() - 1).getLongitude());
        LatLng start = new LatLng(beans.get(0).getLatitude(), beans.get(0).getLongitude());
        LatLng end = new LatLng(beans.get(beans.size() - 1).getLatitude(), beans.get(beans.size() - 1).getLongitude());
        OverlayOptions startOption = new MarkerOptions().position(start).icon(startMarkerBitmap);
        // setToTop raises each marker above the other overlays so the polyline added afterwards
        // does not hide it.
        Marker startMarker = (Marker) mBaiduMap.addOverlay(startOption);
        startMarker.setToTop();
        OverlayOptions endOption = new MarkerOptions().position(end).icon(endMarkerBitmap);
        Marker endMarker = (Marker) mBaiduMap.addOverlay(endOption);
        endMarker.setToTop();
        mBaiduMap.addOverlay(mOverlayOptions);

        double zuiXiao = 0;
        if (songStart.latitude < songEnd.latitude) {
            zuiXiao = songStart.latitude;
        } else {
            zuiXiao = songEnd.latitude;
        }
        // The centre is the plain midpoint of the first and last beans3 points; e.g. (30.0, 120.0)
        // and (30.2, 120.4) give latitude 30.1 and longitude 120.2.
        double zhongJian1 = (songStart.longitude + songEnd.longitude) / 2;
        double zhongJian2 = (songStart.latitude + songEnd.latitude) / 2;

        LatLng center = new LatLng(zhongJian2, zhongJian1);
        //定义地图状态
        MapStatus mapStatus = new MapStatus.Builder()
                .zoom(13)
                .target(center)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        //改变地图状态
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, mBaiduMap.getMapStatus().zoom + 2));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // 停止定位，释放地图和标注图标
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        startMarkerBitmap.recycle();
        endMarkerBitmap.recycle();
        super.onDestroy();
    }

    public class MyThread implements Runnable {
        @Override
        public void run() {
            String url1 = "http://" + Consts.HOST + guiJiWenJianJia;
            URL url;
            BufferedReader in = null;
            try {
                url = new URL(url1);
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String str;
                while ((str = in.readLine()) != null) {
                    // Each line is re-joined with a newline because readLine strips the line
                    // terminator.
                    content += str + "\n";
                }
                in.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // On a read failure the reader is closed quietly and what 1 is posted, so the
                // handler shows the text and finishes; the return keeps the success message from
                // also being sent.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }
                Message message = Message.obtain();
                message.what = 1;
                message.obj = "文件没找到";
                handler.sendMessage(message);
                return;
            }
            // Reached after a full read; content travels as msg.obj and is parsed in the handler.
            Message message = Message.obtain();
            message.what = 2;
            message.obj = content;
            handler.sendMessage(message);
        }
    }
}
