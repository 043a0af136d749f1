// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.poi.PoiCitySearchOption: a keyword search
// in one city ("北京" and "北京市" name the same city); at most pageCapacity places (10 unless set).
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

    String mCity;
    String mKeyword;
    int mPageCapacity = 10;

    public PoiCitySearchOption city(String city) {
        mCity = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        mPageCapacity = pageCapacity;
        return this;
    }
}
