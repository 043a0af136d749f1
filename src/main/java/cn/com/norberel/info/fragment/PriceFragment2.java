package cn.com.norberel.info.fragment;

/**
 * 收费标准 page for order type 2; see PriceFragment.
 */
public class PriceFragment2 extends PriceFragment {

    @Override
    protected String getType() {
        return "2";
    }
}
