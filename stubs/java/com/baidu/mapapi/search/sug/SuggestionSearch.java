// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.sug.SuggestionSearch: the app only declares
// fields of this type and never creates or calls one.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    private SuggestionSearch() {
    }
}
