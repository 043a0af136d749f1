// Stand-in for mxn FlowingDrawer's menu container com.mxn.soul.flowingdrawer_core.FlowingMenuLayout (a plain
// FrameLayout holding the menu).
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FlowingMenuLayout extends FrameLayout {

    public FlowingMenuLayout(Context context) {
        super(context);
    }

    public FlowingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
