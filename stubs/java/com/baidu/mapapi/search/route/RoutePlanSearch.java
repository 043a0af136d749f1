// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.route.RoutePlanSearch: there is no road
// network, so a driving route runs in straight legs from the start through the pass-by points to the end; its
// distance is the sum of the legs' great-circle lengths in metres. A missing node or one without a
// location gives RESULT_NOT_FOUND. The result reaches the listener on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalPlaces;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;
    private boolean mDestroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (mDestroyed || option == null) {
            return false;
        }
        List<PlanNode> nodes = new ArrayList<PlanNode>();
        nodes.add(option.mFrom);
        nodes.addAll(option.mPassBy);
        nodes.add(option.mTo);
        DrivingRouteLine line = null;
        boolean located = true;
        for (PlanNode node : nodes) {
            if (node == null || node.mLocation == null) {
                located = false;
            }
        }
        if (located) {
            List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
            double distance = 0;
            for (int i = 0; i + 1 < nodes.size(); i++) {
                LatLng a = nodes.get(i).mLocation;
                LatLng b = nodes.get(i + 1).mLocation;
                List<LatLng> leg = new ArrayList<LatLng>();
                leg.add(a);
                leg.add(b);
                steps.add(new DrivingRouteLine.DrivingStep(leg));
                distance += LocalPlaces.distance(a, b);
            }
            line = new DrivingRouteLine(steps, (int) Math.round(distance));
        }
        final DrivingRouteResult result = new DrivingRouteResult(line);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
