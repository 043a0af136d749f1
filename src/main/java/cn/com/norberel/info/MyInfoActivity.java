/*
 * Shows the signed-in client's profile screen and lets the user edit it. The screen shows the name
 * and phone, and for level "2" a progress bar built from ride counts. onCreate reads the "lev"
 * extra and the device id, shows a loading dialog, calls init() to bind views and style the screen
 * by level, then calls load(). load() sends the "ClientZL" request through WebServiceUtils with
 * the stored CLIENTID and CLIENTCHILDID, and its callback fills the views and count fields. The
 * rename and phone-change dialogs call loadName() or loadPhone(); when the server answers "msg"
 * "1", these call load() again to refresh. lev must be present, since init() and load() both
 * compare it.
 */
package cn.com.norberel.info;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.activity.LoginActivity;
import cn.com.norberel.ui.CountDownTimerUtils;
import cn.com.norberel.ui.MyDialog;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state shared between load() and the views is held in fields, because the web-service
 * callbacks run after onCreate returns.
 */
public class MyInfoActivity extends BaseActivity {

    private TextView tvname;
    private TextView tvtel;
    private LinearLayout ll_phone;
    private TextView tv;
    private ProgressBar bar;
    private Button btexit;
    private LinearLayout llpswd;
    private ImageView iv;
    private int currentX;
    /**
     * Level parsed from "dengji". The drawing code treats the bar as three segments of 50 progress
     * units each, and uses (dengji-1) as the number of segments already completed.
     */
    private int dengji = 0;
    /**
     * Parsed "kaicishu" count. It is used as the start of the current segment when it is not "0".
     */
    private int kcs = 0;
    /**
     * Parsed "jiecishu" count. In the segment branches, load() adds one to it before dividing.
     */
    private int jcs = 0;
    private String kaicishu;
    private String jiecishu,client_dengji;
    private boolean isTrue = true;
    private LinearLayout ll_name;
    /**
     * Stays 0 until a response has a non-empty "clientcount"; a value of 0 selects the first
     * drawing branch in load().
     */
    private int client_count;
    private ProgressDialog dialog;
    boolean dialogshow = false;
    int i = 60;
    private ImageView imageView3;
    private LinearLayout ll_hy;
    private LinearLayout heiLayout;
    private int currentY;
    private String lev;
    private TextView tv_cs;
    private CountDownTimerUtils sendUtils;
    /**
     * Sent to the SMS-code service under the key "ip".
     */
    private String imei="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        // Read before init() and load(), so the value is ready before any SMS-code request.
        imei = getImei(this);
        lev = getIntent().getStringExtra("lev");
        // The loading dialog is dismissed when the ClientZL callback runs, whatever its result.
        dialog = ProgressDialog.show(this, "", "加载中...");
        // 初始化
        init();
        load();

    }

    /**
     * 加载
     */
    private void load() {
        // Both ids come from SPUtils and default to "" when absent. The same request runs again
        // after a successful rename or phone change.
        HashMap<String, String> mp = new HashMap<String, String>();
        // 获取用户id
        mp.put("client_id",
                (String) SPUtils.get(MyInfoActivity.this, "CLIENTID", ""));
        mp.put("clientchild_id", (String) SPUtils.get(MyInfoActivity.this, "CLIENTCHILDID", ""));
        Log.e("","mp=="+mp);
        WebServiceUtils.callWebService(MyInfoActivity.this,
                "ClientZL", mp,
                new WebServiceUtils.WebServiceCallBack() {
                    @Override
                    public void callBack(Object result) {

                        // A null result closes the loading dialog and changes no fields.
                        dialog.dismiss();
                        if (null != result) {
                            Log.e("","result=="+result);
                            JSONObject json = null;
                            try {
                                // java 处理为对象
                                json = new JSONObject(result.toString());

                                // Every value is read from the first element of the "RecordSet"
                                // array. A missing key throws JSONException, which the catch below
                                // logs, leaving the views set so far as they are.
                                String msg = json.getJSONArray("RecordSet")
                                        .getJSONObject(0).getString("msg");

                                if (msg.equals("1")) {
                                    String count = json
                                            .getJSONArray("RecordSet")
                                            .getJSONObject(0)
                                            .getString("clientcount");
                                    json
                                            .getJSONArray("RecordSet")
                                            .getJSONObject(0)
                                            .getString("clientlevel_name");
                                    String client_phone = json.getJSONArray("RecordSet")
                                            .getJSONObject(0)
                                            .getString("client_phone");
                                    // Stored so that later reads of MOBILE and CLIENTNAME through
                                    // SPUtils see the server's values.
                                    SPUtils.put(MyInfoActivity.this, "MOBILE", client_phone);
                                    String client_name = json.getJSONArray("RecordSet")
                                            .getJSONObject(0)
                                            .getString("client_name");
                                    SPUtils.put(MyInfoActivity.this, "CLIENTNAME", client_name);
                                    // 电话
                                    tvtel.setText(client_phone);
                                    // 设置用户名
                                    tvname.setText(client_name);
                                       // 次数
                                    if (!TextUtils.isEmpty(count)) {
                                        client_count = Integer.parseInt(count);

                                    }
                                    // 开车
                                    kaicishu = json.getJSONArray("RecordSet")
                                            .getJSONObject(0)
                                            .getString("kaicishu");
                                    client_dengji = json.getJSONArray("RecordSet")
                                            .getJSONObject(0)
                                            .getString("dengji");
                                    // 接
                                    jiecishu = json.getJSONArray("RecordSet")
                                            .getJSONObject(0)
                                            .getString("jiecishu");
                                    // dengji is parsed only when jiecishu is non-empty; otherwise
                                    // dengji and jcs keep their earlier values.
                                    if (!TextUtils.isEmpty(jiecishu)) {
                                        // 把接的总次数赋值给接车
                                        jcs = Integer.parseInt(jiecishu);
                                        if (!TextUtils.isEmpty(client_dengji)){
                                            dengji =  Integer.parseInt(client_dengji);
                                        }
                                    }

                                    // Only level "2" draws the progress. The margin is reset to 0
                                    // first so that each branch starts from no offset.
                                    if (lev.equals("2")) {
                                        //白色
                                        LinearLayout.LayoutParams lp_LinearLayout = (LinearLayout.LayoutParams) heiLayout.getLayoutParams();
                                        lp_LinearLayout.setMargins(0, 0, 0, 0);

                                        // With no rides counted, the white marker sits 20 px in,
                                        // and the text shows kaicishu over the total without the
                                        // extra one added below.
                                        if (client_count == 0) {
                                            lp_LinearLayout.setMargins(20, 0, 0, 0);
                                            tv_cs.setText(kaicishu + "/" + jcs + "次");
                                        } else if (client_dengji.equals("4")) {
                                            Log.e("","client_dengji=22=="+client_dengji);
                                            bar.setProgress(50 * 3);
                                            lp_LinearLayout.setMargins(bar.getWidth(), 0, 0, 0);
                                            tv_cs.setText(client_count + "次");
                                        } else if (!kaicishu.equals("")) {
                                            kcs = Integer.parseInt(kaicishu);
                                            jcs = jcs + 1;
                                            // 显示次数
                                            tv_cs.setText(kaicishu + "/" + jcs + "次");
                                            // 如果开车次数为零 就等于接车次数 否则为接车次数减开车次数
                                            if (kaicishu.equals("0")) {
                                                // Integer division truncates 50/jcs. With jiecishu
                                                // "9" (jcs 10), client_count 3 and dengji 2:
                                                // progress = 5*3+50 = 65. With a bar width of 300:
                                                // marker n = (100/10)*3+100 = 130 px.
                                                bar.setProgress(50/jcs * client_count+(dengji-1)*50);
                                                int n = ((bar.getWidth()/3)/jcs)*client_count+(dengji-1)*(bar.getWidth()/3);
                                                lp_LinearLayout.setMargins(n, 0, 0, 0);
                                                tv_cs.setText(client_count + "/" + jcs + "次");
                                            } else {
                                                Log.e("","client_dengji==="+client_dengji);
                                                //画进度条
                                                bar.setProgress(50/(jcs-kcs) * (client_count-kcs)+(dengji-1)*50);
                                                //画白色彩条
                                                int n = ((bar.getWidth()/3)/(jcs-kcs))*(client_count-kcs)+(dengji-1)*(bar.getWidth()/3);
                                                lp_LinearLayout.setMargins(n, 0, 0, 0);
                                                tv_cs.setText(client_count + "/" + jcs + "次");
                                            }
                                        }
                                    }

                                } else {
                                    // For any msg other than "1", the server's msg text itself is
                                    // shown.
                                    Toast.makeText(
                                            MyInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Binds the views, applies level-specific visuals, and decides whether the editable rows get
     * listeners. It runs before load(), so client_count is still 0 here.
     */
    private void init() {
        // 标题栏
        Utils.Init(MyInfoActivity.this, "我的资料");
        // 姓名
        tvname = (TextView) findViewById(R.id.tvname);
        // 手机
        tvtel = (TextView) findViewById(R.id.tvtel);
        // 修改电话布局
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        // 级别
        tv = (TextView) findViewById(R.id.tv);
        // 进度条
        bar = (ProgressBar) findViewById(R.id.pb_progressbar);
        // 退出按钮
        btexit = (Button) findViewById(R.id.btexit);
        // 修改密码布局
        llpswd = (LinearLayout) findViewById(R.id.llpswd);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_hy = (LinearLayout) findViewById(R.id.ll_yh);
        // iv_vip 金色
        iv = (ImageView) findViewById(R.id.iv_vip);
        // 图片
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        tv_cs = (TextView) findViewById(R.id.tv_cs);
        // 白色进度条
        heiLayout = (LinearLayout) findViewById(R.id.ll_cs);

        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int n = -31452524 + -1053032;
        int i = (width - n) / 15 * client_count;
        int width1 = bar.getWidth();
        // Levels "2", "3" and "4" each pick the header image and whether the VIP image or the
        // member row is shown; other values leave the layout defaults.
        if (lev.equals("2")) {
            iv.setVisibility(View.GONE);
            ll_hy.setVisibility(View.VISIBLE);
            imageView3.setBackgroundResource(R.mipmap.iv_huiyuan);
        } else if (lev.equals("3")) {
            imageView3.setBackgroundResource(R.mipmap.iv_vip);
            // iv vip 显示 ,hy 隐藏
            iv.setVisibility(View.VISIBLE);
            ll_hy.setVisibility(View.GONE);
        } else if (lev.equals("4")) {
            iv.setBackgroundResource(R.mipmap.coo_bg);
            iv.setVisibility(View.VISIBLE);
            ll_hy.setVisibility(View.GONE);
            imageView3.setBackgroundResource(R.mipmap.iv_coo);
        }
        // For level "3" with a non-empty CLIENTCHILDID other than the text "null", the password
        // row is hidden and setLinstener() is not called, so the phone and name rows stay without
        // click handlers. When CLIENTCHILDID is the text "null", the row keeps its layout
        // visibility and no listeners are added either.
        if ( lev.equals("3")) {
            if (!TextUtils.isEmpty((String) SPUtils.get(this, "CLIENTCHILDID",""))) {
                if (!((String) SPUtils.get(this, "CLIENTCHILDID","")).equals("null")){
                    // 修改密码布局隐藏
                    llpswd.setVisibility(View.GONE);
                }
            }else {
                llpswd.setVisibility(View.VISIBLE);
                setLinstener();
            }
        }else {
            llpswd.setVisibility(View.VISIBLE);
            setLinstener();
        }

        // 修改密码布局点击事件
        llpswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(MyInfoActivity.this,
                        ChangePswdActivity.class));
            }
        });

        // 退出
        btexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen without finishing this activity, and without clearing any
                // SPUtils values in this method.
                Intent intent = new Intent(MyInfoActivity.this,
                        LoginActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Adds the tap handlers for the phone row and the name row. Each handler extends
     * NoDoubleClickListener, and the dialog work is in onNoDoubleClick.
     */
    private void setLinstener() {
        // 修改手机
        ll_phone.setOnClickListener(new NoDoubleClickListener(MyInfoActivity.this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View view) {
                // Builds the change-phone dialog from view_name: a new number field, a code field,
                // a send-code control, and confirm and cancel buttons.
                View v = View.inflate(MyInfoActivity.this, R.layout.view_name,null);
                final Button bt1 = (Button) v.findViewById(R.id.button1);
                final Button bt2 = (Button) v.findViewById(R.id.button2);
                final TextView btyzm = (TextView) v.findViewById(R.id.btyzm);
                final TextView tv = (TextView) v.findViewById(R.id.textView1);
                tv.setText("修改电话");
                final MyDialog dialog = new MyDialog(MyInfoActivity.this,0,0,v,R.style.dialog);
                dialog.setTitle("修改电话");
                final EditText et = (EditText) v.findViewById(R.id.et);
                final EditText etyzm = (EditText) v.findViewById(R.id.etyzm);
                dialog.setContentView(v);
                Window alertWindow = dialog.getWindow();
                WindowManager windowManager = MyInfoActivity.this.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lParams = alertWindow.getAttributes();
                // The dialog is sized from the display: 30% of its height and 70% of its width,
                // for example 576 x 756 px on a 1920 x 1080 display.
                lParams.height=(int)(display.getHeight()*0.3);
                lParams.width=(int)(display.getWidth()*0.7);
                alertWindow.setAttributes(lParams);
                dialog.show();
                bt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only button1 is handled. Both fields must be non-empty before
                        // loadPhone() is called.
                        switch(v.getId()) {
                            case R.id.button1:

                                if (TextUtils.isEmpty(et.getText().toString())){
                                    Toast.makeText(MyInfoActivity.this,"电话不能为空",Toast.LENGTH_SHORT).show();
                                }else if(TextUtils.isEmpty(etyzm.getText().toString())){
                                    Toast.makeText(MyInfoActivity.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                                }else {
                                    // The dialog closes as soon as the request is sent; the result
                                    // is reported by loadPhone()'s toast.
                                    loadPhone(et.getText().toString(),etyzm.getText().toString());
                                    dialog.dismiss();
                                }
                                break;

                        }
                    }
                });

                bt2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btyzm.setOnClickListener(new NoDoubleClickListener(MyInfoActivity.this) {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                    }

                    @Override
                    public void onNoDoubleClick(View v) {
                        if (et.getText().toString().equals("")) {
                            Toast.makeText(MyInfoActivity.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the length is checked: exactly 11 characters. Any other length
                            // shows an error dialog and sends nothing.
                            if (et.getText().length() == 11) {
                                // The 60000 ms countdown with 1000 ms ticks is created for each
                                // tap, but it starts only after the server confirms that the code
                                // was sent.
                                sendUtils = new CountDownTimerUtils(btyzm, 60000, 1000);

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("mobile",et.getText().toString());
                                // The city comes from the stored "CurrentCity" value, and is "" if
                                // none is stored.
                                map.put("cityname", (String) SPUtils.get(MyInfoActivity.this, "CurrentCity", ""));
                                map.put("ip",imei);
                                Log.e("","======map==="+map);
                                WebServiceUtils.callWebService(MyInfoActivity.this, "FaSongDuanXinYanZheng", map, new WebServiceUtils.WebServiceCallBack() {
                                    @Override
                                    public void callBack(Object result) {
                                        Log.e("","====="+"result======"+result);

                                        if (result != null) {
                                            // This service answers with the plain string "1"
                                            // rather than JSON; any other answer is shown as-is.
                                            if (result.toString().equals("1")) {
                                                Toast.makeText(MyInfoActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                                sendUtils.start();
                                            } else {
                                                Toast.makeText(MyInfoActivity.this, result.toString(), Toast.LENGTH_SHORT).show();

                                            }
                                        }
                                    }
                                });
                            } else {
                                Utils.getDialog(MyInfoActivity.this, "手机号码不正确");
                            }
                        }
                    }
                });
                dialog.show();
            }
        });

        // 修改姓名
        ll_name.setOnClickListener(new NoDoubleClickListener(MyInfoActivity.this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View view) {
                // Builds the rename dialog from view_phone. It has a single text field and is 20%
                // of the display height by 70% of its width.
                View v = View.inflate(MyInfoActivity.this, R.layout.view_phone,null);
                final Button bt1 = (Button) v.findViewById(R.id.button1);
                final Button bt2 = (Button) v.findViewById(R.id.button2);
                final TextView tv = (TextView) v.findViewById(R.id.textView1);
                tv.setText("修改称谓");
                final MyDialog dialog = new MyDialog(MyInfoActivity.this,0,0,v,R.style.dialog);
                dialog.setTitle("修改称谓");
                final EditText et = (EditText) v.findViewById(R.id.et);
                dialog.setContentView(v);
                Window alertWindow = dialog.getWindow();
                WindowManager windowManager = MyInfoActivity.this.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lParams = alertWindow.getAttributes();
                lParams.height=(int)(display.getHeight()*0.2);
                lParams.width=(int)(display.getWidth()*0.7);
                alertWindow.setAttributes(lParams);
                dialog.show();

                bt1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only an exactly empty string is rejected; input made only of spaces is
                        // sent.
                        if (et.getText().toString().equals("")){
                            Toast.makeText(MyInfoActivity.this,"称谓不能为空",Toast.LENGTH_SHORT).show();
                        }else{
                            loadName(et.getText().toString());
                            dialog.dismiss();
                        }
                    }
                });

                bt2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

    }

    /**
     * Sends the new name for the stored CLIENTID. If "msg" is "1", it shows a toast and reloads
     * the profile; any other msg, or a null result, gives no feedback.
     */
    private void loadName(String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("client_id", (String) SPUtils.get(MyInfoActivity.this,"CLIENTID",""));
        map.put("client_name",name);
        WebServiceUtils.callWebService(MyInfoActivity.this,"UpdateClient", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                try {
                    if (result != null){
                        JSONObject jsonObject = new JSONObject(result.toString());
                        // "msg" is read from the top-level object, not from a "RecordSet" array as
                        // in load().
                        String msg = jsonObject.getString("msg");
                        if (msg.equals("1")){
                            Toast.makeText(MyInfoActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                            load();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * phone is the new phone number. The old number sent is whatever tvtel shows, meaning the value
     * from the last successful load().
     */
    private void loadPhone(String phone,String code) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("client_phone",tvtel.getText().toString());
        map.put("client_id",(String) SPUtils.get(MyInfoActivity.this,"CLIENTID",""));
        map.put("newclient_phone",phone);
        map.put("code",code);
        Log.e("","map=="+map);
        // On "msg" "1", load() refreshes tvtel, so a later change sends the updated number as the
        // old one.
        WebServiceUtils.callWebService(MyInfoActivity.this,"ClientUpdatePhone", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                if (result != null) {
                    Log.e("","result=="+result);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result.toString());
                        String msg = jsonObject.getString("msg");
                        if (msg.equals("1")){
                            Toast.makeText(MyInfoActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                            load();
                        }else{
                            // On failure, the server's msg text is shown to the user.
                            Toast.makeText(MyInfoActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Returns "" when READ_PHONE_STATE is not granted, the TelephonyManager device id when it is,
     * and the text "NULL" if any exception is thrown along the way.
     */
    protected  static String getImei(Context context){
        String imei="";
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                imei = "";
            }else{
                //实例化TelephonyManager对象
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                //获取IMEI号
                imei=telephonyManager.getDeviceId();
            }

        }catch (Exception e) {
            System.out.println("获取IMEI码失败");
            imei="NULL";
        }
        return imei;
    }
}
