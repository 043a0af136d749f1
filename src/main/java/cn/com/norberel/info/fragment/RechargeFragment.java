/*
 * Shows the account balance and opens the stored-value card recharge screen. The balance lives in
 * the static MyCountActivity.accountmoney, which is shared with that activity. On each onResume
 * the cached value is shown at once. ClientAccount is then asked with the stored CLIENTID and
 * CLIENTCHILDID, and its reply is written into the static field before the label is refreshed.
 * Coming back from CZKPayActivity runs onResume, and so the query, again.
 */
package cn.com.norberel.info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.norberel.R;
import cn.com.norberel.info.CZKPayActivity;
import cn.com.norberel.info.MyCountActivity;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值Fragment: shows the balance (MyCountActivity.accountmoney) and opens 储值卡充值.
 */
public class RechargeFragment extends Fragment {

    /**
     * Only showBalance writes this label.
     */
    private TextView tv_balance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        view.findViewById(R.id.bt_czk).setOnClickListener(new NoDoubleClickListener(getActivity()) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                // Opening CZKPayActivity pauses this fragment, so returning from it runs onResume
                // and asks for the balance again.
                startActivity(new Intent(getActivity(), CZKPayActivity.class));
            }
        });
        return view;
    }

    /**
     * Shows the balance known so far, then asks ClientAccount again (as MyCountActivity does), so
     * the label follows a recharge made in CZKPayActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The cached value is shown first, so the label is not blank while the request runs.
        showBalance();
        HashMap<String, String> map = new HashMap<>();
        map.put("client_id", (String) SPUtils.get(getActivity(), "CLIENTID", ""));
        map.put("clientchild_id", (String) SPUtils.get(getActivity(), "CLIENTCHILDID", ""));
        WebServiceUtils.callWebService(getActivity(), "ClientAccount", map,
                new WebServiceUtils.WebServiceCallBack() {

                    @Override
                    public void callBack(Object result) {
                        // A null result leaves the cached balance on screen.
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result.toString())
                                        .getJSONArray("RecordSet").getJSONObject(0);
                                // Any msg other than "1" is ignored without a message, and the old
                                // balance stays.
                                if (json.getString("msg").equals("1")) {
                                    // The static field is written before the label, so
                                    // MyCountActivity and later screens see the same new value.
                                    MyCountActivity.accountmoney = json.getString("accountmoney");
                                    showBalance();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void showBalance() {
        // Shows an empty string while no ClientAccount answer has arrived yet, instead of the text
        // "null".
        tv_balance.setText(MyCountActivity.accountmoney == null ? "" : MyCountActivity.accountmoney);
    }
}
