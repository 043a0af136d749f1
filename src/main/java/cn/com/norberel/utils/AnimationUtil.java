/*
 * Builds the app's stock animations: view-based slides by one whole view height, a single-turn
 * spin, and property animations that move a view up by a fixed dp distance and back. The slides
 * and moves all share the 300 ms DURATION.
 */
package cn.com.norberel.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 常用动画
 */
public class AnimationUtil {

    private static final long DURATION = 300;
    /** 拼车线路列表展开时，底部控件上移的距离（dp） */
    private static final float TRANSLATE_DP = 200;

    /** 从顶部滑入 */
    public static Animation ToPmoveToViewLocation() {
        return translate(-1.0f, 0.0f);
    }

    /** 向顶部滑出 */
    public static Animation TopMoveOut() {
        return translate(0.0f, -1.0f);
    }

    /** 从底部滑入 */
    public static Animation moveToViewLocation() {
        return translate(1.0f, 0.0f);
    }

    /** 向底部滑出 */
    public static Animation moveToViewBottom() {
        return translate(0.0f, 1.0f);
    }

    /** 刷新图标旋转一周 */
    public static Animation RoteView() {
        // Pivots at 50% of the view's own width and height, so the view spins about its centre;
        // the linear interpolator keeps the speed even over the 500 ms.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(500);
        return rotate;
    }

    /** 控件上移并停在上方 */
    public static void TranslateUp(View view, Context context) {
        // Converts dp to pixels: 200 dp on a density-2 screen is 400 px, so the view ends at
        // translationY -400.
        float distance = TRANSLATE_DP * context.getResources().getDisplayMetrics().density;
        // Starts from the current translationY rather than 0, so a move that interrupts another
        // carries on from where the view is.
        ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), -distance)
                .setDuration(DURATION).start();
    }

    /** 控件移回原位 */
    public static void TranslateDown(View view, Context context) {
        ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0f)
                .setDuration(DURATION).start();
    }

    /**
     * Values are fractions of the view's own height: -1 is one full height above its place and 1
     * is one full height below. No fill-after is set, so once the animation ends the view is drawn
     * at its layout position again.
     */
    private static Animation translate(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
