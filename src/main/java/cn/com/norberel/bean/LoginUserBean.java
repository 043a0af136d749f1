package cn.com.norberel.bean;

/**
 * The account record of ClientLogin (RecordSet[0]), filled by Gson, so each field is named
 * after its JSON key. Every field is a String, and keys the record lacks stay null.
 */
public class LoginUserBean {
    private String client_id;
    private String client_name;
    private String clientchild_id;
    private String client_phone;
    private String cityid;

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

    public String getClientchild_id() {
        return clientchild_id;
    }

    public String getClient_phone() {
        return client_phone;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }
}
