/*
 * Draws a full track ring in one fixed colour and, over it, an arc in another colour whose sweep
 * is progress/max of a full turn, starting at the top. max and progress are read once from the
 * layout's android attributes; after that only setProgress changes progress. setProgress posts a
 * redraw, so it can be called off the UI thread. setProgress and onDraw are both synchronized on
 * the view, so onDraw reads the value the last setProgress wrote.
 */
package cn.com.norberel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max. The layout may give
 * android:max (default 100) and android:progress (default 0). setProgress may be called from any
 * thread; values above max show a full ring.
 */
public class RoundProgressBar extends View {
    /**
     * Namespace of the standard android: attributes, so android:max and android:progress can be
     * read without a styleable.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private Paint mPaint;
    private RectF mRect = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            max = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
            progress = attrs.getAttributeIntValue(ANDROID_NS, "progress", 0);
        }
        // A zero or negative max would break the sweep division in onDraw, so it falls back to
        // 100.
        if (max <= 0) {
            max = 100;
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public synchronized void setProgress(int progress) {
        // Negative values are stored as 0; values above max are kept as given and capped only when
        // drawn.
        this.progress = progress < 0 ? 0 : progress;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // Example: a 120 px square gives a 10 px stroke and a rect inset by 5 px on each side.
        float stroke = size / 12f;
        mPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mRect.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);

        mPaint.setColor(0xFFDDDDDD);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(0xFF2E7DD2);
        // The sweep starts at -90, which is the top, and goes clockwise; for example, progress 25
        // of max 100 gives 360*25/100 = 90 degrees.
        canvas.drawArc(mRect, -90, 360f * Math.min(progress, max) / max, false, mPaint);
    }
}
