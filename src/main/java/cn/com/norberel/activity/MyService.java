/*
 * Keeps a background service that refreshes the device location and reports it to a web service.
 * In onCreate a location client is set up to take a fix every 10 s. Its listener writes each fix
 * (place text, longitude, latitude) into shared preferences as strings. Each start command
 * schedules a 15 s timer whose tick posts a message to a handler. The handler restarts the client
 * if needed, reads the stored fix back and, when the carpool flag allows, uploads it with
 * DriverShuaXin. Preferences are the only link between the listener and the uploader.
 */
package cn.com.norberel.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.WebServiceUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用service刷新坐标
 */
public class MyService extends Service {
    public LocationClient mLocClient;
    public NotificationManager mNotificationManager;
    public Notification notification;
    /**
     * These statics can be read without a service instance; nothing in this class assigns them
     * after their initial values.
     */
    public static int orderDealInfoId = -1;
    public static double lng = 0;
    public static double lat = 0;
    public static int direction;
    GeoCoder geoCoder;
    private boolean isTure;
    private String stress;
    private static int num;
    private Timer timer;
    public PowerManager.WakeLock wakeLock = null;
    float minDelta = (float) 0.0001;

    // 定位相关
    private BDLocationListener myListener = new LocationListenner();
    private LatLng pre = new LatLng(0, 0);// 记录之前位置
    private LatLng current = new LatLng(0, 0);// 记录当前位置
    /**
     * This handler is created with the no-argument constructor, so it runs on the looper of the
     * thread that constructs the service, the main thread. The timer threads only enqueue messages
     * here.
     */
    private Handler handler = new Handler() {
        //新建Intent，更改UI时用
        Intent intent = null;

        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // what=1 is the only code handled; any other message is ignored.
            if (msg.what == 1) {
                // Restarting here lets a tick revive the client if it has stopped, so fresh fixes
                // keep being stored.
                if (!mLocClient.isStarted()) {
                    mLocClient.start();
                }
                // Coordinates come from what LocationListenner last stored as strings. The default
                // "0" parses to 0.0, so before the first fix the point is 0,0 and is not uploaded.
                // LatLng takes latitude first.
                LatLng point = new LatLng(Double.parseDouble((String) SPUtils.get(getApplicationContext(), "ADDLAT", "0")), Double.parseDouble((String) SPUtils.get(getApplicationContext(), "ADDLON", "0")));
                // The upload happens only while the stored CARPOOL flag is exactly "1" and a fix has
                // been saved; otherwise the tick just keeps the location client running.
                if ((((String) SPUtils.get(MyService.this, "CARPOOL", "")).equals("1")) && SPUtils.contains(MyService.this, "ADDLAT")) {
                    DriverShuaXin(point);
                }
            }
        }
    };
    /**
     * Posts the same what=1 tick as the task scheduled in onStartCommand.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            android.os.Message msg = new android.os.Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("MyService", "启动服务---------onCreate");
        // 定位初始化
        mLocClient = new LocationClient(this);
        // The listener is registered before start() so that the first fix reaches it.
        mLocClient.registerLocationListener(myListener);// 设置定位监听
        // 设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开GPS
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
        option.setIsNeedAddress(true);
        // Fixes arrive every 10 s while uploads run every 15 s, so each upload sends whichever fix
        // was stored last.
        option.setScanSpan(10000);// 设置发起定位请求的间隔时间为10000ms
        mLocClient.setLocOption(option);
        mLocClient.start();
    }


    /**
     * 没有返回值
     */
    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        // Do:Service开始的时候调用
        super.onStart(intent, startId);
        Log.e("MyService", "启动服务-------onStart");
    }
    /**
     * 定时轮询，刷新当前位置
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e("MyService", "启动服务-------onStartCommand");
		// Each call replaces the daemon timer with one that fires at once and then every 15000 ms;
		// onDestroy cancels it. The timer thread only posts what=1, so the work itself runs on the
		// handler's thread.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				android.os.Message msg = new android.os.Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 0, 15000);

        // START_STICKY asks the system to recreate the service after it is killed and call this
        // method again, possibly with a null intent. That is harmless here because the intent is
        // never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Do:Service关闭的时候调用
        if (timer != null) {
            timer.cancel();
        }
        // Stopping the client ends new fixes; the coordinates already stored stay in preferences.
        mLocClient.stop();
        Log.e("", "服务=destory=");
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Releases the held lock and clears the field so that acquireWakeLock can take a new one; with
     * no lock held, this does nothing.
     */
    private void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * 上传用户当前坐标
     */
    public void DriverShuaXin(LatLng location) {
        // Coordinates are sent as Java double strings, e.g. 116.404 becomes "116.404". client_id
        // is empty when no CLIENTID is stored. The callback runs later; it expects JSON with a
        // RecordSet array and reads msg from the first record.
        HashMap<String, String> mp = new HashMap<>();
        mp.put("client_id", (String) SPUtils.get(getApplicationContext(), "CLIENTID", ""));//用户id
        mp.put("clientlongitude", location.longitude + "");//用户经度
        mp.put("clientlatitude", location.latitude + "");//用户纬度
        Log.e("", "==Clientshuaxin==mp====" + mp);
        WebServiceUtils.callWebService(getApplicationContext(), "ClientShuaXin", mp, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                // A null result is skipped. Malformed JSON, or an empty RecordSet where
                // getJSONObject(0) fails, raises JSONException, which is only printed.
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        JSONArray jsonArray = json.getJSONArray("RecordSet");
                        JSONObject record = jsonArray.getJSONObject(0);
                        String msg = record.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    class LocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // Runs for each fix; a null location writes nothing. PLACE is built by string
                // concatenation, so a missing district, street or number shows up as the text
                // "null".
                SPUtils.put(getApplicationContext(), "PLACE", location.getDistrict() + location.getStreet() + location.getStreetNumber());
                // Stored as strings because the handler parses them back with Double.parseDouble.
                SPUtils.put(getApplicationContext(), "ADDLON", location.getLongitude() + "");
                SPUtils.put(getApplicationContext(), "ADDLAT", location.getLatitude() + "");
            }
        }
    }
}
