package cn.com.norberel.info.bean;

/**
 * One point of an order's track file, a JSON array of {latitude, longitude, state} read by Gson.
 * Coordinates are Baidu BD09LL. OrderDetailActivity sorts the points by state into 0, 1 and any
 * other value, and draws the last group (e.g. state 2) as the trip with the rider.
 */
public class LatLngBean {
    private double latitude;
    private double longitude;
    private int state;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getState() {
        return state;
    }
}
