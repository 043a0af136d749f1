// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.route.DrivingRouteLine: a driving route made
// of steps, each a straight leg between two consecutive route points, and its length in metres.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    public static class DrivingStep extends RouteStep {
        DrivingStep(List<LatLng> wayPoints) {
            setWayPoints(wayPoints);
        }
    }

    DrivingRouteLine(List<DrivingStep> steps, int distance) {
        setSteps(steps);
        setDistance(distance);
    }
}
