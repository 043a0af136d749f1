// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.core.RouteLine: a route's steps and its
// length in metres.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {

    private List<T> steps;
    private int distance;

    protected void setSteps(List<T> steps) {
        this.steps = steps;
    }

    protected void setDistance(int distance) {
        this.distance = distance;
    }

    public List<T> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }
}
