/*
 * Draws one driving route on a Baidu map and moves the camera to fit it. setData stores the route.
 * addToMap and zoomToSpan each rebuild the point list from the route's steps through getPoints, so
 * both work on the route that was last set. With no route, no steps or no points, both methods do
 * nothing.
 */
package cn.com.norberel.utils;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

import cn.com.norberel.R;

/**
 * 在百度地图上画一条驾车路线：路线折线及起点、终点标记
 */
public class DrivingRouteOverlay {

    private final BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        this.mRouteLine = line;
    }

    /**
     * 把路线加到地图上
     */
    public void addToMap() {
        List<LatLng> points = getPoints();
        if (points.isEmpty()) {
            return;
        }
        if (points.size() >= 2) {
            // A line needs at least two points; a single point gets only the markers.
            mBaiduMap.addOverlay(new PolylineOptions().width(10).color(Color.argb(178, 0, 78, 255)).points(points));
        }
        // Puts the start marker on the first point and the end marker on the last; a one-point
        // route puts both markers on the same spot.
        mBaiduMap.addOverlay(new MarkerOptions().position(points.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.road_start)));
        mBaiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.road_end)));
    }

    /**
     * 缩放地图，使整条路线可见
     */
    public void zoomToSpan() {
        List<LatLng> points = getPoints();
        if (points.isEmpty()) {
            return;
        }
        // Each bound starts at the opposite extreme of valid coordinates, so the first point sets
        // all four.
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : points) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        // Uses the larger of the latitude and longitude spans so the route fits in both
        // directions.
        double span = Math.max(maxLat - minLat, maxLng - minLng);
        // 每放大一级可见范围减半：3 级约可见 45 度，按路线跨度取能容下的最大级别
        float zoom = 19f;
        // A zero span, where every point is the same, keeps zoom 19 and avoids dividing by zero
        // below.
        if (span > 0) {
            // Example: a span of 0.1 degrees gives 3 + log2(450) ≈ 11.8, floored to 11; a span of
            // 90 gives 2, which is clamped up to 3.
            zoom = (float) Math.floor(3 + Math.log(45 / span) / Math.log(2));
            zoom = Math.max(3f, Math.min(19f, zoom));
        }
        MapStatus status = new MapStatus.Builder().target(center).zoom(zoom).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    /** 路线各路段的点，相邻路段重复的衔接点只取一次 */
    private List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        if (mRouteLine == null || mRouteLine.getAllStep() == null) {
            return points;
        }
        for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
            List<LatLng> wayPoints = step.getWayPoints();
            if (wayPoints == null) {
                continue;
            }
            for (LatLng p : wayPoints) {
                // Only a point equal to the one just added is dropped. This removes the shared
                // joint where one step ends and the next begins; repeats that are further apart
                // are kept.
                if (points.isEmpty() || !same(points.get(points.size() - 1), p)) {
                    points.add(p);
                }
            }
        }
        return points;
    }

    private static boolean same(LatLng a, LatLng b) {
        // Compares the doubles exactly, so points that differ even slightly count as distinct.
        return a.latitude == b.latitude && a.longitude == b.longitude;
    }
}
