/*
 * Recharges the signed-in client's account with a stored-value card. The button checks that the
 * card number and then the password are filled in. load then sends both, with the client id, name
 * and city id from preferences, to the ClientAccountRecharge web service. In the reply, msg in the
 * first RecordSet row decides the outcome: "1" means success and closes the screen, and any other
 * text is shown to the user as it is.
 */
package cn.com.norberel.info;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CZKPayActivity extends BaseActivity {
	
	
	private TextView tvzh;
	private EditText etkh,etpswd;
	private Button btn;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_czk);
        
		init();
		// The listener is attached after init because btn is only looked up there.
		btn.setOnClickListener(new NoDoubleClickListener(CZKPayActivity.this) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
				}
				@Override
				public void onNoDoubleClick(View v) {
					switch (v.getId()) {
					case R.id.bt:
						if(etkh.getText().toString().equals("")){
							Utils.getDialog(CZKPayActivity.this, "储值卡卡号不能为空");
						}else{
							if(etpswd.getText().toString().equals("")){
								Utils.getDialog(CZKPayActivity.this, "储值卡密码不能为空");
							}else{
								load();
							}
						}
						break;

					default:
						break;
					}
				}});
	}
	private void  load(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("chongzhiren_id", (String)SPUtils.get(this, "CLIENTID", ""));
		map.put("chongzhiren_name",(String)SPUtils.get(this, "CLIENTNAME", ""));
		// Fixed type and leixing codes are sent with an empty amount and an empty trade number;
		// the card number and password are the only values the user types.
		map.put("rechargeDetail_type", "1");
		map.put("rechargeDetail_money", "");
		map.put("rechargechild_number", etkh.getText().toString());
		map.put("rechargechild_password", etpswd.getText().toString());
		map.put("leixing", "2");
		map.put("cityid", (String)SPUtils.get(this, "CITYID", ""));
		map.put("out_trade_no", "");
		WebServiceUtils.callWebService(CZKPayActivity.this,"ClientAccountRecharge", map,
			new WebServiceUtils.WebServiceCallBack() {

				@Override
				public void callBack(Object result) {
					// A null result or malformed JSON ends quietly: the exception is only printed,
					// and the screen stays open for another try.
					if(null != result){
						try {
							
							JSONObject json = new JSONObject(result.toString());
							String msg = json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
							if(msg.equals("1")){
								Toast.makeText(CZKPayActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
								finish();
							}else{
								Toast.makeText(CZKPayActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
			});
	}
	private void init() {
		Utils.Init(this, "储值卡充值");
		tvzh = (TextView) findViewById(R.id.tvzh);
		etkh = (EditText) findViewById(R.id.etkh);
		etpswd = (EditText) findViewById(R.id.etpswd);
		btn = (Button) findViewById(R.id.bt);
		// get returns an Object that is joined as text here, so no cast is needed; an unset number
		// shows as an empty string after the label.
		tvzh.setText("当前账户为 : "+SPUtils.get(this, "MOBILE", ""));
	}
}
