// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.core.SearchResult: the base of every search
// result; `error` tells whether the search found something.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
