/*
 * Changes the client's password. The submit button checks three things in order: the new password
 * is filled in, the confirmation is filled in, and the two match. Only then does load post the old
 * and new passwords, with the client id, to the UpdatePassword web service. On msg "1" in the
 * first RecordSet row the screen closes and LoginActivity opens; any other msg text is shown as a
 * toast.
 */
package cn.com.norberel.info;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.activity.LoginActivity;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePswdActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText etpwsd1,etpwsd,etyzm,ettel,etypwsd;
	private Button btcommit,btyzm;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_pwsd);
        
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt:
			// Only the two new-password fields are checked here; the old password is sent as
			// typed, even when empty, and is judged by the service.
			if(etpwsd.getText().toString().equals("") | etpwsd.getText().toString() == null){
				Utils.getDialog(ChangePswdActivity.this, "新密码不能为空");
			}else{
				if(etpwsd1.getText().toString().equals("") | etpwsd1.getText().toString() == null){
					Utils.getDialog(ChangePswdActivity.this, "确认密码不能为空");
				}else{
					if(etpwsd.getText().toString().equals(etpwsd1.getText().toString())){
						load();
					}else{
						Utils.getDialog(ChangePswdActivity.this, "新密码与确认密码不一致");
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	private void init() {
		Utils.Init(this, "修改密码");
		etypwsd = (EditText) findViewById(R.id.et_ypwsd);
		etpwsd = (EditText) findViewById(R.id.etpwsd);
		etpwsd1 = (EditText) findViewById(R.id.etpwsd1);
		etyzm = (EditText) findViewById(R.id.etyzm);
		ettel = (EditText) findViewById(R.id.ettel);
		btcommit = (Button) findViewById(R.id.bt);
		btcommit.setOnClickListener(this);
	}

	private void load() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("oldpassword", etypwsd.getText().toString());
		map.put("newpassword", etpwsd.getText().toString());
		map.put("leixing", "2");
		// The client id is sent under the key driver_id.
		map.put("driver_id", (String)SPUtils.get(ChangePswdActivity.this, "CLIENTID", ""));
		WebServiceUtils.callWebService(ChangePswdActivity.this,
				"UpdatePassword",map, new WebServiceUtils.WebServiceCallBack() {
					
					@Override
					public void callBack(Object result) {
						// A null result or bad JSON shows nothing, and the screen stays open.
						if(null != result){
							try {
								
								JSONObject json = new JSONObject(result.toString());
								String msg = json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
								if(msg.equals("1")){
									Toast.makeText(ChangePswdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
									// finish only marks this screen to close, so the startActivity
									// that follows still runs.
									finish();
									Intent i = new Intent(ChangePswdActivity.this,LoginActivity.class);
									startActivity(i);
								}else{
									Toast.makeText(ChangePswdActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}
				});
	}
}
