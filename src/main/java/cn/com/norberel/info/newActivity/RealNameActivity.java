/*
 * Collects a real name, ID number and two ID photos and submits them through a SOAP call, or shows
 * an earlier submission read-only. The intent extra msg picks the mode: "1" fills fields from
 * extras, loads both pictures from the server and hides the submit button; any other value allows
 * editing and photo picking. Tapping a photo records its slot in flag, checks storage and camera
 * permissions and opens UploadImageDialog; onActivityResult turns the result into a bitmap and
 * getImgMessage stores its base64 in idz or idf. Submitting validates all four inputs, then
 * initData's reply arrives through mHandler.
 */
package cn.com.norberel.info.newActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.PermissionTool;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.dialog.BitMapUtil;
import cn.com.norberel.utils.dialog.FileUtils;
import cn.com.norberel.utils.dialog.UploadImageDialog;
import cn.com.norberel.utils.dialog.UploadPhotoTool;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llleft;
    private TextView title;
    private Button btn_commit;
    private EditText et_name,    //姓名
            et_card_id;  //身份证号
    private ImageView fase, fase2;
    private ProgressDialog proDialog;
    private UploadImageDialog mUploadImageDialog;
    private String msg,    //逻辑值
            idz,    //身份证正面转base
            idf;    //身份证反面转base

    /**
     * Slot the next picked image fills: 1 for the front (fase, idz), 2 for the back (fase2, idf).
     * Set in onClick just before the permission check.
     */
    private int flag = 1;
    private PermissionTool permissionTool;
    /**
     * Parallel arrays: the hint at each index belongs to the permission at the same index.
     * requestPermission replaces both with their still-denied subsets.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private String[] deniedHints = {"请允许程序写入外部存储", "请允许程序获得相机权限"};
    /**
     * Static, so one pool of three threads is shared by every instance of this activity for the
     * SOAP calls.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
    /**
     * Created on the main thread, so worker replies are handled there. It dismisses proDialog
     * unconditionally, which relies on the submit path showing the dialog before initData runs.
     */
    final Handler mHandler = new Handler() {
        @Override
        @SuppressLint("WrongConstant")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println("msg.obj" + msg.obj);
            proDialog.dismiss();
            // 请求失败时没有返回结果
            if (msg.obj == null) {
                Toast.makeText(RealNameActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                // The reply is a JSON object whose "msg" field is "1" on success; any other value,
                // a missing field or unparsable text ends in the failure toast.
                if (json.getString("msg").equals("1")) {
                    Toast.makeText(RealNameActivity.this, "认证信息提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(RealNameActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(RealNameActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        msg = getIntent().getStringExtra("msg");
        initView();
        initListener();
    }

    private void initView() {
        llleft = (LinearLayout) findViewById(R.id.llleft);
        title = (TextView) findViewById(R.id.title);
        et_name = (EditText) findViewById(R.id.et_name);
        et_card_id = (EditText) findViewById(R.id.et_card_id);
        fase = (ImageView) findViewById(R.id.fase);
        fase2 = (ImageView) findViewById(R.id.fase2);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        title.setText("实名认证");

        String zhenShiName = getIntent().getStringExtra("zhenShiName");
        String shenFenZhengHao = getIntent().getStringExtra("shenFenZhengHao");
        String pic2 = getIntent().getStringExtra("pic2");
        String pic1 = getIntent().getStringExtra("pic1");

        // In read-only mode the photo click listeners are never attached, so idz and idf stay
        // unset and no picker can open.
        if ("1".equals(msg)) {
            btn_commit.setVisibility(View.GONE);
            et_name.setFocusable(false);
            et_card_id.setFocusable(false);
            et_name.setText(zhenShiName);
            et_card_id.setText(shenFenZhengHao);
            String url = "https://images.example:8866/WeiXin/WX_Message/TuPianXianShi.aspx?wenjianjia=ClientPic&wenjianming=";
            // skipMemoryCache(true) keeps these loads out of Glide's memory cache; the placeholder
            // also stands in when the load fails.
            Glide.with(this).load(url + pic1).asBitmap()
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.icon_addpic_unfocused)
                    .error(R.drawable.icon_addpic_unfocused)
                    .into(fase);
            Glide.with(this).load(url + pic2).asBitmap()
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.icon_addpic_unfocused)
                    .error(R.drawable.icon_addpic_unfocused)
                    .into(fase2);
        } else {
            btn_commit.setVisibility(View.VISIBLE);
            et_name.setFocusable(true);
            et_card_id.setFocusable(true);
            fase.setOnClickListener(this);
            fase2.setOnClickListener(this);
        }
    }

    private void initListener() {
        btn_commit.setOnClickListener(this);
        llleft.setOnClickListener(this);
    }

    /**
     * Builds the ShiMingRenZheng request from the current field values and the two base64 photos,
     * then runs the blocking call on the shared pool.
     */
    private void initData() {
        String methodName = "ShiMingRenZheng";
        HttpTransportSE httpTransportSE = new HttpTransportSE(Consts.Url);
        SoapObject soapObject = new SoapObject("http://tempuri.org/", methodName);
        // The client ID is read through SPUtils under the key CLIENTID, with "" as the default
        // when nothing is stored.
        soapObject.addProperty("Client_ID", SPUtils.get(RealNameActivity.this, "CLIENTID", ""));
        soapObject.addProperty("ZhenShiName", et_name.getText().toString().trim());
        soapObject.addProperty("ShenFenZhengHao", et_card_id.getText().toString().trim());
        soapObject.addProperty("Pic1", idz);
        soapObject.addProperty("Pic2", idf);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapEnvelope.setOutputSoapObject(soapObject);
        // dotNet makes ksoap2 encode the request in the form .NET web services expect.
        soapEnvelope.dotNet = true;
        httpTransportSE.debug = true;
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    // The SOAP action is the namespace followed by the method name.
                    httpTransportSE.call("http://tempuri.org/" + methodName, soapEnvelope);
                    if (soapEnvelope.getResponse() != null) {
                        result = soapEnvelope.getResponse();
                        System.out.println("==result====" + result.toString());

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } finally {
                    // Posting from finally sends one message per call whether or not it succeeded,
                    // so the progress dialog is dismissed; result stays null on any exception.
                    mHandler.sendMessage(mHandler.obtainMessage(0, result));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llleft:
                finish();
                break;
            case R.id.fase:
                flag = 1;
                //请求权限
                requestPermission();
                break;
            case R.id.fase2:
                flag = 2;
                //请求权限
                requestPermission();
                break;
            case R.id.btn_commit://提交认证信息
                // Checks run in the order name, ID number, front photo, back photo, and the first
                // empty one stops the submit with its own toast.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_card_id.getText().toString().trim())) {
                    Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(idz)) {
                    Toast.makeText(this, "身份证正面不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(idf)) {
                    Toast.makeText(this, "身份证反面不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                proDialog = ProgressDialog.show(this, "", "加载中...");
                // The request starts 500 ms after the dialog appears; this Handler is made on the
                // main thread, so initData runs there and only the SOAP call moves to the pool.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 500);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so each slot keeps its previous image and base64.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // A result for request code 0 just re-runs the permission check instead of reading an
        // image.
        if (requestCode == 0) {
            requestPermission();
            return;
        }
        Bitmap bitmap = null;
        Uri uri;
        switch (requestCode) {
            //从相册选中
            case UploadImageDialog.REQUEST_GALLERY:
                uri = data.getData();
                try {
                    InputStream in = getContentResolver().openInputStream(uri);
                    // The gallery image is decoded from the content stream and handed to
                    // BitMapUtil with 720, 1080 and its URI; a failed read leaves bitmap null and
                    // the slot unchanged.
                    bitmap = BitMapUtil.getBitmapFromUrl(this, BitmapFactory.decodeStream(in), 720.0, 1080.0, uri);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    getImgMessage(bitmap);
                }
                break;
            //相机拍照
            case UploadImageDialog.REQUEST_CAMERA:
                // Camera shots are read back from the file held in
                // UploadImageDialog.mCurrentPhotoFile.
                bitmap = FileUtils.getimage(FileUtils.getPath(this, Uri.fromFile(UploadImageDialog.mCurrentPhotoFile)));
                if (bitmap != null) {
                    getImgMessage(bitmap);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A submit may still be pending, so the progress dialog is dismissed before the activity
        // goes away.
        if (proDialog != null) {
            proDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 获取图片base64
     */
    private void getImgMessage(Bitmap bitmap) {
        // The bitmap is written to a file only so Glide can preview it from a path; the base64
        // sent to the server is taken from the bitmap itself.
        File file = FileUtils.saveBitmapFile(bitmap);
        String filePath = file.getPath();
        if (flag == 1) {
            idz = FileUtils.bitmapToBase64(bitmap);
            Glide.with(this).load(filePath).asBitmap()
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.icon_addpic_unfocused)
                    .error(R.drawable.icon_addpic_unfocused)
                    .into(fase);
        } else if (flag == 2) {
            idf = FileUtils.bitmapToBase64(bitmap);
            Glide.with(this).load(filePath).asBitmap()
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.icon_addpic_unfocused)
                    .error(R.drawable.icon_addpic_unfocused)
                    .into(fase2);
        }
    }

    /**
     * 动态申请权限
     */
    private void requestPermission() {
        permissionTool = new PermissionTool(this);
        // When both permissions are already held, the picker dialog opens immediately.
        if (permissionTool.isAllPermissionGranted(permissions)) {
            mUploadImageDialog = UploadImageDialog.show(this);
        } else {
            // 魅族定制
            if (Build.MANUFACTURER.equals("Meizu")) {
                String hintStr = permissionTool.getDeniedHintStr(permissions, deniedHints);
                UploadPhotoTool.showDeniedDialog(this, this, hintStr);
            } else {
                // deniedHints is narrowed first because getDeniedHint still needs the full
                // permissions array. Both fields are overwritten, so later calls check only the
                // narrowed lists; the request uses code 0.
                deniedHints = permissionTool.getDeniedHint(permissions, deniedHints);
                permissions = permissionTool.getDeniedPermissions(permissions);
                permissionTool.requestNecessaryPermissions(this, permissions, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled: if every requested permission was granted the picker
        // opens, otherwise a dialog with the hints for the denied ones appears.
        switch (requestCode) {
            case 0: {
                boolean storageAndCameraAccepted = permissionTool.isAllPermissionGranted(grantResults);
                if (storageAndCameraAccepted) {
                    mUploadImageDialog = UploadImageDialog.show(this);
                } else {
                    String deniedPermissionHintStr = permissionTool.getDeniedHintStr(permissions, deniedHints);
                    UploadPhotoTool.showDeniedDialog(this, this, deniedPermissionHintStr);
                }
                return;
            }
        }
    }
}
