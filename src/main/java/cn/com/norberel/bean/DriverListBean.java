/*
 * Carries one driver's details as strings for the driver list. Being Serializable, it can be put
 * into an Intent or Bundle extra. The accessors only store and return values, so any parsing falls
 * to callers.
 */
package cn.com.norberel.bean;

import java.io.Serializable;

public class DriverListBean  implements Serializable {
    private String driver_id;
    /**
     * Passed to the ViewHolder to fill the round portrait image in each row.
     */
    private String driver_pic;
    private String driver_number;
    /**
     * This value and driveryear are inserted unchanged into the row's count and years labels.
     */
    private String drivercount;
    private String driveryear;
    private String driverstar_pic;
    private String driverstar_name;
    /**
     * DriverListAdapter treats this as a float rating and skips it only when it equals the empty
     * string.
     */
    private String xingji;
    private String driverjingdu;
    private String driverweidu;
    /**
     * DriverListAdapter compares this with twelve fixed rank labels to pick a badge image.
     */
    private String junxian;
    /**
     * Displayed as-is as the row's state text.
     */
    private String state;
    private String msg;
    /**
     * DriverListAdapter reads this as kilometres, parses it as a double, and shows it in metres
     * below one kilometre. A null or empty value shows no distance.
     */
    private String driverdistance;

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getDriver_number() {
        return driver_number;
    }

    public void setDriver_number(String driver_number) {
        this.driver_number = driver_number;
    }

    public String getDriver_pic() {
        return driver_pic;
    }

    public void setDriver_pic(String driver_pic) {
        this.driver_pic = driver_pic;
    }

    public String getDrivercount() {
        return drivercount;
    }

    public void setDrivercount(String drivercount) {
        this.drivercount = drivercount;
    }

    public String getDriverdistance() {
        return driverdistance;
    }

    public void setDriverdistance(String driverdistance) {
        this.driverdistance = driverdistance;
    }

    public String getDriverjingdu() {
        return driverjingdu;
    }

    public void setDriverjingdu(String driverjingdu) {
        this.driverjingdu = driverjingdu;
    }

    public String getDriverstar_name() {
        return driverstar_name;
    }

    public void setDriverstar_name(String driverstar_name) {
        this.driverstar_name = driverstar_name;
    }

    public String getDriverstar_pic() {
        return driverstar_pic;
    }

    public void setDriverstar_pic(String driverstar_pic) {
        this.driverstar_pic = driverstar_pic;
    }

    public String getDriverweidu() {
        return driverweidu;
    }

    public void setDriverweidu(String driverweidu) {
        this.driverweidu = driverweidu;
    }

    public String getDriveryear() {
        return driveryear;
    }

    public void setDriveryear(String driveryear) {
        this.driveryear = driveryear;
    }

    public String getJunxian() {
        return junxian;
    }

    public void setJunxian(String junxian) {
        this.junxian = junxian;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getXingji() {
        return xingji;
    }

    public void setXingji(String xingji) {
        this.xingji = xingji;
    }
}
