/*
 * Holds one voucher as ten String fields that start null and change only through their setters. No
 * setter checks, trims or converts its value, so each field keeps the server's text form.
 */
package cn.com.norberel.bean;

/**
 * One voucher row of NewClientVoucher, filled by hand in CouponsFragment: id = voucher_id,
 * isguoqi, zhekoutype, time = valueenddate, maxMoney = vouchermoney, type = order_type,
 * city = voucher_mame, zuigaodikou, zhekoutiaojian, bm = remark. Every field is a String.
 */
public class CoupBean {
    private String id;
    private String isguoqi;
    private String zhekoutype;
    /**
     * The end date as the server sent it; nothing here parses it or compares it with today.
     */
    private String time;
    /**
     * Still text, e.g. "10", so any arithmetic has to parse it first.
     */
    private String maxMoney;
    private String type;
    /**
     * Despite its name, it holds the voucher name text.
     */
    private String city;
    private String zuigaodikou;
    private String zhekoutiaojian;
    private String bm;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsguoqi(String isguoqi) {
        this.isguoqi = isguoqi;
    }

    public String getZhekoutype() {
        return zhekoutype;
    }

    public void setZhekoutype(String zhekoutype) {
        this.zhekoutype = zhekoutype;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMaxMoney() {
        return maxMoney;
    }

    public void setMaxMoney(String maxMoney) {
        this.maxMoney = maxMoney;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZuigaodikou(String zuigaodikou) {
        this.zuigaodikou = zuigaodikou;
    }

    public void setZhekoutiaojian(String zhekoutiaojian) {
        this.zhekoutiaojian = zhekoutiaojian;
    }

    public String getBm() {
        return bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }
}
