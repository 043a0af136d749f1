package cn.com.norberel.bean;

/**
 * An id and the title shown for it, used for the choice lists of RegisterDriverActivity.
 */
public class ImgBean {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
