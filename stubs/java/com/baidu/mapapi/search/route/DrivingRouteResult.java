// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.route.DrivingRouteResult: the driving routes
// found (one here, empty when `error` is RESULT_NOT_FOUND).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

    private final List<DrivingRouteLine> mLines = new ArrayList<DrivingRouteLine>();

    DrivingRouteResult(DrivingRouteLine line) {
        if (line != null) {
            mLines.add(line);
        }
        error = line == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return mLines;
    }
}
