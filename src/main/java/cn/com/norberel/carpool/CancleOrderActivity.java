/*
 * Lets a rider cancel a carpool order. On creation it shows a progress dialog and calls the
 * CarDriverDetails web service to fill in the driver's name, car, phone, avatar and junxian badge.
 * Tapping a row in the reason list picks the remark. The call area confirms through a
 * SweetAlertDialog, checks the CALL_PHONE permission and dials driver_phone. The cancel button
 * sends order_id and remark to CancelClientOrder. A reply whose msg is "1" stores CARPOOL as "0",
 * broadcasts "com.andly.broadcast" so listening activities finish, and closes this screen. Any
 * other msg is shown in a dialog.
 */
package cn.com.norberel.carpool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.GlideCircleTransform;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CancleOrderActivity extends BaseActivity {

    /**
     * This request code is passed to requestPermissions, so a permission-result handler would have
     * to match on 1 to recognise this request.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * The adapter and the item-click handler both index this array by list position. Its order
     * therefore fixes both the row order and the remark sent for each row, and its length of 5 is
     * the row count.
     */
    private String[] reasons = {"出行计划有变不需要用车了", "我已选择其他其他方式离开", "接代驾单需要下车","车主原因不能履约搭乘我了", "其他"};
    private LvAdapter lvAdapter;
    private TextView tv1, tv_car;
    private ListView lv;
    private Button btn;
    private LinearLayout call;

    private ImageView iv_title, iv;
    /**
     * Starts empty, so pressing cancel before choosing a reason sends an empty remark.
     */
    private String remark = "";
    private ProgressDialog dialog;

    /**
     * Stays empty until load() succeeds. A call confirmed before then dials the bare URI "tel:".
     */
    private String driver_phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancle_ordedr);
        Utils.Init(this, "取消订单");
        tv1 = (TextView) findViewById(R.id.tv);
        tv_car = (TextView) findViewById(R.id.tv2);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        iv = (ImageView) findViewById(R.id.iv);
        call = (LinearLayout) findViewById(R.id.call);
        btn = (Button) findViewById(R.id.btn);
        lv = (ListView) findViewById(R.id.lv);
        lvAdapter = new LvAdapter();

        lv.setAdapter(lvAdapter);

        // The dialog is shown before load() starts, because only load's callback dismisses it.
        dialog = ProgressDialog.show(this, "", "正在加载");
        load();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap at position 2, for example, sets remark to reasons[2] and selectItem to 2.
                // The redraw then checks row 2 and unchecks every other row, giving a single
                // choice.
                remark = reasons[position];
                lvAdapter.setSelectItem(position);
                lvAdapter.notifyDataSetChanged();
            }
        });

        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CancleOrderActivity.this, SweetAlertDialog.NORMAL_TYPE);
                sweetAlertDialog.setContentText("确定要拨打电话吗？");
                sweetAlertDialog.setTitleText("提示");
                sweetAlertDialog.setConfirmText("确定");
                sweetAlertDialog.setCancelText("取消");
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // Three outcomes are possible. If the permission is granted, the
                                // call is placed. If it is denied and a rationale is due, the user
                                // gets a toast and is sent to the app's settings screen. Otherwise
                                // the system permission prompt is shown. In both denied cases no
                                // call happens on this tap, so the user must tap again after
                                // granting.
                                if (ContextCompat.checkSelfPermission(CancleOrderActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {          // 还没有得到授权。
                                    // 提供解释并请求权限
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(CancleOrderActivity.this, Manifest.permission.CALL_PHONE)) {
                                        // The settings intent targets this app's own package
                                        // through a "package:" URI, so the details screen opens on
                                        // this app.
                                        Toast.makeText(CancleOrderActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                                        // 帮跳转到该应用的设置界面，让用户手动授权
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    } else {
                                        // The result arrives asynchronously after the prompt
                                        // closes. This click handler does not wait for it.
                                        ActivityCompat.requestPermissions(CancleOrderActivity.this,
                                                new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                    }
                                } else {
                                    // ACTION_CALL dials at once without showing the dialer, which
                                    // is why the CALL_PHONE permission is checked first.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driver_phone));
                                    startActivity(intent);
                                }
                            }
                        });
                sweetAlertDialog.show();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> map = new HashMap<String, String>();
                // The order id comes from the launching Intent's extras. If the extra is absent,
                // null is stored, which HashMap allows.
                map.put("order_id", getIntent().getStringExtra("order_id"));
                // The remark holds whatever the last tapped row set, or "" if no row was tapped.
                map.put("remark", remark);
                Log.e("", "map==" + map);
                WebServiceUtils.callWebService(
                        CancleOrderActivity.this, "CancelClientOrder", map,
                        new WebServiceUtils.WebServiceCallBack() {

                            @Override
                            public void callBack(Object result) {
                                // A null result, for example from a failed request, is ignored
                                // silently, and the screen stays open.
                                if (null != result) {
                                    Log.e("", "result==" + result);
                                    try {
                                        JSONObject json = new JSONObject(result.toString());
                                        // The reply must be a JSON object whose RecordSet array
                                        // has at least one element with a msg string. A missing
                                        // key or an empty array throws JSONException, which is
                                        // only printed, so the user sees no feedback.
                                        String msg = json.getJSONArray(
                                                "RecordSet").getJSONObject(0)
                                                .getString("msg");
                                        if (msg.equals("1")) {
                                            Toast.makeText(CancleOrderActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                                            // The persisted CARPOOL flag is reset before the
                                            // broadcast, so receivers that react to it already see
                                            // the new value.
                                            SPUtils.put(CancleOrderActivity.this, "CARPOOL", "0");
                                            Intent intent = new Intent();
                                            // This action is the one BroadCastActivity listens
                                            // for, so every such activity with a registered
                                            // receiver finishes.
                                            intent.setAction("com.andly.broadcast");
                                            sendBroadcast(intent);


                                            // This screen closes only on success. On any other msg
                                            // it stays open so the user can retry.
                                            finish();

                                        } else {
                                            // A msg other than "1" is passed straight to
                                            // Utils.getDialog as the text shown to the user.
                                            Utils.getDialog(CancleOrderActivity.this, msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
            }
        });
    }

    /**
     * Requests the driver's details, using the stored client id and the driver_id extra, and fills
     * the header views. It also sets driver_phone, which the call button depends on.
     */
    private void load() {
        HashMap<String, String> map = new HashMap<>();
        // When CLIENTID has never been stored, the default "" is sent as client_id.
        map.put("client_id", (String) SPUtils.get(this, "CLIENTID", ""));
        map.put("driver_id", getIntent().getStringExtra("driver_id"));
        WebServiceUtils.callWebService(CancleOrderActivity.this, "CarDriverDetails",
                map, new WebServiceUtils.WebServiceCallBack() {

                    @Override
                    public void callBack(Object result) {
                        // The dialog is dismissed before the null check, so it closes on every
                        // callback, including a failed request.
                        dialog.dismiss();
                        if (result != null) {
                            Log.e("", "result==" + result);
                            JSONObject json;
                            String junxian = "";
                            try {
                                // Views are filled in order from the first RecordSet element. If a
                                // later key is missing, the exception skips the remaining steps
                                // but keeps the views already set.
                                json = new JSONObject(result.toString());
                                tv1.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("driverstar_name"));
                                tv_car.setText(json.getJSONArray("RecordSet").getJSONObject(0).getString("carbrand") + "  " + json.getJSONArray("RecordSet").getJSONObject(0).getString("carnumber"));
                                // Storing the phone here lets the call button's ACTION_CALL use
                                // it. If the JSON fails before this line, the phone stays "".
                                driver_phone = json.getJSONArray("RecordSet").getJSONObject(0).getString("driver_phone");
                                junxian = json.getJSONArray("RecordSet").getJSONObject(0).getString("junxian");

                                String driverPic = json.getJSONArray("RecordSet").getJSONObject(0).getString("driver_pic");
                                // An empty driver_pic falls back to the bundled R.mipmap.pic. Any
                                // other value is appended to Consts.PHOTO to form the image URL.
                                // Both images are cropped by GlideCircleTransform.
                                if (driverPic.equals("")) {
                                    Glide.with(CancleOrderActivity.this).load(R.mipmap.pic).transform(new GlideCircleTransform(CancleOrderActivity.this))
                                            .into(iv);
                                } else {
                                    Glide.with(CancleOrderActivity.this).load(Consts.PHOTO + driverPic).transform(new GlideCircleTransform(CancleOrderActivity.this))
                                            .into(iv);
                                }
                                // Twelve exact junxian strings each map to one badge drawable. Any
                                // other value, including "", leaves iv_title's background
                                // unchanged.
                                if (junxian.equals("列兵")) {
                                    iv_title.setBackgroundResource(R.mipmap.dj1);
                                } else if (junxian.equals("上等兵")) {
                                    iv_title.setBackgroundResource(R.mipmap.shangdengbing);
                                } else if (junxian.equals("下士")) {
                                    iv_title.setBackgroundResource(R.mipmap.xiashi);
                                } else if (junxian.equals("中士")) {
                                    iv_title.setBackgroundResource(R.mipmap.zhongshi);
                                } else if (junxian.equals("上士")) {
                                    iv_title.setBackgroundResource(R.mipmap.shangshi);
                                } else if (junxian.equals("少尉")) {
                                    iv_title.setBackgroundResource(R.mipmap.shaowei);
                                } else if (junxian.equals("中尉")) {
                                    iv_title.setBackgroundResource(R.mipmap.zhongwei);
                                } else if (junxian.equals("上尉")) {
                                    iv_title.setBackgroundResource(R.mipmap.shangwei);
                                } else if (junxian.equals("少校")) {
                                    iv_title.setBackgroundResource(R.mipmap.shaoxiao);
                                } else if (junxian.equals("中校")) {
                                    iv_title.setBackgroundResource(R.mipmap.zhongxiao);
                                } else if (junxian.equals("上校")) {
                                    iv_title.setBackgroundResource(R.mipmap.shangxiao);
                                } else if (junxian.equals("大校")) {
                                    iv_title.setBackgroundResource(R.mipmap.daxiao);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }
                });
    }

    /**
     * Single-choice adapter over reasons. selectItem is -1 while nothing is chosen.
     */
    class LvAdapter extends BaseAdapter {
        /**
         * Because -1 equals no valid position, every checkbox renders unchecked until a row is
         * tapped.
         */
        private int selectItem = -1;

        @Override
        public int getCount() {
            return reasons.length;
        }

        @Override
        public Object getItem(int position) {
            return reasons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored. Each checkbox's
            // state is therefore always rebuilt from selectItem, and no stale check carries over
            // from a recycled row.
            View view = View.inflate(CancleOrderActivity.this, R.layout.lv_item_suggestion, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            CheckBox ck = (CheckBox) view.findViewById(R.id.ck);
            ck.setButtonDrawable(R.drawable.orderselector);
            tv.setText(reasons[position]);
            // Only the row whose position equals selectItem is checked, which makes the list
            // single-choice.
            if (position == selectItem) {
                ck.setChecked(true);
            } else {
                ck.setChecked(false);
            }

            return view;
        }


        public int getSelectItem() {
            return selectItem;
        }


        /**
         * Setting the index does not redraw anything, so callers must follow it with
         * notifyDataSetChanged, as the item-click handler does.
         */
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

    }
}
