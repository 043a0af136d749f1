package cn.com.norberel.info.fragment;

/**
 * 收费标准 page for order type 3; see PriceFragment.
 */
public class PriceFragment3 extends PriceFragment {

    @Override
    protected String getType() {
        return "3";
    }
}
