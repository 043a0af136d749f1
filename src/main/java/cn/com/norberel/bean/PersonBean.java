package cn.com.norberel.bean;

/**
 * One row of the talent list HrList, filled by Gson, so each field is named after its JSON key:
 * touxiang is the photo file under Consts.PERSONPIC, tianbiaoriqi the form date and
 * yingpingangwei the position applied for. Every field is a String.
 */
public class PersonBean {
    private String id;
    private String touxiang;
    private String name;
    private String tianbiaoriqi;
    private String yingpingangwei;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTianbiaoriqi() {
        return tianbiaoriqi;
    }

    public String getYingpingangwei() {
        return yingpingangwei;
    }

}
