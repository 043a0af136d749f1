/*
 * Holds one order's data as strings, each behind a getter and setter that store and return the
 * value unchanged. Every field is text, including order_money and the time fields, so callers must
 * parse or compare them. Unlike DriverListBean, this class is not Serializable.
 */
package cn.com.norberel.bean;

public class OrderBean {
    //行程线路id
    private String carrouteid;
    /**
     * Returns null until setCarrouteid is called, as every other getter here does for its field.
     */
    public String getCarrouteid() {
        return carrouteid;
    }

    public void setCarrouteid(String carrouteid) {
        this.carrouteid = carrouteid;
    }

    /**
     * Fields are declared in three groups with accessors in between. Java does not depend on
     * declaration order here, so moving them changes nothing.
     */
    private String order_enddate;
    private String order_id;
    private String order_state;
    private String order_number;
    /**
     * Kept as text, so any arithmetic on the amount needs the caller to parse it first.
     */
    private String order_money;
    private String order_type;
    /**
     * order_time, order_enddate and sumtime are all strings, and no format is enforced here.
     */
    private String order_time;
    private String client_id;
    /**
     * client_name and the phone fields are stored exactly as given; any masking, as
     * EvaluateAdapter does, happens only at display.
     */
    private String client_name;
    private String receivephone;
    private String deliveryphone;
    private String clientbaoxian;
    private String driver_id;
    private String driver_number;
    private String driver_phone;
    private String startaddress;
    private String endaddress;
    /**
     * iscancel, ispingjia, ispartner and isquerenjiesuan hold whatever string is supplied; no
     * boolean conversion happens in this class.
     */
    private String iscancel;
    private String ispingjia;
    private String ispartner;
    private String sumtime;

    public String getSumtime() {
        return sumtime;
    }

    public void setSumtime(String sumtime) {
        this.sumtime = sumtime;
    }

    public String getClientbaoxian() {
        return clientbaoxian;
    }

    public void setClientbaoxian(String clientbaoxian) {
        this.clientbaoxian = clientbaoxian;
    }

    /**
     * These three fields come after several accessors but still start as null like the rest,
     * because field initialisation does not depend on source position.
     */
    private String zhifutype;
    private String isquerenjiesuan;
    private String sameordername;

    public String getEndaddress() {
        return endaddress;
    }

    public void setEndaddress(String endaddress) {
        this.endaddress = endaddress;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getDeliveryphone() {
        return deliveryphone;
    }

    public void setDeliveryphone(String deliveryphone) {
        this.deliveryphone = deliveryphone;
    }

    public String getDriver_number() {
        return driver_number;
    }

    public void setDriver_number(String driver_number) {
        this.driver_number = driver_number;
    }

    public String getDriver_phone() {
        return driver_phone;
    }

    public void setDriver_phone(String driver_phone) {
        this.driver_phone = driver_phone;
    }

    public String getIscancel() {
        return iscancel;
    }

    public void setIscancel(String iscancel) {
        this.iscancel = iscancel;
    }

    public String getIspartner() {
        return ispartner;
    }

    public void setIspartner(String ispartner) {
        this.ispartner = ispartner;
    }

    public String getIspingjia() {
        return ispingjia;
    }

    public void setIspingjia(String ispingjia) {
        this.ispingjia = ispingjia;
    }

    public String getIsquerenjiesuan() {
        return isquerenjiesuan;
    }

    public void setIsquerenjiesuan(String isquerenjiesuan) {
        this.isquerenjiesuan = isquerenjiesuan;
    }

    public String getOrder_enddate() {
        return order_enddate;
    }

    public void setOrder_enddate(String order_enddate) {
        this.order_enddate = order_enddate;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getOrder_money() {
        return order_money;
    }

    /**
     * No setter checks its input, so null or empty strings are stored as given.
     */
    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getReceivephone() {
        return receivephone;
    }

    public void setReceivephone(String receivephone) {
        this.receivephone = receivephone;
    }

    public String getSameordername() {
        return sameordername;
    }

    public void setSameordername(String sameordername) {
        this.sameordername = sameordername;
    }

    public String getStartaddress() {
        return startaddress;
    }

    public void setStartaddress(String startaddress) {
        this.startaddress = startaddress;
    }

    public String getZhifutype() {
        return zhifutype;
    }

    public void setZhifutype(String zhifutype) {
        this.zhifutype = zhifutype;
    }
}
