/*
 * Waiting screen after an order is placed. onCreate shows the current time and the stored address,
 * starts a looping vibration, and schedules a Timer that advances a round progress bar once per
 * second. When the count reaches 5, the TimerTask posts message 1 to handler, which shows a dialog
 * on the main thread; confirming it opens JourneyActivity with type "1" and closes this screen.
 * The right-hand button cancels the order through the "CancelClientOrder" web service. The timer
 * and the vibrator are stopped on a successful cancel, on confirm, and in onDestroy.
 */
package cn.com.norberel.designateddriver;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.info.JourneyActivity;
import cn.com.norberel.ui.RoundProgressBar;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitingActivity extends BaseActivity {
    private RoundProgressBar mRoundProgressBar2;
    /**
     * Incremented on the Timer's thread once per run; the first run comes after 1 s, so progress
     * reaches 5 about 5 s after scheduling.
     */
    int progress = 0;
    private SweetAlertDialog sweetAlertDialog;
    /**
     * A single Timer for the activity; a cancelled java.util.Timer cannot be scheduled again, so
     * once it is cancelled the progress stops for good.
     */
    Timer timer = new Timer();
    private Vibrator vibrator;//定义震动
    private TextView tvRight;
    private TextView time;
    private TextView location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);
        mcontext=this;
        init();
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Each phase lasts 1000 ms and the vibration keeps looping until vibrator.cancel(), which
        // the cancel, confirm and onDestroy paths all call.
        long[] pattern = {1000, 1000, 1000, 1000};   // 停止 开启 停止 开启
        vibrator.vibrate(pattern, 1);  //从下标1开始循环震动，-1：不重复
    }

    private void init() {
        Utils.Init(this, "下单中");
        tvRight = (TextView) findViewById(R.id.tvRight);
        time = (TextView) findViewById(R.id.time);
        // The trailing spaces in the pattern are emitted as literal text after the time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        time.setText(formatter.format(curDate));
        tvRight.setText("取消订单");
        tvRight.setVisibility(View.VISIBLE);
        location = (TextView) findViewById(R.id.location);
        location.setText((String) SPUtils.get(mcontext, "address", ""));
        ((LinearLayout) findViewById(R.id.llright)).setOnClickListener(new NoDoubleClickListener(this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                HashMap<String,String> map = new HashMap<String, String>();
                // The order id comes from the launching intent; getStringExtra gives null when the
                // extra is absent.
                map.put("order_id",getIntent().getStringExtra("order_id"));
                WebServiceUtils.callWebService(WaitingActivity.this, "CancelClientOrder", map, new WebServiceUtils.WebServiceCallBack() {
                    @Override
                    public void callBack(Object result) {
                        if (result != null){
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                JSONArray recordSet = json.getJSONArray("RecordSet");
                                // Only the first record's "msg" is read: "1" means the cancel
                                // succeeded, and any other value is shown to the user as a toast.
                                // An empty array throws JSONException, which is only logged.
                                String msg = recordSet.getJSONObject(0).getString("msg");
                                if(msg.equals("1")){
                                    Toast.makeText(WaitingActivity.this,"取消订单成功",Toast.LENGTH_SHORT).show();
                                    // finish() does not stop the vibration or the timer by itself,
                                    // so both are cancelled here as well; onDestroy cancels them
                                    // again, and a repeated cancel has no further effect.
                                    finish();
                                    vibrator.cancel();
                                    timer.cancel();
                                }else{
                                    Toast.makeText(WaitingActivity.this,msg,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });

        mRoundProgressBar2 = (RoundProgressBar)findViewById(R.id.roundProgressBar2);
        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);

        // The first run is after 1000 ms, then every 1000 ms, on the Timer's own background
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                progress++;
                mRoundProgressBar2.setProgress(progress);
                // Message 1 is posted once, on the fifth run; the task keeps running and counting
                // up after that until the timer is cancelled.
                if(progress == 5){
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }else if(progress == 5){
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        }, 1000, 1000);


    }
    /**
     * The no-argument Handler binds to the thread that creates the activity, the main thread, so
     * the dialog work posted from the Timer thread runs on the UI thread.
     */
    Handler handler =new  Handler (){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sweetAlertDialog.setContentText("订单已生成,请核对信息");
                    sweetAlertDialog.setTitleText("提示");
                    sweetAlertDialog.setConfirmText("确定");
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Confirming moves on to the journey screen with type "1", closes this
                            // one, and stops the timer and vibration, since nothing is left to
                            // wait for.
                            Intent intent=new Intent(WaitingActivity.this,JourneyActivity.class);
                            intent.putExtra("type","1");
                            startActivity(intent);
                            finish();
                            sweetAlertDialog.dismiss();
                            timer.cancel();
                            vibrator.cancel();
                        }
                    });
                    sweetAlertDialog.show();
                    break;
                // Message 2 stops the timer and closes the screen without opening the journey
                // screen.
                case 2:
                    timer.cancel();
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background task and the vibration however the activity goes away, including
        // the back button.
        timer.cancel();
        vibrator.cancel();
    }
}
