/*
 * Booking form for a driver appointment. initData takes the current time and reads the stored
 * address, coordinates, city and mobile number, then builds five passenger-count choices. initView
 * shows these values and sends clicks from the fields and the order button to onClick. onClick
 * handles two of these views: the phone field opens a sized dialog whose confirm button copies the
 * typed number into the field, and the time field opens a TimeSelector whose choice replaces
 * times. initData must run before initView, since the views are filled from its fields.
 */
package cn.com.norberel.designateddriver;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.norberel.R;
import cn.com.norberel.bean.TBean;
import cn.com.norberel.ui.MyDialog;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.TimeUtils;
import cn.com.norberel.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;

public class SubscribeActivity extends BaseActivity implements View.OnClickListener {
    private TimeSelector timeSelector;
    private TextView tv_time;
    private TextView tv_location;
    private TextView tv_tolocation;
    private TextView tvname;
    private TextView tv_count;
    private TextView tv_phone;
    private Button btn_order;
    /**
     * Holds "yyyy-MM-dd HH:mm:ss" text; it is both shown in tv_time and used as the selector's
     * start bound, so each pick becomes the next start.
     */
    private String times;
    /**
     * Label and value pairs from "1人"/"1" up to "5人"/"5"; the count field's default label matches
     * the first entry.
     */
    private List<TBean> counts = new ArrayList<TBean>();
    private String fromAddress;
    private String phone;
    private String lat;
    private String lon;
    private String city;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        mcontext = this;
        // initData before initView: initView writes times, fromAddress and phone into the views,
        // so reversing the order would show nulls.
        initData();
        initView();

    }

    private void initData() {
        // SimpleDateFormat uses the device's default time zone and locale, so the start time is
        // local wall-clock time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        Date date=new Date();
        times = df.format(date);//当前时间
        fromAddress = (String) SPUtils.get(mcontext, "address", "");
        lat = (String) SPUtils.get(mcontext,"lat", "");
        lon = (String) SPUtils.get(mcontext,"lon", "");
        city = (String) SPUtils.get(mcontext,"CurrentCity", "");
        phone = (String) SPUtils.get(mcontext, "MOBILE", "");
        counts.add(new TBean("1人", "1"));
        counts.add(new TBean("2人", "2"));
        counts.add(new TBean("3人", "3"));
        counts.add(new TBean("4人", "4"));
        counts.add(new TBean("5人", "5"));
    }

    private void initView() {
        Utils.Init(this, "预约司机");
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_tolocation = (TextView) findViewById(R.id.tv_tolocation);
        tvname= (TextView) findViewById(R.id.tvname);
        tv_count = (TextView)findViewById(R.id.tv_count);
        tv_phone = (TextView)findViewById(R.id.tv_phone);
        btn_order = (Button) findViewById(R.id.btn_order);
        // Default shown passenger count; it matches counts.get(0).
        tv_count.setText("1人");
        tv_time.setText(times);
        tv_location.setText(fromAddress);
        tv_phone.setText(phone);
        tv_tolocation.setOnClickListener(this);
        tv_count.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        btn_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
                View view = View.inflate(mcontext, R.layout.item_editphone, null);
                Button confirmButton = (Button) view.findViewById(R.id.button1);
                Button cancelButton = (Button) view.findViewById(R.id.button2);
                final MyDialog dialog = new MyDialog(mcontext, 0, 0, view, R.style.dialog);
                dialog.setTitle("请输入手机号");
                final EditText phoneEdit = (EditText) view.findViewById(R.id.et);
                dialog.setContentView(view);
                // The window is resized after setContentView to 20% of the display height and 70%
                // of its width; on a 1920x1080 portrait display that gives 384 by 756 pixels, with
                // the int cast dropping fractions.
                Window alertWindow = dialog.getWindow();
                WindowManager windowManager = this.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lParams = alertWindow.getAttributes();
                lParams.height = (int) (display.getHeight() * 0.2);
                lParams.width = (int) (display.getWidth() * 0.7);

                alertWindow.setAttributes(lParams);
                dialog.show();
                // Listeners are attached after show(), which still works because clicks arrive
                // later on the same UI thread. The typed text is copied as is, so confirming an
                // empty field clears the shown number.
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_phone.setText(phoneEdit.getText().toString());
                        dialog.dismiss();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tv_time:
                // The selectable range runs from the current value of times to the current time
                // plus 10000000000 in TimeUtils' units, formatted with
                // TimeUtils.DEFAULT_DATE_FORMAT.
                timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            // Overwriting times means reopening the selector starts from the last
                            // chosen time rather than from now.
                            times = time;
                            tv_time.setText(times);
                        }
                    },
                        times,//开始的时间
                        TimeUtils.getTime(TimeUtils.getCurrentTimeInLong()+10000000000L, TimeUtils.DEFAULT_DATE_FORMAT)//结束的时间
                        );
                timeSelector.setTitle("选择配送时间");
                timeSelector.show();
                break;
        }
    }
}
