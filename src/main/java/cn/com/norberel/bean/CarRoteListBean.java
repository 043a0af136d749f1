/*
 * Holds one route entry as five strings with plain getters and setters, with no checks or
 * conversion. Each field is null until set.
 */
package cn.com.norberel.bean;

public class CarRoteListBean {
    private String carId;
    private String startRoate;
    private String endRoate;
    private String Cout;
    private String tujingdian;

    public String getTujingdian() {
        return tujingdian;
    }

    public void setTujingdian(String tujingdian) {
        this.tujingdian = tujingdian;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getStartRoate() {
        return startRoate;
    }

    public void setStartRoate(String startRoate) {
        this.startRoate = startRoate;
    }

    public String getEndRoate() {
        return endRoate;
    }

    public void setEndRoate(String endRoate) {
        this.endRoate = endRoate;
    }

    public String getCout() {
        return Cout;
    }

    /**
     * The parameter is lowercase while the field is capitalised, so the assignment needs no this
     * qualifier.
     */
    public void setCout(String cout) {
        Cout = cout;
    }
}
