// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.route.WalkingRouteLine: a walking route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

public class WalkingRouteLine extends RouteLine<RouteStep> {
}
