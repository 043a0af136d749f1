/*
 * Draws a 270-degree arc in a fixed colour inside the largest square that fits the padded area,
 * and animates it by redrawing itself. start() sets mRunning and invalidates the view. Each onDraw
 * that runs while mRunning is set advances the start angle and schedules the next frame, so the
 * drawing loop keeps itself going without a timer or animator.
 */
package cn.com.norberel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc shown while a login waits for the other app. start() sets it turning; it draws
 * only while it is on screen, so a hidden one costs nothing.
 */
public class LoadingView extends View {
    private Paint mPaint;
    private RectF mRect = new RectF();
    /**
     * Start angle of the arc in degrees, kept within 0..359 by the modulo in onDraw.
     */
    private float mAngle;
    private boolean mRunning;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors call this, so the paint exists however the view is inflated; the
     * stroke width is left to onDraw because it depends on the view's size.
     */
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xFF2E7DD2);
    }

    public void start() {
        mRunning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // A view with no room after padding draws nothing, and because it returns before the
        // repost below, it schedules no next frame.
        if (size <= 0) {
            return;
        }
        // Example: a 100 px square gives a 10 px stroke; the rect is inset by 5 px so the outer
        // edge of the stroke stays inside the square.
        float stroke = size / 10f;
        mPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mRect.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);
        canvas.drawArc(mRect, mAngle, 270, false, mPaint);
        if (mRunning) {
            // Advancing 30 degrees every 80 ms makes one full turn every 12 frames, about 960 ms.
            mAngle = (mAngle + 30) % 360;
            postInvalidateDelayed(80);
        }
    }
}
