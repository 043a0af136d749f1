// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.route.MassTransitRouteResult (never produced here: the app
// plans no intercity transit routes).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
