// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.poi.PoiIndoorResult (never produced here:
// the app runs no indoor search).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
