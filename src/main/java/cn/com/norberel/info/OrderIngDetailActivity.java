/*
 * Shows an in-progress order on a Baidu map. init sets up the map and a LocationClient that
 * reports the device position through mListener, then calls load. load posts an OrderJinXing
 * request and, on msg "1", places a marker at the order's reported coordinates and animates the
 * map to it at zoom 17. mListener moves the device's own-location dot on every fix, and onDestroy
 * stops the client.
 */
package cn.com.norberel.info;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderIngDetailActivity extends BaseActivity {
	private BaiduMap baiduMap;
	private MapView mMapView;
	private LocationClient mLocClient;
	/**
	 * Stays true until the first usable fix. A failed fix leaves it true, so the next good fix
	 * still centres the map.
	 */
	private boolean isFirstLoc = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordingd);
		init();

	}

	private void init() {
		Utils.Init(this, "查看");
		mMapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mMapView.getMap();
		// The own-location layer must be enabled for setMyLocationData in mListener to draw the
		// device dot.
		baiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(mListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll requests coordinates in the Baidu map's own latitude/longitude system, the same
		// system the order marker is placed in.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		// A fix arrives every 10000 ms, about every 10 s. Only the first fix centres the map on the
		// device at zoom 17, so later fixes leave the view on the order marker.
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The request does not wait for a fix; the order marker does not depend on the device
		// position.
		load();
	}

	private void load() {
		HashMap<String, String> mp = new HashMap<String, String>();
		// The order id is read from the "ord_id" extra.
		mp.put("order_id", getIntent().getStringExtra("ord_id"));
		WebServiceUtils.callWebService(OrderIngDetailActivity.this, "OrderJinXing", mp,
				new WebServiceUtils.WebServiceCallBack() {

			@Override
			public void callBack(Object result) {
				if (result != null) {
					JSONObject json;
					try {
						json = new JSONObject(result.toString());
						String msg = json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
						if (msg.equals("1")) {
							// weidu is used as latitude and jingdu as longitude. An empty or
							// non-numeric value throws NumberFormatException, caught below with
							// JSONException, so no marker is placed.
							double lat = Double.parseDouble(
									json.getJSONArray("RecordSet").getJSONObject(0).getString("weidu"));
							double lng = Double.parseDouble(
									json.getJSONArray("RecordSet").getJSONObject(0).getString("jingdu"));
							LatLng latLng = new LatLng(lat, lng);
							BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.locc);
							MarkerOptions markerOptions = new MarkerOptions().icon(icon).position(latLng);
							MapStatusUpdate update = MapStatusUpdateFactory
									.newMapStatus(new MapStatus.Builder().zoom(17f)
											.target(new LatLng(latLng.latitude,latLng.longitude))
											.build());
							baiduMap.animateMapStatus(update);
							baiduMap.addOverlay(markerOptions);
						} else
							Utils.getDialog(OrderIngDetailActivity.this, msg);
					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * As a field initialiser, the listener already exists when onCreate calls init and registers
	 * it.
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location, or a null map view, only shows a toast; no location data or camera
			// change is applied.
			if (location == null || mMapView == null) {
				Toast.makeText(OrderIngDetailActivity.this, "定位失败", Toast.LENGTH_SHORT).show();

			} else {
				Log.e("", "location==" + location);
				// direction is fixed at 100, so the dot's heading does not follow the device;
				// accuracy comes from the fix's radius.
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatusUpdate update = MapStatusUpdateFactory
							.newMapStatus(new MapStatus.Builder().zoom(17f).target(ll).build());
					baiduMap.animateMapStatus(update);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the fixes started in init(), so none reaches the destroyed map.
		mLocClient.stop();
		super.onDestroy();
	}
}
