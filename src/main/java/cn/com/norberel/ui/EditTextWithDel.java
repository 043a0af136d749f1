/*
 * Keeps a delete icon in the right compound-drawable slot. The text watcher and focus changes
 * recompute whether the icon shows, while the left, top and bottom drawables are kept. A touch
 * that ends over the icon area, while the icon is showing, clears the text.
 */
package cn.com.norberel.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a delete icon at its right end. The icon shows while the field has focus and
 * holds text; tapping it empties the field.
 */
public class EditTextWithDel extends EditText {
    /**
     * A single drawable instance whose bounds are set once in init and then reused every time the
     * icon is shown.
     */
    private Drawable mDelDrawable;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDelDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
        // setCompoundDrawables draws only within the bounds set here, so without them the icon
        // would not appear.
        mDelDrawable.setBounds(0, 0, mDelDrawable.getIntrinsicWidth(), mDelDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, e.g. deleting the last character hides the icon,
                // and typing one while focused shows it.
                setDelVisible(hasFocus() && length() > 0);
            }
        });
        // The icon starts hidden, even if the layout already gives the field text.
        setDelVisible(false);
    }

    private void setDelVisible(boolean visible) {
        // The array is in left, top, right, bottom order; only index 2 is replaced, so the other
        // drawables survive.
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? mDelDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the icon even when text remains.
        setDelVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right drawable means the icon is showing. x beyond getWidth() -
        // getTotalPaddingRight() places the touch over the icon and its padding.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // setText("") fires afterTextChanged, which hides the icon because the length is now
            // 0. The event still goes to super, so normal touch handling goes on.
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
