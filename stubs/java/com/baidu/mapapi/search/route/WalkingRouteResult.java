// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.route.WalkingRouteResult (never produced
// here: the app starts no walking search).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {

    private final List<WalkingRouteLine> mLines = new ArrayList<WalkingRouteLine>();

    public List<WalkingRouteLine> getRouteLines() {
        return mLines;
    }
}
