/*
 * Registers a new account: the user requests an SMS code and fills the form, and on success the
 * app logs in at once and opens the main screen. The chain runs from the button click through
 * local validation to zc calling the ClientZhuCe web method, then login calling ClientLogin. Both
 * replies are JSON whose first RecordSet record carries msg, where "1" means success and any other
 * text is shown to the user as the error. The device id read in onCreate goes with the SMS code
 * request, and a successful login stores the user's fields in SPUtils for later screens.
 */
package cn.com.norberel.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.bean.LoginUserBean;
import cn.com.norberel.ui.CountDownTimerUtils;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends Activity {
    private EditText et_phone, et_yzm, et_pswd, et_pswd1, et_name, et_tjphone;
    private Button btn_reg;
    private CheckBox ck;
    private String phone;
    private String YZM;
    private Context mcontext;
    private TextView tv, btyzm;
    private CountDownTimerUtils sendUtils;

    /**
     * Device id read once in onCreate: empty without the phone-state permission, the text NULL if
     * reading fails.
     */
    private String imei = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        mcontext = this;
        imei = getImei(this);
        initView();
    }

    private void initView() {
        Utils.Init(this, "注册");
        et_phone = (EditText) findViewById(R.id.tv_phone);
        et_tjphone = (EditText) findViewById(R.id.tv_tjphone);
        et_yzm = (EditText) findViewById(R.id.tv_yzm);
        btyzm = (TextView) findViewById(R.id.btyzm);
        btn_reg = (Button) findViewById(R.id.btn_reg);
        et_name = (EditText) findViewById(R.id.et_name);
        et_pswd = (EditText) findViewById(R.id.tv_pswd);
        et_pswd1 = (EditText) findViewById(R.id.tv_pswd1);
        ck = (CheckBox) findViewById(R.id.ck);
        ck.setButtonDrawable(R.drawable.tyselector);
        ck.setChecked(true);
        tv = (TextView) findViewById(R.id.tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistActivity.this, WAPActivity.class);
                intent.putExtra("path", "reg");
                intent.putExtra("name", "注册协议");
                startActivity(intent);
            }
        });
        btyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number is ignored silently; otherwise only the length is checked, so
                // any 11 characters pass.
                if (!et_phone.getText().toString().equals("")) {
                    if (et_phone.getText().length() == 11) {
                        // A 60 s countdown in 1 s steps on the code button; it is created here but
                        // started only when the server confirms the SMS was sent.
                        sendUtils = new CountDownTimerUtils(btyzm, 60000, 1000);
                        sendMsg();
                    } else {
                        Toast.makeText(getBaseContext(), "手机号码有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_reg:
                        // Checks run in a fixed order and stop at the first failure, showing one
                        // dialog: phone present, phone 11 long, code not blank after trim,
                        // password, confirmation, both equal, agreement ticked.
                        if ((et_phone.getText().toString() == null) | et_phone.getText().toString().equals("")) {
                            Utils.getDialog(RegistActivity.this, "手机号码不能为空");
                        } else if (et_phone.getText().length() != 11) {
                            Utils.getDialog(RegistActivity.this, "手机号码不正确");
                        } else if ((et_yzm.getText().toString() == null) | et_yzm.getText().toString().trim().equals("")) {
                            Utils.getDialog(RegistActivity.this, "验证码不能为空");
                        } else if ((et_pswd.getText().toString() == null) | (et_pswd.getText().toString().equals(""))) {
                            Utils.getDialog(RegistActivity.this, "密码不能为空");
                        } else if (((et_pswd1.getText().toString() == null) | (et_pswd1.getText().toString().equals("")))) {
                            Utils.getDialog(RegistActivity.this, "确认密码不能为空");
                        } else if (!et_pswd.getText().toString().equals(et_pswd1.getText().toString())) {
                            Utils.getDialog(RegistActivity.this, "密码与确认密码不一致");
                        } else if (!ck.isChecked()) {
                            Utils.getDialog(RegistActivity.this, "请勾选同意协议");
                        } else {
                            // Only when every check passes is the code kept and registration sent.
                            YZM = et_yzm.getText().toString();
                            zc();
                        }
                        break;
                }

            }
        });
    }

    private void sendMsg() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", et_phone.getText().toString());
        // The city name comes from the stored current city, empty when none is saved; the device
        // id is sent under the ip key.
        map.put("cityname", (String) SPUtils.get(mcontext, "CurrentCity", ""));
        map.put("ip", imei);

        WebServiceUtils.callWebService(this, "FaSongDuanXinYanZheng", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                if (result != null) {
                    // Result "1" means sent and starts the countdown; any other non-null result is
                    // shown as the error, and a null result does nothing.
                    if (result.toString().equals("1")) {
                        Toast.makeText(RegistActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        sendUtils.start();
                    } else {
                        Toast.makeText(RegistActivity.this, result.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Returns the device id when READ_PHONE_STATE is granted, an empty string when it is not, and
     * the text NULL if the lookup throws.
     */
    protected static String getImei(Context context) {
        String deviceId;
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                deviceId = "";
            } else {
                deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();                      //IMEI
            }
        } catch (Exception ex) {
            deviceId = "NULL";
            System.out.println("获取IMEI码失败");
        }
        return deviceId;
    }

    /**
     * Sends the form fields to ClientZhuCe, with laiyuan fixed at 3 and the phone model as
     * shoujixinghao.
     */
    protected void zc() {
        HashMap<String, String> mp = new HashMap<>();
        mp.put("client_phone", et_phone.getText().toString());
        mp.put("password", et_pswd.getText().toString());
        mp.put("recommendphone", et_tjphone.getText().toString());
        mp.put("code", et_yzm.getText().toString());
        mp.put("name", et_name.getText().toString());
        mp.put("cityname", (String) SPUtils.get(mcontext, "CurrentCity", ""));
        mp.put("shoujixinghao", android.os.Build.MODEL);
        mp.put("laiyuan", "3");
        // log the request without the password
        HashMap<String, String> logMap = new HashMap<>(mp);
        logMap.remove("password");
        Log.e("", "===map==" + logMap);
        WebServiceUtils.callWebService(RegistActivity.this, "ClientZhuCe", mp, new WebServiceUtils.WebServiceCallBack() {

            @Override
            public void callBack(Object result) {
                if (result != null) {
                    System.out.println(result.toString());
                    try {
                        Log.e("", "==resu==" + result.toString());
                        // Expects an object whose RecordSet array holds at least one record; a
                        // malformed reply or missing key only prints the stack trace and leaves
                        // the user on this screen.
                        JSONObject json = new JSONObject(result.toString());
                        JSONArray jsonArray = json.getJSONArray("RecordSet");
                        JSONObject record = jsonArray.getJSONObject(0);
                        String msg = record.getString("msg");
                        if (msg.equals("1")) {
                            Toast.makeText(RegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                            // A successful registration chains straight into login with the same
                            // phone and password.
                            login();
                        } else {
                            Utils.getDialog(RegistActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Logs in with the just-registered phone and password and an empty code; on success it saves
     * the user fields and switches to MainActivity.
     */
    private void login() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", et_phone.getText().toString());
        map.put("password", et_pswd.getText().toString());
        map.put("leixing", "2");
        map.put("code", "");
        map.put("cityname", (String) SPUtils.get(this, "CurrentCity", ""));
        map.put("laiyuan", "3");
        // log the request without the password
        HashMap<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("password");
        Log.e("", "========map=====" + logMap);
        WebServiceUtils.callWebService(RegistActivity.this, "ClientLogin", map, new WebServiceUtils.WebServiceCallBack() {

            @Override
            public void callBack(Object result) {
                if (result != null) {
                    try {

                        Log.e("", "" + result.toString());
                        JSONObject json = new JSONObject(result.toString());
                        JSONArray jsonArray = json.getJSONArray("RecordSet");
                        String msg = jsonArray.getJSONObject(0).getString("msg");
                        JSONObject obj = jsonArray.getJSONObject(0);
                        if (msg.equals("1")) {
                            LoginUserBean user = new LoginUserBean();
                            Gson gson = new Gson();
                            // Gson maps the whole first record onto LoginUserBean, so the record's
                            // keys must match the bean's field names.
                            user = gson.fromJson(obj.toString(), LoginUserBean.class);
                            SPUtils.put(mcontext, "phone", et_phone.getText().toString());
                            SPUtils.put(mcontext, "CLIENTNAME", user.getClient_name());
                            SPUtils.put(mcontext, "CLIENTID", user.getClient_id());
                            SPUtils.put(mcontext, "CLIENTCHILDID", user.getClientchild_id());
                            SPUtils.put(mcontext, "MOBILE", user.getClient_phone());
                            SPUtils.put(mcontext, "password", et_pswd.getText().toString().trim());
                            SPUtils.put(mcontext, "CITYID", user.getCityid());
                            SPUtils.put(mcontext, "IS_AUTOLOGIN", true);
                            Intent intent = new Intent(RegistActivity.this, MainActivity.class);
                            RegistActivity.this.startActivity(intent);
                            // Finishing removes the registration screen from the back stack once
                            // the main screen is opened.
                            RegistActivity.this.finish();

                        } else {
                            Utils.getDialog(RegistActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 判断手机格式是否正确
    private boolean getContent() {
        // Reads the number straight from the view and stores it in phone; the result is true only
        // for exactly 11 characters, with no digit check.
        phone = ((EditText) findViewById(R.id.tv_phone)).getText().toString();
        System.out.println("phone" + phone);
        if (phone.length() != 11) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Matches an 11-character number made of the prefix 13, 15 or 18, one restricted third digit,
     * then eight digits. For example 13812345678 matches, while 15412345678 fails because 4 is
     * excluded after 15.
     */
    public static boolean isMobileNum(String mobiles) {
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0-1,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches() + "---");
        return m.matches();
    }

}
