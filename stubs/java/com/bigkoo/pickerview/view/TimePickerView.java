// Stand-in for bigkoo Android-PickerView's com.bigkoo.pickerview.view.TimePickerView: a dialog with a date picker
// (year/month/day shown) and hour and minute pickers (as shown), starting at now; on 确定 the picked time goes to
// the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView {

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    public void show() {
        final Calendar now = Calendar.getInstance();
        now.set(Calendar.MILLISECOND, 0);
        // Any one of year, month or day brings in the whole DatePicker, and type[5] (seconds) gets
        // no picker at all, whereas the library shows a separate wheel for each flag that is set,
        // seconds included.
        final boolean hasDate = shown(0) || shown(1) || shown(2);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = hasDate
                ? new DatePicker(context, null, 0, android.R.style.Widget_DatePicker) : null;
        if (datePicker != null) {
            datePicker.setCalendarViewShown(false);
            datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);
            box.addView(datePicker);
        }
        final NumberPicker hourPicker = shown(3) ? numberPicker(23, now.get(Calendar.HOUR_OF_DAY)) : null;
        final NumberPicker minutePicker = shown(4) ? numberPicker(59, now.get(Calendar.MINUTE)) : null;
        if (hourPicker != null || minutePicker != null) {
            LinearLayout timeRow = new LinearLayout(context);
            timeRow.setGravity(Gravity.CENTER);
            if (hourPicker != null) {
                timeRow.addView(hourPicker);
            }
            if (minutePicker != null) {
                timeRow.addView(minutePicker);
            }
            box.addView(timeRow);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(box);

        new AlertDialog.Builder(context)
                .setView(scroll)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Fields with no picker keep their value from when the dialog opened, so
                        // the seconds come from that moment.
                        Calendar c = (Calendar) now.clone();
                        if (datePicker != null) {
                            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        }
                        if (hourPicker != null) {
                            c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
                        }
                        if (minutePicker != null) {
                            c.set(Calendar.MINUTE, minutePicker.getValue());
                        }
                        if (listener != null) {
                            listener.onTimeSelect(c.getTime(), null);
                        }
                    }
                })
                .show();
    }

    private NumberPicker numberPicker(int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                return String.format(Locale.CHINA, "%02d", v);
            }
        });
        return picker;
    }

    private boolean shown(int i) {
        return type != null && i < type.length && type[i];
    }
}
