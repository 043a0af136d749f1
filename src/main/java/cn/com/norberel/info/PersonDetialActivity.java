/*
 * Shows one person's detail record. onCreate binds the views and loads the avatar named by the
 * "path" extra. It then calls the "HrDetail" web service with the "id" extra and fills each text
 * view from the first object of the returned "RecordSet" array. The call button opens a
 * confirmation dialog that either places a call to a fixed number or, when CALL_PHONE is not
 * granted, sends the user to the app settings or asks for the permission.
 */
package cn.com.norberel.info;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.GlideCircleTransform;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetialActivity extends BaseActivity {

    /**
     * Request code sent with the CALL_PHONE permission request, so a permission result can be
     * matched back to this request by the value 1.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private Button btn;
    private TextView tv_name;
    private ImageView iv;
    private TextView tv_sex;
    private TextView tv_phone;
    private TextView tv_date;
    private TextView tv_gw;
    private TextView tv_xz;
    private TextView tv_dd;
    private TextView tv_zd;
    private TextView tv_nl;
    private TextView tv_ny;
    private TextView tv_sg;
    private TextView tv_tz;
    private TextView tv_zh;
    private TextView tv_mm;
    private TextView tv_mz;
    private TextView tv_jl;
    private TextView tv_xl;
    private TextView tv_js;
    /**
     * et_zd is bound as a TextView to R.id.et_zd and filled from "xianjuzhudi". tv is written only
     * in the age check inside getdata.
     */
    private TextView et_zd,tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_detial);
        Utils.Init(this,"个人简历");
        // init has to come before getdata, because the service callback sets text on these view
        // fields, which stay null until init assigns them.
        init();
        getdata();
    }

    private void init() {
        btn = (Button) findViewById(R.id.btn);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv = (ImageView) findViewById(R.id.iv);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_date = (TextView) findViewById(R.id.date);
        tv_gw = (TextView) findViewById(R.id.tv_gw);
        tv_xz = (TextView) findViewById(R.id.tv_xz);
        tv_dd = (TextView) findViewById(R.id.tv_dd);
        tv_zd = (TextView) findViewById(R.id.tv_zd);
        tv_nl = (TextView) findViewById(R.id.tv_nl);
        tv_ny = (TextView) findViewById(R.id.tv_ny);
        tv_sg = (TextView) findViewById(R.id.tv_sg);
        tv_tz = (TextView) findViewById(R.id.tv_tz);
        tv_zh = (TextView) findViewById(R.id.tv_zh);
        tv_mm = (TextView) findViewById(R.id.tv_mm);
        tv_mz = (TextView) findViewById(R.id.tv_mz);
        tv_jl = (TextView) findViewById(R.id.tv_jl);
        tv_xl = (TextView) findViewById(R.id.tv_xl);
        tv_js = (TextView) findViewById(R.id.et_js);
        et_zd = (TextView) findViewById(R.id.et_zd);
        tv = (TextView) findViewById(R.id.tv);
        // TextUtils.isEmpty is true both for a missing extra (null) and for an empty string, so
        // either case shows the bundled placeholder instead of building a URL.
        if (TextUtils.isEmpty(getIntent().getStringExtra("path"))) {
            Glide.with(this).load(R.mipmap.add_person_img).into(iv);
        }else{
            // Otherwise the extra is appended to the Consts.PERSONPIC base and the image is
            // cropped round by GlideCircleTransform; the placeholder branch skips that transform.
            Glide.with(this).load(Consts.PERSONPIC+getIntent().getStringExtra("path")).transform(new GlideCircleTransform(this))
                    .into(iv);
        }
        //点击事件
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap. Cancel only dismisses it, while confirm
                // runs the permission check below.
                SweetAlertDialog dialog = new SweetAlertDialog(PersonDetialActivity.this, SweetAlertDialog.NORMAL_TYPE);
                dialog.setContentText("确定要拨打电话吗？").setTitleText("提示").setConfirmText("确定").setCancelText("取消");
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        //1.先检测用户有无授予动态权限
                        int permissionCheck = ContextCompat.checkSelfPermission(PersonDetialActivity.this,
                                Manifest.permission.CALL_PHONE);
                        //2.检测返回的值
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            //2.检测用户时候曾经拒绝过该请求
                            if (ActivityCompat.shouldShowRequestPermissionRationale(PersonDetialActivity.this,
                                    Manifest.permission.CALL_PHONE)) {
                                // Reached when CALL_PHONE is not granted and
                                // shouldShowRequestPermissionRationale returns true, as after an
                                // earlier denial. A toast is shown and this app's details page in
                                // system settings is opened, addressed by a package: URI built
                                // from getPackageName.
                                Toast.makeText(PersonDetialActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                                //跳到应用设置界面，手动授权才能拨打电话
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            } else {

                                //3.申请权限
                                ActivityCompat.requestPermissions(PersonDetialActivity.this, new String[]{Manifest.permission.CALL_PHONE},
                                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
                            }

                        } else {
                            //3.调用系统拨打电话
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                            // Only reached when CALL_PHONE is already granted. ACTION_CALL starts
                            // the call directly and needs that permission, which is why the check
                            // comes first.
                            startActivity(intent);
                        }
                        // The dialog is dismissed on every branch, so a call after granting the
                        // permission needs another tap and confirm.
                        sweetAlertDialog.dismiss();
                    }
                });
                // Shown last, so both listeners are attached before the user can press either
                // button.
                dialog.show();
            }
        });
    }

    /**
     * Asks "HrDetail" for one record keyed by the "id" extra, which PersonListActivity fills from
     * the tapped row.
     */
    private void getdata() {
        HashMap<String,String>mp=new HashMap<>();
        mp.put("id",getIntent().getStringExtra("id"));
        WebServiceUtils.callWebService(mcontext, "HrDetail", mp, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                Log.d("JinXingOrder====", "==" + result);
                // A null result is ignored, leaving every view with its layout text.
                if (result!=null){
                    try {
                        // Only index 0 of RecordSet is read. An empty array, a missing key or a
                        // non-JSON reply throws JSONException inside this try, and the exception
                        // is only printed. Fields set before the failing getString keep their new
                        // text, and later fields stay unchanged.
                        JSONObject json=new JSONObject(result.toString());
                        //获取具体的数据
                        JSONArray array = json.getJSONArray("RecordSet");
                        tv_name.setText("姓名 : "+array.getJSONObject(0).getString("name"));
                        // tv is written only when age is exactly the string "0"; otherwise it
                        // keeps its layout text. tv_nl shows the age in both cases.
                        if (array.getJSONObject(0).getString("age").equals("0")){ tv.setText("(退役军人)"); }
                        tv_nl.setText(array.getJSONObject(0).getString("age"));
                        tv_ny.setText(array.getJSONObject(0).getString("chushengnianyue"));
                        tv_js.setText(array.getJSONObject(0).getString("gerenjianjie"));
                        tv_dd.setText(array.getJSONObject(0).getString("gongzuodidian"));
                        tv_zd.setText(array.getJSONObject(0).getString("hujisuozaidi"));
                        tv_jl.setText(array.getJSONObject(0).getString("jialing"));
                        tv_mz.setText(array.getJSONObject(0).getString("minzu"));
                        // Keeps the first 3 characters (fewer when the phone is shorter) and
                        // always appends 8 asterisks, e.g. "13812345678" becomes "138********".
                        String phone = array.getJSONObject(0).getString("phone");
                        tv_phone.setText("手机号 : "+phone.substring(0,Math.min(3,phone.length()))+"********");
                        tv_xz.setText(array.getJSONObject(0).getString("qiwangxinzi"));
                        tv_sex.setText("性别 : "+array.getJSONObject(0).getString("sex"));
                        tv_zh.setText(array.getJSONObject(0).getString("shenfenzheng"));
                        tv_sg.setText(array.getJSONObject(0).getString("shengao"));
                        tv_date.setText(array.getJSONObject(0).getString("tianbiaoriqi"));
                        tv_tz.setText(array.getJSONObject(0).getString("tizhong"));
                        et_zd.setText(array.getJSONObject(0).getString("xianjuzhudi"));
                        tv_xl.setText(array.getJSONObject(0).getString("xueli"));
                        tv_gw.setText(array.getJSONObject(0).getString("yingpingangwei"));
                        tv_mm.setText(array.getJSONObject(0).getString("zhengzhimianmao"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
