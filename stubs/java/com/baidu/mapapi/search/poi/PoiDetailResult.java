// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.poi.PoiDetailResult (never produced here:
// the app asks for no place details).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
