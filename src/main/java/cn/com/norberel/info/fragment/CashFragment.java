/*
 * Withdrawal screen that shows the account balance and submits a cash-out request. The balance
 * label starts from the stored ACCOUNT value. It is replaced by the server's accountmoney whenever
 * loadMon gets msg 1, which it requests when the view is created and on each resume. The button
 * handler reads that label as the upper limit, so the displayed text is the state shared between
 * loading and validating. An amount that passes the checks goes to load, which posts the request
 * and, on success, offers to close the host activity.
 */
package cn.com.norberel.info.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.norberel.R;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现Fragment
 */
public class CashFragment extends Fragment {

    /**
     * Root view from onCreateView; init and the click handler find widgets through it, so init
     * must run after inflation.
     */
    private View view;
    private Button bt;
    private EditText et;
    private TextView tvzhye;
    private String name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tx, null);
        // init runs before loadMon so tvzhye exists when the balance callback writes to it.
        init();
        loadMon();
        return view;
    }


    @Override
    public void onResume() {
        // Reloads on each resume so the label follows the server after the user comes back; on
        // first display this comes right after the call in onCreateView.
        super.onResume();
        loadMon();
    }

    private void loadMon() {
        HashMap<String, String> map = new HashMap<>();
        // Both ids are read through SPUtils with empty-string defaults and cast to String, so they
        // must have been stored as strings.
        map.put("client_id", (String) SPUtils.get(getActivity(), "CLIENTID", ""));
        map.put("clientchild_id", (String) SPUtils.get(getActivity(), "CLIENTCHILDID", ""));
        WebServiceUtils.callWebService(getActivity(), "ClientAccount", map,
                new WebServiceUtils.WebServiceCallBack() {

                    @Override
                    public void callBack(Object result) {
                        if (result != null) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(result.toString());
                                String msg = jsonObject.getJSONArray("RecordSet")
                                        .getJSONObject(0).getString("msg");
                                // Only msg 1 updates the label; any other msg, a null result or a
                                // JSON error leaves the earlier value, either the stored ACCOUNT
                                // or a previous answer, in place.
                                if (msg.equals("1")) {
                                    tvzhye.setText(jsonObject.getJSONArray("RecordSet")
                                            .getJSONObject(0).getString("accountmoney"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void init() {
        bt = (Button) view.findViewById(R.id.bt);
        et = (EditText) view.findViewById(R.id.etmoney);
        tvzhye = (TextView) view.findViewById(R.id.tvzhye);
        // Starting value before the server answers; it is also the limit the click check compares
        // against if loadMon never succeeds.
        tvzhye.setText((String) SPUtils.get(getActivity(), "ACCOUNT", ""));
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bt:
                        // An empty field shows a prompt and stops before any parsing.
                        if (et.getText().toString() == null | et.getText().toString().equals("")) {
                            Utils.getDialog(getActivity(), "请输入提现金额");
                        } else {
                            // An empty balance label (no balance answered yet and an empty
                            // ACCOUNT value) counts as 0. Float.parseFloat throws
                            // NumberFormatException on other non-numeric text, and nothing here
                            // catches it.
                            float amount = Float.parseFloat(et.getText().toString());
                            String balanceText = tvzhye.getText().toString();
                            float balance = balanceText.equals("") ? 0 : Float.parseFloat(balanceText);
                            // Example with balance 300: an amount of 500 is refused here, while
                            // 200 goes on to the multiple-of-100 test.
                            if (amount > balance) {
                                Utils.getDialog(getActivity(), "您的提现金额已超过账户余额，请重新输入");
                            } else if (amount % 100 == 0) {
                                load();
                            } else {
                                Utils.getDialog(getActivity(), "提现金额请输入100的整数倍");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends the withdrawal as type 2, with the raw field text as jine (for example "300") plus the
     * stored client id and name; the field is read again here, so the request uses its text at
     * send time.
     */
    private void load() {
        HashMap<String, String> map = new HashMap<>();
        map.put("tixianren_id", (String) SPUtils.get(getActivity(), "CLIENTID", ""));
        map.put("type", "2");
        map.put("jine", et.getText().toString());
        map.put("tixianren", (String) SPUtils.get(getActivity(), "CLIENTNAME", ""));
        WebServiceUtils.callWebService(getActivity(), "DriverTiXianShenQing", map,
                new WebServiceUtils.WebServiceCallBack() {

                    @Override
                    public void callBack(Object result) {
                        if (result != null) {
                            Log.e("", "=========" + result.toString());
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(result.toString());
                                String msg = jsonObject.getJSONArray("RecordSet")
                                        .getJSONObject(0).getString("msg");
                                // msg 1 means the request was accepted for review; any other msg
                                // is shown to the user as the error text itself, and a null result
                                // shows nothing.
                                if (msg.equals("1")) {
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(),
                                            SweetAlertDialog.NORMAL_TYPE);
                                    sweetAlertDialog.setContentText("提交成功，待审核。");
                                    sweetAlertDialog.setTitleText("提示");
                                    sweetAlertDialog.setConfirmText("确定");
                                    sweetAlertDialog.setCancelText("取消");
                                    sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Confirm closes the whole host activity, not just the
                                            // dialog, so the user leaves the withdrawal screen;
                                            // cancel keeps them on it.
                                            getActivity().finish();
                                            sweetAlertDialog.dismiss();
                                        }
                                    });

                                    sweetAlertDialog.show();
                                } else {
                                    Utils.getDialog(getActivity(), msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
