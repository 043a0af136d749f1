// Stand-in for feezu's date-time picker org.feezu.liuli.timeselector.TimeSelector: a dialog with a date and a time
// picker between the start and end bounds ("yyyy-MM-dd HH:mm", a trailing ":ss" is ignored); on 确定 the picked
// time, kept within the bounds, goes to the ResultHandler as "yyyy-MM-dd HH:mm".
package org.feezu.liuli.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSelector {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler resultHandler;
    private final Date start;
    private final Date end;
    private String title;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.resultHandler = resultHandler;
        Date s = parse(startDate);
        Date e = parse(endDate);
        this.start = s != null ? s : new Date();
        this.end = e != null && !e.before(this.start) ? e : null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void show() {
        Calendar init = Calendar.getInstance();
        init.setTime(start);

        final DatePicker datePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        datePicker.setCalendarViewShown(false);
        datePicker.init(init.get(Calendar.YEAR), init.get(Calendar.MONTH), init.get(Calendar.DAY_OF_MONTH), null);
        // The picker's bound is a day: its date (today at midnight) must not lie before it.
        Calendar firstDay = (Calendar) init.clone();
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        datePicker.setMinDate(firstDay.getTimeInMillis());
        if (end != null) {
            datePicker.setMaxDate(end.getTime());
        }

        final NumberPicker hourPicker = numberPicker(23, init.get(Calendar.HOUR_OF_DAY));
        final NumberPicker minutePicker = numberPicker(59, init.get(Calendar.MINUTE));
        LinearLayout timeRow = new LinearLayout(context);
        timeRow.setGravity(Gravity.CENTER);
        timeRow.addView(hourPicker);
        timeRow.addView(minutePicker);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(datePicker);
        box.addView(timeRow);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(box);

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(scroll)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar c = Calendar.getInstance();
                        c.clear();
                        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                hourPicker.getValue(), minutePicker.getValue());
                        Date picked = c.getTime();
                        if (picked.before(start)) {
                            picked = start;
                        } else if (end != null && picked.after(end)) {
                            picked = end;
                        }
                        if (resultHandler != null) {
                            resultHandler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(picked));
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

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
