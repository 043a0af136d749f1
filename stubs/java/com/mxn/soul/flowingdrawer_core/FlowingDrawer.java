// Stand-in for mxn FlowingDrawer's com.mxn.soul.flowingdrawer_core.FlowingDrawer: the first child is the content,
// the second the menu, which starts hidden at the left edge and slides in and out on toggleMenu(); a tap beside
// the open menu closes it.
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class FlowingDrawer extends FrameLayout {

    private static final long DURATION = 250;

    private int touchMode;
    private boolean menuOpen;

    public FlowingDrawer(Context context) {
        super(context);
    }

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View menu = getMenuView();
        if (menu != null) {
            menu.setVisibility(GONE);
            menu.setClickable(true);
        }
    }

    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    public void toggleMenu() {
        View menu = getMenuView();
        if (menu == null) {
            return;
        }
        if (menuOpen) {
            closeMenu(menu);
        } else {
            openMenu(menu);
        }
    }

    private View getMenuView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void openMenu(View menu) {
        menuOpen = true;
        menu.clearAnimation();
        menu.setVisibility(VISIBLE);
        TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        in.setDuration(DURATION);
        menu.startAnimation(in);
    }

    private void closeMenu(final View menu) {
        menuOpen = false;
        menu.clearAnimation();
        TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        out.setDuration(DURATION);
        out.setFillAfter(true);
        menu.startAnimation(out);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!menuOpen) {
                    menu.clearAnimation();
                    menu.setVisibility(GONE);
                }
            }
        }, DURATION);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View menu = getMenuView();
        if (menu != null && menuOpen && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getX() > menu.getRight()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View menu = getMenuView();
        if (menu != null && menuOpen && ev.getX() > menu.getRight()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                closeMenu(menu);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
