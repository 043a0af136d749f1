/*
 * Collects a name and a phone for a related client and sends them with the saved client id to the
 * "VIPGuanLianClient" web service. A reply whose "msg" is "1" shows a toast and closes the screen;
 * any other "msg" text is shown in a dialog.
 */
package cn.com.norberel.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddContactHostActivity extends BaseActivity {
	private EditText et_name, et_phone;
	private TextView btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addhost);

		Utils.Init(AddContactHostActivity.this, "添加关联客户");

		et_name = (EditText) findViewById(R.id.et_name);
		// The phone field is bound to the view id et_name2.
		et_phone = (EditText) findViewById(R.id.et_name2);
		btn = (TextView) findViewById(R.id.bt);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bt:
					// The text is not trimmed, so a value of only spaces passes this check.
					if (TextUtils.isEmpty(et_name.getText().toString())) {
						Utils.getDialog(AddContactHostActivity.this, "客户姓名不能为空");
						// Leaving the switch here skips the request.
						break;
					}

					if (TextUtils.isEmpty(et_phone.getText().toString())) {
						Utils.getDialog(AddContactHostActivity.this, "客户电话不能为空");
						break;
					}

					HashMap<String, String> map = new HashMap<String, String>();
					// A fixed request type sent with every call.
					map.put("type", "1");
					map.put("client_id", (String) SPUtils.get(
							AddContactHostActivity.this, "CLIENTID", ""));
					map.put("ClientChild_Phone", et_phone.getText().toString());
					map.put("ClientChild_Name", et_name.getText().toString());
					WebServiceUtils.callWebService(AddContactHostActivity.this,
							"VIPGuanLianClient", map,
							new WebServiceUtils.WebServiceCallBack() {
								@Override
								public void callBack(Object result) {
									// A null reply shows nothing, and the screen stays open.
									if (result != null) {
										try {
											JSONObject json = new JSONObject(
													result.toString());
											String msg = json.getString("msg");
											if (msg.equals("1")) {
												Toast.makeText(
														AddContactHostActivity.this,
														"添加成功", Toast.LENGTH_SHORT).show();
												AddContactHostActivity.this.finish();
											} else {
												Utils.getDialog(
														AddContactHostActivity.this,
														msg);
											}
										} catch (JSONException e) {
											// If the reply is not JSON or has no "msg", only a
											// stack trace is printed; the user sees no message.
											e.printStackTrace();
										}
									}
								}
							});
					break;
				default:
					break;
				}
			}
		});
	}
}
