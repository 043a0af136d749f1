package cn.com.norberel.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main screen's pager. Pages change only through the tabs (setCurrentItem), so swipes are
 * ignored: they would move the page without the tab state following, and the map pages need
 * their own drags.
 */
public class MyViewPager extends NoScrollViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
