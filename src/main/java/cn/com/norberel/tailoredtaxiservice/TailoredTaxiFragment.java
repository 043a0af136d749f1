package cn.com.norberel.tailoredtaxiservice;

import cn.com.norberel.designateddriver.designatedDriverFragmengt;

/**
 * 专车: the same map, driver list and price panel as the designated-driver tab.
 * MainActivity calls changeCityLocation, loadMoney and getDriverData after a city change.
 */
public class TailoredTaxiFragment extends designatedDriverFragmengt {

    /**
     * 获取基础价格
     */
    public void loadMoney() {
        getPrice();
    }
}
