/*
 * Holds one place from the search history. The String fields start null, but lat and lng are
 * primitive doubles and start at 0.0 until they are set.
 */
package cn.com.norberel.bean;

/**
 * One searched place kept in the POI history (see POIHistoryInfoDao). id is the POI's own uid,
 * lat/lng are Baidu BD09LL coordinates.
 */
public class POIHistoryBean {
    private String id;
    private String name;
    /**
     * 0.0 when never set, so an unset point reads as 0.0, 0.0 rather than null.
     */
    private double lat;
    private double lng;
    /**
     * Both the city name and cityid are kept; nothing here keeps them consistent with each other.
     */
    private String city;
    private String cityid;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
