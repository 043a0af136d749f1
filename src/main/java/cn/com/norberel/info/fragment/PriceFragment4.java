package cn.com.norberel.info.fragment;

/**
 * 收费标准 page for order type 4; see PriceFragment.
 */
public class PriceFragment4 extends PriceFragment {

    @Override
    protected String getType() {
        return "4";
    }
}
