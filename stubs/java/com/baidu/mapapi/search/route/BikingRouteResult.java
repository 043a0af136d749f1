// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.route.BikingRouteResult (never produced here: the app
// plans no cycling routes).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
