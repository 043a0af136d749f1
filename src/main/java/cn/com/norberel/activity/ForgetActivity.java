/*
 * Password reset screen where the user enters a phone number, an SMS code and the new password
 * twice. The code button accepts only an 11-character number, creates a 60-second countdown on the
 * button and calls the FaSongDuanXinYanZheng web service with the phone number, the stored city
 * and the device id; the countdown starts only when the service replies "1". The submit button
 * checks the fields in order, then calls ClientZhaoHuiMiMa and closes the screen when the reply's
 * msg is "1". The device id is read once in onCreate by getImei.
 */
package cn.com.norberel.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.ui.CountDownTimerUtils;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码界面
 *
 */
public class ForgetActivity extends Activity {
    private EditText et_phone, et_pswd, et_pswd1, et_code;
    /**
     * Device id sent with SMS requests under the "ip" key; empty when READ_PHONE_STATE is not
     * granted.
     */
    private String imei="";
    private TextView btn_get;
    private Button btn_submit;
    /**
     * Created again on each valid code request and started only after the SMS service reports
     * success.
     */
    private CountDownTimerUtils sendUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        imei=getImei(this);
        init();
    }

    /**
     * @param context  上下文
     */
    protected static String getImei(Context context) {
        // Returns an empty string without the READ_PHONE_STATE grant, the TelephonyManager device
        // id when it is granted, and the literal "NULL" if any exception is thrown along the way.
        String deviceId;
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                deviceId="";
            }else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
            }
        }catch (Exception e){
            System.out.println("获取IMEI码失败");
            deviceId="NULL";
        }
        return deviceId;
    }

    private void init() {
        Utils.Init(this, "忘记密码");
        et_pswd = (EditText) findViewById(R.id.etpwsd);
        et_pswd1 = (EditText) findViewById(R.id.etpwsd1);
        et_phone = (EditText) findViewById(R.id.ettel);
        et_code = (EditText) findViewById(R.id.etyzm);
        btn_get = (TextView) findViewById(R.id.btyzm);
        btn_submit = (Button) findViewById(R.id.bt);
        btn_get.setOnClickListener(new NoDoubleClickListener(this){

            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                // Empty input shows a toast, exactly 11 characters passes, and any other length
                // shows a dialog; for example, 10 digits gives the incorrect-number dialog. Only
                // the length is checked here.
                if (et_phone.getText().toString().equals("")) {
                    Toast.makeText(ForgetActivity.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (et_phone.getText().length() == 11) {
                    // 60000 ms in total with 1000 ms ticks gives 60 one-second steps shown on
                    // btn_get.
                    sendUtils = new CountDownTimerUtils(btn_get, 60000, 1000);
                    sendMsg();
                }else {
                    Utils.getDialog(ForgetActivity.this,"手机号码不正确");
                }
            }
        });
        btn_submit.setOnClickListener(new NoDoubleClickListener(this){

            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                // Only R.id.bt is handled, which is the id of btn_submit.
                switch (v.getId()) {

                    case R.id.bt:
					// Checks run in the order phone, code, new password, confirmation and match;
					// the first failure shows its dialog and stops. The passwords are compared
					// exactly, so "abc" and "abc " do not match.
					if (et_phone.getText().toString()==null|
                            et_phone.getText().toString().equals("")){
                        Utils.getDialog(ForgetActivity.this,"手机号不能为空");
                    }else if (et_code.getText().toString()==null|
                            et_code.getText().toString().equals("")){
                        Utils.getDialog(ForgetActivity.this,"验证码不能为空");
                    }else if (et_pswd.getText().toString()==null|
                            et_pswd.getText().toString().equals("")){
                        Utils.getDialog(ForgetActivity.this,"新密码不能为空");
                    }else if (et_pswd1.getText().toString()==null|
                            et_pswd1.getText().toString().equals("")){
                        Utils.getDialog(ForgetActivity.this,"确认密码不能为空");
                    }else if (!et_pswd.getText().toString().equals(et_pswd1.getText().toString())) {
                        Utils.getDialog(ForgetActivity.this,"新密码与确认密码不一致");
                    }else {
                        // All checks passed, so the phone number, new password and code are
                        // submitted.
                        load();
                    }
                    break;
                }
            }
        });
    }
    private void sendMsg(){
        HashMap<String,String> map=new HashMap<>();
        map.put("mobile", et_phone.getText().toString());
        // Uses the stored CurrentCity value, or an empty string if none is stored.
        map.put("cityname", (String) SPUtils.get(this,"CurrentCity",""));
        map.put("ip", imei);
        WebServiceUtils.callWebService(this, "FaSongDuanXinYanZheng", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                // A null result is ignored without any message. A reply of "1" means the SMS was
                // sent and starts the countdown; any other reply text is shown as-is in a toast.
                if (result!=null){
                    if(result.toString().equals("1")){
                        Toast.makeText(ForgetActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        sendUtils.start();
                    } else {
                        Toast.makeText(ForgetActivity.this, result.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }


    private void load() {
        HashMap<String,String> map=new HashMap<>();
        map.put("client_phone", et_phone.getText().toString());
        map.put("mima", et_pswd.getText().toString());
        map.put("code", et_code.getText().toString());
        WebServiceUtils.callWebService(this, "ClientZhaoHuiMiMa", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                if (result!=null){
                    try {
                        // The reply must be a JSON object with a msg field. A value of "1" closes
                        // the screen, and any other value is shown in a dialog. A reply that
                        // cannot be parsed, or one without msg, only prints a stack trace.
                        JSONObject jsonObject=new JSONObject(result.toString());
                        String msg=jsonObject.getString("msg");
                        if (msg.equals("1")){
                            Toast.makeText(ForgetActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Utils.getDialog(ForgetActivity.this,msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
