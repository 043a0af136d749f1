// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.core.RouteStep: one step of a route line
// and the points it passes.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {

    private List<LatLng> wayPoints;

    protected void setWayPoints(List<LatLng> wayPoints) {
        this.wayPoints = wayPoints;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
