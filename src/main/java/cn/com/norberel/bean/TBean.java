package cn.com.norberel.bean;

/**
 * A choice of the driver-count lists: title is the label shown (e.g. "1人"), num the count as
 * text (e.g. "1").
 */
public class TBean {
    private String title;
    private String num;

    public TBean(String title, String num) {
        this.title = title;
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }
}
