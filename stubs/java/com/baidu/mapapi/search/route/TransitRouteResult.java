// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.route.TransitRouteResult (never produced here: the app
// plans no transit routes).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
