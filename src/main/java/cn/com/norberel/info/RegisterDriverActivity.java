/*
 * Collects a driver's registration form, including up to ten photos, and sends it as one SOAP
 * call. initView binds the views and wires the toggles, the list pickers and the date dialogs. The
 * class-level onClick routes the photo slots, the veteran choice, the licence date pickers and the
 * submit button. Each photo slot sets flag before the permission check opens UploadImageDialog,
 * and onActivityResult turns the returned image into a Base64 string that getImgMessage stores in
 * the field flag selects. On submit, upload builds the request on the main thread and runs the
 * call on executorService, whose worker always posts to mHandler; mHandler dismisses proDialog and
 * finishes the activity on success.
 */
package cn.com.norberel.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.com.norberel.R;
import cn.com.norberel.bean.ImgBean;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.PermissionTool;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.dialog.BitMapUtil;
import cn.com.norberel.utils.dialog.FileUtils;
import cn.com.norberel.utils.dialog.UploadImageDialog;
import cn.com.norberel.utils.dialog.UploadPhotoTool;

import com.baidu.location.LocationClient;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles its own clicks through View.OnClickListener, so every view registered in initListener
 * arrives in the single onClick switch below and is told apart by view id.
 */
public class RegisterDriverActivity extends BaseActivity implements View.OnClickListener {


    public LocationClient mLocClient;
    private EditText et_name, et_phone, et_wyczgzh, et_idcard, et_chushilingzhengriqi, et_youxiaoguoqiriqi, et_qianfajigou, et_card_id,
            et_pic, et_remark, et_address;
    private TextView et_is_tyjr;
    private TextView tv_start_time, tv_end_time;

    private LinearLayout ll_tuiyi,ll_car_info;
    private ToggleButton et_sex, et_isbendijiazhao;

    private TextView et_type, et_zhunjiachexing;
    /**
     * Holds the title text of the chosen licence class, such as "C1" or "A2", not the bean id. It
     * stays empty until a row is picked, and an empty value stops submission with a toast.
     */
    private String cartype = "";
    /**
     * Id of the chosen registration type: "1", "3" or "4" from loadType. Empty blocks submission;
     * "1" hides the vehicle sections and skips the six vehicle photo checks on submit.
     */
    private String type = "";
    private Button regist_btn;
    private ImageView iv, iv2, iv3, iv4,iv5;

    /**
     * Set to "1" when the et_sex toggle is checked and "0" otherwise; it starts at "0", so the
     * emptiness check on submit never fails for it.
     */
    private String sex = "0";
    /**
     * Mirrors the et_isbendijiazhao toggle the same way and is sent as ZhuCeDriver_IsBenDiJiaZhao.
     */
    private String isLing = "0";

    private AlertDialog typeDialog, carTypeDialog,tuiYiDialog;

    private ListView lv1, lv2,lv3;

    private List<ImgBean> list1, list2,list3;
    /**
     * Id of the veteran choice from isTuiYiJunRen. It starts at "1", the "否" row, so the veteran
     * photo is not required until the user picks the row with id "0".
     */
    private String isTuiYi = "1";
    private UploadImageDialog mUploadImageDialog;
    private ImageView fase6, fase7, fase8, fase9, fase10;

    /**
     * Selects which photo slot the next returned image fills, from 1 to 10. Each slot click sets
     * it before requestPermission, and getImgMessage reads it when the image comes back, so it
     * must not change while the picker is open.
     */
    private int flag = 1;


    /**
     * Parallel arrays: deniedHints[i] is the message for permissions[i]. requestPermission may
     * replace both with narrowed copies, so the pairing by index must survive that replacement.
     */
    private String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    private String[] deniedHints = new String[]{"请允许程序写入外部存储", "请允许程序获得相机权限"};
    private PermissionTool permissionTool;
    /**
     * These ten fields hold Base64 image strings filled by getImgMessage and sent as-is by upload.
     * Each is null until its slot gets a photo, and TextUtils.isEmpty treats null as empty, so the
     * submit checks catch unpicked slots.
     */
    private String jsz;
    private String xszf;
    private String xszz;

    private String idz;
    private String idf;
    private String clzm;
    private String clhm;
    private String clcm;
    private String rchy;
    private String tyjr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_driver);
        Utils.Init(this, "注册");
        // initView must run before initListener, because the listener setup calls methods on
        // fields that only initView assigns.
        initView();
        initListener();

    }

    private void initListener() {
        // Routes the submit button, the ten photo slots, the veteran chooser and both licence date
        // fields to onClick; ll_tuiyi has no case there, so its clicks fall through the switch
        // with no effect.
        regist_btn.setOnClickListener(this);
        iv.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);
        iv5.setOnClickListener(this);
        fase6.setOnClickListener(this);
        fase7.setOnClickListener(this);
        fase8.setOnClickListener(this);
        fase9.setOnClickListener(this);
        fase10.setOnClickListener(this);
        et_is_tyjr.setOnClickListener(this);
        ll_tuiyi.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
    }

    /**
     * Looks up every view, then attaches the listeners that are not handled by the class-level
     * onClick: the two toggles, the type and licence-class pickers and the two date dialogs.
     */
    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_card_id = (EditText) findViewById(R.id.et_card_id);
        et_wyczgzh = (EditText) findViewById(R.id.et_wyczgzh);
        ll_tuiyi = (LinearLayout) findViewById(R.id.ll_tuiyi);
        ll_car_info = (LinearLayout) findViewById(R.id.ll_car_info);
        fase6 = (ImageView) findViewById(R.id.fase6);
        fase7 = (ImageView) findViewById(R.id.fase7);
        fase8 = (ImageView) findViewById(R.id.fase8);
        fase9 = (ImageView) findViewById(R.id.fase9);
        fase10 = (ImageView) findViewById(R.id.fase10);
        et_is_tyjr = (TextView) findViewById(R.id.et_is_tyjr);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        et_address = (EditText) findViewById(R.id.et_address);
        et_sex = (ToggleButton) findViewById(R.id.et_sex);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_type = (TextView) findViewById(R.id.et_type);
        et_zhunjiachexing = (TextView) findViewById(R.id.et_zhunjiachexing);
        et_chushilingzhengriqi = (EditText) findViewById(R.id.et_chushilingzhengriqi);
        et_youxiaoguoqiriqi = (EditText) findViewById(R.id.et_youxiaoguoqiriqi);
        et_qianfajigou = (EditText) findViewById(R.id.et_qianfajigou);
        et_isbendijiazhao = (ToggleButton) findViewById(R.id.et_isbendijiazhao);
        et_pic = (EditText) findViewById(R.id.et_pic);
        et_remark = (EditText) findViewById(R.id.et_remark);
        regist_btn = (Button) findViewById(R.id.regist_btn);
        iv = (ImageView) findViewById(R.id.fase);

        iv2 = (ImageView) findViewById(R.id.fase2);

        iv3 = (ImageView) findViewById(R.id.fase3);
        iv4 = (ImageView) findViewById(R.id.fase4);
        iv5 = (ImageView) findViewById(R.id.fase5);
        // Keeps sex in step with the toggle on every change, so upload reads the field rather than
        // the widget.
        et_sex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = "1";
                } else {

                    sex = "0";
                }
            }
        });
        et_isbendijiazhao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isLing = "1";
                } else {
                    isLing = "0";
                }
            }
        });
        et_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog and ListView are made on every click. loadType must run after lv1
                // points at the new list. typeDialog is kept so the item click can dismiss the
                // dialog.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(RegisterDriverActivity.this);
                View view = View.inflate(RegisterDriverActivity.this, R.layout.view_sp, null);
                lv1 = (ListView) view.findViewById(R.id.lv);
                loadType();
                builder.setView(view);
                typeDialog = builder.create();
                typeDialog.show();
            }
        });
        et_zhunjiachexing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as et_type: lv2 must be set before loadCX, and carTypeDialog is kept
                // for dismissal.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(RegisterDriverActivity.this);
                View view = View.inflate(RegisterDriverActivity.this, R.layout.view_sp, null);
                lv2 = (ListView) view.findViewById(R.id.lv);
                loadCX();
                builder.setView(view);
                carTypeDialog = builder.create();
                carTypeDialog.show();
            }
        });
        // Opens a date-only dialog that starts on today's date and, on confirm, writes the picked
        // date into the field.
        et_chushilingzhengriqi.setOnClickListener(new NoDoubleClickListener(RegisterDriverActivity.this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {


                final AlertDialog.Builder builder = new AlertDialog.Builder(RegisterDriverActivity.this);

                final View view = View.inflate(RegisterDriverActivity.this, R.layout.date_time, null);
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
                final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);


                // Only the DatePicker is shown; the hour and minute set on the hidden TimePicker
                // below never reach the output string.
                timePicker.setVisibility(View.GONE);
//                时间不能修改
                builder.setView(view);

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH), null);
                timePicker.setIs24HourView(true);
                timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

                int inType = et_chushilingzhengriqi.getInputType(); // backup the input type
                et_chushilingzhengriqi.setInputType(InputType.TYPE_NULL); // disable soft input
                et_chushilingzhengriqi.setInputType(inType); // restore input type

                builder.setTitle("领证日期");

                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        StringBuffer sb = new StringBuffer();
                        // DatePicker months are zero-based, so one is added; with month index 0
                        // and day 7 the %02d padding gives "-01-07" after the year.
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1, datePicker.getDayOfMonth()));

                        et_chushilingzhengriqi.setText(sb);
                        et_chushilingzhengriqi.requestFocus();
                        dialog.cancel();
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            }
        });
        // Same dialog as the first-licence date field, differing only in its title and the
        // EditText it writes to.
        et_youxiaoguoqiriqi.setOnClickListener(new NoDoubleClickListener(RegisterDriverActivity.this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {


                final AlertDialog.Builder builder = new AlertDialog.Builder(RegisterDriverActivity.this);

                final View view = View.inflate(RegisterDriverActivity.this, R.layout.date_time, null);
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
                final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);


                timePicker.setVisibility(View.GONE);
//                时间不能修改
                builder.setView(view);

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH), null);
                timePicker.setIs24HourView(true);
                timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

                int inType = et_youxiaoguoqiriqi.getInputType(); // backup the input type
                et_youxiaoguoqiriqi.setInputType(InputType.TYPE_NULL); // disable soft input
                et_youxiaoguoqiriqi.setInputType(inType); // restore input type

                builder.setTitle("有效日期");

                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1, datePicker.getDayOfMonth()));

                        et_youxiaoguoqiriqi.setText(sb);
                        et_youxiaoguoqiriqi.requestFocus();
                        dialog.cancel();
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Photo slots 6 to 9 feed the four vehicle photos and slot 10 the veteran photo; each
            // case only records the slot in flag, and the image arrives later through
            // onActivityResult.
            case R.id.fase6:

                this.flag = 6;

                requestPermission();
                break;
            case R.id.fase7:

                this.flag = 7;

                requestPermission();
                break;
            case R.id.fase8:

                this.flag = 8;

                requestPermission();
                break;
            case R.id.fase9:

                this.flag = 9;

                requestPermission();
                break;
            case R.id.fase10:

                this.flag = 10;

                requestPermission();
                break;
            case R.id.et_is_tyjr:

                // Same pattern: lv3 is set before isTuiYiJunRen, and tuiYiDialog is kept for
                // dismissal.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(RegisterDriverActivity.this);
                View view = View.inflate(RegisterDriverActivity.this, R.layout.view_sp, null);
                lv3 = (ListView) view.findViewById(R.id.lv);
                isTuiYiJunRen();
                builder.setView(view);
                tuiYiDialog = builder.create();
                tuiYiDialog.show();
                break;
            case R.id.tv_start_time:
                // The six flags turn on the year, month and day columns and hide the three time
                // columns, so the callback gets a date with no chosen time.
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调


                        // Uses the same "yyyy-MM-dd" layout the date dialogs produce, and upload
                        // sends this text unchanged as the licence start date.
                        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");// 获取年月日
                        tv_start_time.setText(df1.format(date));// 格式化
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .build();
                pvTime.show();

                break;
            case R.id.tv_end_time:

                TimePickerView pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调


                        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");// 获取年月日
                        tv_end_time.setText(df1.format(date));// 格式化
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .build();
                pvTime1.show();
                break;
            // Slots 1 to 5 map to the ID card front, ID card back, the two vehicle licence sides
            // and the driving licence, in the order getImgMessage assigns them.
            case R.id.fase5:

                this.flag = 5;

                requestPermission();
                break;
            case R.id.fase4:

                this.flag = 4;

                requestPermission();
                break;
            case R.id.fase3:

                this.flag = 3;

                requestPermission();
                break;
            case R.id.fase2:

                this.flag = 2;

                requestPermission();
                break;
            case R.id.fase:

                this.flag = 1;

                requestPermission();
                break;

            case R.id.regist_btn:
                // Name and phone are trimmed before the checks, so input of only spaces counts as
                // empty.
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String strEtCardId = et_card_id.getText().toString().trim();


                // Each check that fails shows its toast and breaks out of the switch, so only the
                // first missing item is reported and nothing is sent; the order of the checks
                // fixes which message the user sees.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(strEtCardId)) {
                    Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(sex)) {
                    Toast.makeText(this, "性别不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(type)) {
                    Toast.makeText(this, "注册类型不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(cartype)) {
                    Toast.makeText(this, "准驾车型不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(tv_start_time.getText().toString())) {
                    Toast.makeText(this, "驾驶证起始日期不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
                    Toast.makeText(this, "驾驶证到期时间不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(jsz)) {
                    Toast.makeText(this, "驾驶证不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(idz)) {
                    Toast.makeText(this, "身份证正面不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(idf)) {
                    Toast.makeText(this, "身份证反面不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The veteran photo is required only when the veteran choice is id "0".
                if ("0".equals(isTuiYi) && (TextUtils.isEmpty(tyjr))) {
                    Toast.makeText(this, "退役军人证不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // For type "1" the vehicle licence and the four vehicle photos are skipped; any
                // other type, including one picked before switching, needs all six.
                if (!"1".equals(type)) {
                    if (TextUtils.isEmpty(xszz)) {
                        Toast.makeText(this, "行驶证正面不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (TextUtils.isEmpty(xszf)) {
                        Toast.makeText(this, "行驶证反面不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (TextUtils.isEmpty(clzm)) {
                        Toast.makeText(this, "正前照片不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (TextUtils.isEmpty(clhm)) {
                        Toast.makeText(this, "正后照片不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (TextUtils.isEmpty(clcm)) {
                        Toast.makeText(this, "侧面照片不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (TextUtils.isEmpty(rchy)) {
                        Toast.makeText(this, "驾驶室照片不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }

                }


                // proDialog stays up until mHandler dismisses it, and every upload path ends in a
                // message to mHandler through the finally block.
                proDialog = ProgressDialog.show(RegisterDriverActivity.this,
                        "", "加载中...");
                // upload runs 500 ms later on the main thread; it reads the widgets there and
                // hands only the network call to executorService.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        upload();
                    }
                }, 500);


                break;
        }
    }

    /**
     * Packs every form field and Base64 photo into one SoapObject and sends it on a worker thread.
     * It must run on the main thread because it reads EditText and TextView contents.
     */
    private void upload() {

        //创建httpTranstport对象，参数是wsdl提供的服务的url地址
        HttpTransportSE httpTransportSE = new HttpTransportSE(Consts.Url);
        //创建soapobject参数是命名空间跟方法名
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "ZhuCeDriver");


        // Property names and their order are what the remote method receives; renaming one changes
        // the request the server sees.
        soapObject.addProperty("ZhuCeDriver_Name", et_name.getText().toString().trim());
        soapObject.addProperty("ZhuCeDriver_Sex", sex);
        soapObject.addProperty("ZhuCeDriver_Phone", et_phone.getText().toString().trim());
        soapObject.addProperty("ZhuCeDriver_IDcard", et_card_id.getText().toString());
        // The contact phone is filled from the same et_phone field as ZhuCeDriver_Phone, so both
        // carry the same value.
        soapObject.addProperty("ZhuCeDriver_ContactPhone", et_phone.getText().toString().trim());
        soapObject.addProperty("ZhuCeDriver_HuJiSuoZaiDi", et_address.getText().toString());
        soapObject.addProperty("ZhuCeDriver_Type", type);
        soapObject.addProperty("ZhuCeDriver_ZhunJiaCheXing", cartype);
        soapObject.addProperty("ZhuCeDriver_ChuShiLingZhengRiQi", tv_start_time.getText().toString());
        soapObject.addProperty("ZhuCeDriver_YouXiaoGuoQiRiQi", tv_end_time.getText().toString());
        soapObject.addProperty("ZhuCeDriver_IsBenDiJiaZhao", isLing);
        soapObject.addProperty("ZhuCeDriver_Remark", et_remark.getText().toString().trim());
        // The city comes from shared preferences under "CurrentCity", falling back to an empty
        // string when nothing is stored.
        soapObject.addProperty("cityname", SPUtils.get(RegisterDriverActivity.this, "CurrentCity", ""));
        soapObject.addProperty("ZhuCeDriver_LeiXing", "0");
        soapObject.addProperty("ZhuCeDriver_Pic", "");
        // Slots left without a photo are sent as null; when type is "1" that covers the vehicle
        // licence and vehicle photo fields.
        soapObject.addProperty("XingShiZhengFanPic", xszf);
        soapObject.addProperty("XingShiZhengZhengPic", xszz);
        soapObject.addProperty("IDcardZhengPic", idz);
        soapObject.addProperty("IDcardFanPic", idf);
        soapObject.addProperty("JiaShiZhengPic", jsz);
        soapObject.addProperty("ZhuCeDriver_Client", "");
        soapObject.addProperty("Pic1", clzm);
        soapObject.addProperty("Pic2", clhm);
        soapObject.addProperty("Pic3", clcm);
        soapObject.addProperty("Pic4", rchy);

        soapObject.addProperty("IsJunRen", isTuiYi);
        soapObject.addProperty("JunRenPic", tyjr);
        soapObject.addProperty("WangYueCheZiGeZheng", et_wyczgzh.getText().toString());

        Log.e("", "==map===" + soapObject);
        //使用soap1.1协议创建envelop对象
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        //设置与.net提供的webservice保持较好的兼容性
        soapEnvelope.setOutputSoapObject(soapObject);

        // dotNet switches the envelope to the encoding ksoap2 uses for .NET style services, and it
        // is set before the envelope is sent on the worker.
        soapEnvelope.dotNet = true;
        httpTransportSE.debug = true;


        // The call blocks, so it runs on the shared pool; the envelope and transport are captured
        // from this method and used only by this task.
        executorService.submit(new Runnable() {

            @Override
            public void run() {
                // Stays null when the call throws or the response is empty, and mHandler treats
                // null as a failure.
                Object resultSoapObject = null;
                try {
                    //调用webservice
                    httpTransportSE.call("http://tempuri.org/ZhuCeDriver", soapEnvelope);
                    if (soapEnvelope.getResponse() != null) {

                        //获取服务器响应返回的结果
                        resultSoapObject = soapEnvelope.getResponse();
                        System.out.println("==result====" + resultSoapObject.toString());
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } finally {
                    // Sent from finally, so exactly one message reaches mHandler per upload
                    // whether the call succeeded, threw an IOException or an
                    // XmlPullParserException.
                    mHandler.sendMessage(mHandler.obtainMessage(0, resultSoapObject));
                }
            }
        });
    }

    /**
     * Fills lv3 with the two veteran choices and handles picks from it; it must be called after
     * lv3 points at the freshly inflated list.
     */
    private void isTuiYiJunRen() {
        // A fresh list is built on every open, so the item click always reads the entries shown in
        // the current dialog.
        list3 = new ArrayList<>();
        list3.clear();
        ImgBean beans3 = new ImgBean();
        beans3.setId("1");
        beans3.setTitle("否");
        list3.add(beans3);
        ImgBean beans = new ImgBean();
        beans.setId("0");
        beans.setTitle("是");
        list3.add(beans);
        // lv3 is null only if the inflated layout lacks the list id; the list is then left without
        // an adapter.
        if (lv3 != null) {
            lv3.setAdapter(new spadapter(list3, RegisterDriverActivity.this));
            lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    et_is_tyjr.setText(list3.get(position).getTitle());
                    if (tuiYiDialog != null) {
                        tuiYiDialog.dismiss();
                    }

                    // Picking the row with id "0" shows ll_tuiyi, where the veteran photo slot
                    // sits, and makes that photo required on submit; id "1" hides it again, though
                    // any photo already stored in tyjr is still sent.
                    isTuiYi = list3.get(position).getId();

                    if ("1".equals(isTuiYi)) {
                        ll_tuiyi.setVisibility(View.GONE);
                    } else {
                        ll_tuiyi.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }


    //选择注册类型
    private void loadType() {
        // Three registration types are offered, with ids "1", "3" and "4"; the click stores the id
        // in type, not the title.
        list1 = new ArrayList<>();
        list1.clear();
        ImgBean beans = new ImgBean();
        beans.setId("1");
        beans.setTitle("代驾");
        ImgBean beans3 = new ImgBean();
        beans3.setId("3");
        beans3.setTitle("专车");
        ImgBean beans4 = new ImgBean();
        beans4.setId("4");
        beans4.setTitle("配送");
        list1.add(beans);
        list1.add(beans3);
        list1.add(beans4);
        if (lv1 != null) {
            lv1.setAdapter(new spadapter(list1, RegisterDriverActivity.this));
            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    et_type.setText(list1.get(position).getTitle());
                    if (typeDialog != null) {
                        typeDialog.dismiss();
                    }

                    type = list1.get(position).getId();
                    // Type "1" hides both R.id.ll and ll_car_info; any other type shows them.
                    // Submit validation follows the same rule, so the visible sections and the
                    // required photos stay in step.
                    if (type.equals("1")) {
                        findViewById(R.id.ll).setVisibility(View.GONE);
                        ll_car_info.setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll).setVisibility(View.VISIBLE);
                        ll_car_info.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Builds the seven licence classes shown in lv2, which must already point at the inflated
     * list.
     */
    private void loadCX() {
        list2 = new ArrayList<>();
        list2.clear();
        ImgBean beans = new ImgBean();
        beans.setId("1");
        beans.setTitle("C1");
        ImgBean beans2 = new ImgBean();
        beans2.setId("2");
        beans2.setTitle("C2");
        ImgBean beans3 = new ImgBean();
        beans3.setId("3");
        beans3.setTitle("B1");
        ImgBean beans4 = new ImgBean();
        beans4.setId("4");
        beans4.setTitle("B2");

        ImgBean beans5 = new ImgBean();
        beans5.setId("4");
        beans5.setTitle("A1");
        ImgBean beans6 = new ImgBean();
        beans6.setId("4");
        beans6.setTitle("A2");
        ImgBean beans7 = new ImgBean();
        beans7.setId("4");
        beans7.setTitle("A3");
        list2.add(beans);
        list2.add(beans2);
        list2.add(beans3);
        list2.add(beans4);
        list2.add(beans5);
        list2.add(beans6);
        list2.add(beans7);
        if (lv2 != null) {
            lv2.setAdapter(new spadapter(list2, RegisterDriverActivity.this));
            lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    et_zhunjiachexing.setText(list2.get(position).getTitle());
                    if (carTypeDialog != null) {
                        carTypeDialog.dismiss();
                    }

                    // The title, not the id, goes into cartype; picking the sixth row, for
                    // example, stores "A2", so the ids on these beans are not read here.
                    cartype = list2.get(position).getTitle();
                }
            });
        }
    }

    //拿到照片处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Cancelled results are ignored, which leaves flag and every stored photo as they were.
        if (resultCode != Activity.RESULT_CANCELED) {

            if ((requestCode == 0)) {
                // A result for request code 0 reruns the permission check, which opens the picker
                // if both permissions are now granted.
                requestPermission();
            } else {

                switch (requestCode) {
                    case UploadImageDialog.REQUEST_GALLERY:
                        // The gallery result carries the picked image as a content URI in the
                        // returned Intent.
                        Uri uri = data.getData();
                        Bitmap bitmap = null;
                        try (InputStream in = this.getContentResolver().openInputStream(uri)) {
                            // Gallery pick: decodes the stream, then passes it to BitMapUtil with
                            // bounds 720 and 1080 and the URI. A missing file leaves bitmap
                            // null, so nothing changes. The stream is closed after decoding.
                            bitmap = BitMapUtil.getBitmapFromUrl(RegisterDriverActivity.this,
                                    BitmapFactory.decodeStream(in), 720, 1080, uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            getImgMessage(bitmap);
                        }

                        break;
                    case UploadImageDialog.REQUEST_CAMERA:
                        bitmap = null;
                        // The camera result carries no data here; the image is read from
                        // UploadImageDialog.mCurrentPhotoFile, the file the camera wrote to.
                        bitmap = FileUtils.getimage(FileUtils.getPath(RegisterDriverActivity.this, Uri.fromFile(UploadImageDialog.mCurrentPhotoFile)));
                        if (bitmap != null) {
                            getImgMessage(bitmap);
                        }

                        break;
                }
            }
        }
    }


    /**
     * Stores the Base64 of bitmap in the field selected by flag and previews the saved file in
     * the matching ImageView. A flag outside 1 to 10 stores nothing. The Base64 string is what
     * gets uploaded; the file is only used for the preview.
     */
    private void getImgMessage(Bitmap bitmap) {
        // The bitmap is saved to a file so Glide can load it from a path; skipMemoryCache makes
        // each preview reload the file rather than reuse a cached image.
        File file = FileUtils.saveBitmapFile(bitmap);
        String filePath = file.getPath();
        if (flag == 1) {
            idz = FileUtils.bitmapToBase64(bitmap);
            Glide.with(this).load(filePath).asBitmap().skipMemoryCache(true).placeholder(R.drawable.icon_addpic_unfocused).error(R.drawable.icon_addpic_unfocused)
                    .into(iv);

        } else if (flag == 2) {
            idf = FileUtils.bitmapToBase64(bitmap);
            Glide.with(this).load(filePath).asBitmap().skipMemoryCache(true).placeholder(R.drawable.icon_addpic_unfocused).error(R.drawable.icon_addpic_unfocused)
                    .into(iv2);


        } else if (flag == 3) {
            xszz = FileUtils.bitmapToBase64(bitmap);
            Glide.with(this).load(filePath).asBitmap().skipMemoryCache(true).placeholder(R.drawable.icon_addpic_unfocused).error(R.drawable.icon_addpic_unfocused)
                    .into(iv3);

        } else if (flag == 4) {
            xszf = FileUtils.bitmapToBase64(bitmap);
            Glide.with(this).load(filePath).asBitmap().skipMemoryCache(true).placeholder(R.drawable.icon_addpic_unfocused).error(R.drawable.icon_addpic_unfocused)
                    .into(iv4);

        } else if (flag == 5) {
            jsz = FileUtils.bitmapToBase64(bitmap);
            Glide.with(this).load(filePath).asBitmap().skipMemoryCache(true).placeholder(R.drawable.icon_addpic_unfocused).error(R.drawable.icon_addpic_unfocused)
                    .into(iv5);

        } else if (flag == 6) {
            clzm = FileUtils.bitmapToBase64(bitmap);
            Glide.with(this).load(filePath).asBitmap().skipMemoryCache(true).placeholder(R.drawable.icon_addpic_unfocused).error(R.drawable.icon_addpic_unfocused)
                    .into(fase6);

        } else if (flag == 7) {
            clhm = FileUtils.bitmapToBase64(bitmap);
            Glide.with(this).load(filePath).asBitmap().skipMemoryCache(true).placeholder(R.drawable.icon_addpic_unfocused).error(R.drawable.icon_addpic_unfocused)
                    .into(fase7);

        } else if (flag == 8) {
            clcm = FileUtils.bitmapToBase64(bitmap);
            Glide.with(this).load(filePath).asBitmap().skipMemoryCache(true).placeholder(R.drawable.icon_addpic_unfocused).error(R.drawable.icon_addpic_unfocused)
                    .into(fase8);

        } else if (flag == 9) {
            rchy = FileUtils.bitmapToBase64(bitmap);
            Glide.with(this).load(filePath).asBitmap().skipMemoryCache(true).placeholder(R.drawable.icon_addpic_unfocused).error(R.drawable.icon_addpic_unfocused)
                    .into(fase9);

        } else if (flag == 10) {
            tyjr = FileUtils.bitmapToBase64(bitmap);
            Glide.with(this).load(filePath).asBitmap().skipMemoryCache(true).placeholder(R.drawable.icon_addpic_unfocused).error(R.drawable.icon_addpic_unfocused)
                    .into(fase10);

        }
    }

    /**
     * 有相机和存储权限时打开选图对话框，否则提示或申请权限
     */
    private void requestPermission() {
        // Checks both permissions; when all are granted the image dialog opens at once, otherwise
        // the user is either shown a hint dialog or asked for the missing ones.
        permissionTool = new PermissionTool(this);

        if (permissionTool.isAllPermissionGranted(permissions)) {
            mUploadImageDialog = UploadImageDialog.show(this);

        } else {
            // On that one manufacturer, matched through Build.MANUFACTURER, the user gets a dialog
            // listing the missing permissions instead of a system request.
            if ("Meizu".equals(Build.MANUFACTURER)) {

                String hint = permissionTool.getDeniedHintStr(permissions, deniedHints);

                UploadPhotoTool.showDeniedDialog(RegisterDriverActivity.this, RegisterDriverActivity.this, hint);
            } else {
                // The hints are narrowed first because getDeniedHint pairs them with the full
                // permissions array; narrowing permissions first would break the index pairing.
                deniedHints = permissionTool.getDeniedHint(permissions, deniedHints);

                permissions = permissionTool.getDeniedPermissions(permissions);

                // Request code 0 is the only one handled in onRequestPermissionsResult.
                permissionTool.requestNecessaryPermissions(this, permissions,
                        0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:

                // Checks the grant results of this request; the hint string below is built from
                // the permissions parameter, which shadows the field, paired with the deniedHints
                // field.
                boolean isAllGranted = permissionTool.isAllPermissionGranted(grantResults);

                if (isAllGranted) {
                    mUploadImageDialog = UploadImageDialog.show(this);
                } else {

                    String hint = permissionTool.getDeniedHintStr(permissions, deniedHints);

                    UploadPhotoTool.showDeniedDialog(RegisterDriverActivity.this, RegisterDriverActivity.this, hint);
                }
                break;

        }
    }

    /**
     * Adapter for the three picker dialogs; each row shows an ImgBean title, and the item click
     * handlers read ids and titles from their own lists rather than from the adapter.
     */
    class spadapter extends BaseAdapter {
        private List<ImgBean> items;
        private Context context;

        public spadapter(List<ImgBean> beans, Context context) {
            this.items = beans;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to the item click handlers carries no
            // meaning; they use position instead.
            return 0;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the view tag, so sp_item2 is
         * inflated and searched only when no row can be reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = View.inflate(context, R.layout.sp_item2, null);
                viewholder.tv = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.tv.setText(items.get(position).getTitle());
            return convertView;
        }

    }

    /**
     * Caches the row's TextView so getView skips findViewById on recycled rows.
     */
    class ViewHolder {

        TextView tv;

    }


    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs on that
     * thread and may touch views and dismiss proDialog.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            System.out.println("msg.obj" + msg.obj);
            // The dialog is dismissed before any result check, so it closes on success, on failure
            // and when parsing throws.
            proDialog.dismiss();
            // 请求失败时没有返回结果
            if (msg.obj == null) {
                Toast.makeText(RegisterDriverActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The SOAP response text is parsed as JSON, and only a "msg" value of "1" counts
                // as success and closes the activity; a missing "msg" key throws JSONException,
                // which is only printed, with no toast.
                JSONObject jsonObject = new JSONObject(msg.obj.toString());

                String msg1 = jsonObject.getString("msg");

                if (msg1.equals("1")) {
                    Toast.makeText(RegisterDriverActivity.this, "注册成功,等待审核", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(RegisterDriverActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private ProgressDialog proDialog;
    public static int FILE = 4;

    /**
     * Static, so the three threads are shared by every instance of this activity, and a running
     * upload task is not tied to the activity that started it.
     */
    private final static ExecutorService executorService = Executors.newFixedThreadPool(3);

}
