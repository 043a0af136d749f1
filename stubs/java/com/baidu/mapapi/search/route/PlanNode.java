// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.route.PlanNode: a point a route starts at,
// ends at or passes.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {

    final LatLng mLocation;

    private PlanNode(LatLng location) {
        mLocation = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
