// Stand-in for the Baidu Map search SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult: the address of
// a point (that of the nearest known place), its district and street, and the places of that city nearest to
// the point first.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String district;
        public String street;
    }

    private String mAddress;
    private AddressComponent mAddressDetail;
    private List<PoiInfo> mPoiList = new ArrayList<PoiInfo>();

    ReverseGeoCodeResult(String address, AddressComponent detail, List<PoiInfo> poiList) {
        mAddress = address;
        mAddressDetail = detail;
        if (poiList != null) {
            mPoiList = poiList;
        }
        error = address == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public String getAddress() {
        return mAddress;
    }

    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return mPoiList;
    }
}
