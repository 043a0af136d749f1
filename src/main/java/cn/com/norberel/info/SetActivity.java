/*
 * Settings screen that opens the address, form, fee and contact pages, checks for a newer app
 * version and logs the user out. onCreate binds six clickable views to onClick, which dispatches
 * on the view id. The version check asks a web service for the newest release and passes the first
 * record of the reply to UpdateManager through checkVersion. The contact row opens the system
 * picker under request code 1001, and onActivityResult uses the picked id to query the
 * Contacts.People and Contacts.Phones tables.
 */
package cn.com.norberel.info;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.MainActivity;
import cn.com.norberel.R;
import cn.com.norberel.activity.LoginActivity;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.UpdateManager;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 *
 */
public class SetActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private LinearLayout ll_address;
	private LinearLayout ll_contact;
	private LinearLayout ll_fee;
	private LinearLayout ll_update;
	private LinearLayout ll_form;
	private TextView tv_update, tv_exit;// 检查更新,退出登录
	/**
	 * These three are written only by the version-check callback, from the server's first record,
	 * and are read back to call checkVersion.
	 */
	protected String versionCode;
	protected String url;
	protected String contentStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		Utils.Init(this, "设置");
		tv_update = ((TextView) findViewById(R.id.tv_update));
		tv_exit = ((TextView) findViewById(R.id.tv_exit));
		tv_update.setText("v" + Utils.getVersion(this));
		ll_address = ((LinearLayout) findViewById(R.id.ll_address));
		ll_form = ((LinearLayout) findViewById(R.id.ll_form));
		ll_contact = ((LinearLayout) findViewById(R.id.ll_contact));
		ll_fee = ((LinearLayout) findViewById(R.id.ll_fee));
		ll_update = ((LinearLayout) findViewById(R.id.ll_update));
		// Every listener is this activity, so each id registered here needs a case in onClick; any
		// other id falls to the default branch and does nothing.
		ll_address.setOnClickListener(this);
		ll_form.setOnClickListener(this);
		ll_fee.setOnClickListener(this);
		ll_contact.setOnClickListener(this);
		ll_update.setOnClickListener(this);
		tv_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_address:// 常用地址
			startActivity(new Intent(this, AddressActivity.class));
			break;

		case R.id.ll_contact:// 紧急联系人
			// The picker's answer comes back to onActivityResult, whose case must use the same
			// request code 1001.
			Intent intent = new Intent();

			intent.setAction("android.intent.action.PICK");

			intent.setData(ContactsContract.Contacts.CONTENT_URI);

			startActivityForResult(intent, 1001);

			break;

		case R.id.ll_update:
			versionUpdateMain();
			break;

		case R.id.ll_form:
			startActivity(new Intent(this, FormActivity.class));
			break;

		case R.id.ll_fee:// 全部收费标准
			startActivity(new Intent(this, AllPriceActivity.class));
			break;

		case R.id.tv_exit:// 退出登录
			// Logout stores 0 for auto-login and blanks the city, client, child client and name
			// values that other screens read through SPUtils, such as CLIENTID in CashFragment.
			SPUtils.put(this, "IS_AUTOLOGIN", "0");
			SPUtils.put(this, "CITYID", "");
			SPUtils.put(this, "CLIENTID", "");
			SPUtils.put(this, "CLIENTCHILDID", "");
			SPUtils.put(this, "CLIENTNAME", "");
			// LoginActivity is started before this screen, MainActivity.instance and all BaseActivity
			// screens are finished, so the app still has a screen to show.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			MainActivity.instance.finish();
			BaseActivity.finishAll();
			break;

		default:
			break;
		}
	}

	/**
	 * 用户判断版本是否更新
	 */
	public void versionUpdateMain() {
		HashMap<String, String> map = new HashMap<>();
		map.put("type","3");
		WebServiceUtils.callWebService(this, "GetAndroiIosdVar", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result
										.toString());
								// All three fields come from RecordSet[0]; an empty array or a
								// missing key throws JSONException, which is only printed, so the
								// user sees nothing.
								versionCode = jsonObject.getJSONArray(
										"RecordSet").getJSONObject(0)
										.getString("versionCode");
								url = jsonObject.getJSONArray("RecordSet")
										.getJSONObject(0).getString("url");
								contentStr = jsonObject.getJSONArray(
										"RecordSet").getJSONObject(0)
										.getString("content");
								checkVersion(Integer.valueOf(versionCode), url,
										contentStr);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// A null result is taken as a network failure.
							Toast.makeText(getBaseContext(), "请检查网络设置", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * 检查版本是否更新
	 *
	 * @param versionCode 版本号
	 */
	private void checkVersion(int versionCode, String url, String contentStr) {
		// The server's code goes into both the constructor and checkUpdate; what checkUpdate does
		// with it is decided inside UpdateManager.
		UpdateManager updateManager = new UpdateManager(SetActivity.this,
				versionCode, url, contentStr);
		updateManager.checkUpdate(versionCode);

	}

	/**
	 * 联系人回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request 1001 is handled, and only when result data came back; resultCode is not
		// checked.
		switch (requestCode) {
			case 1001:
				if (intent != null) {
					//得到联系人URI
					Uri contactData = intent.getData();
					// The last path segment of the picked URI is the contact id, matched as _id in
					// People and as person in Phones.
					String lastPathSegment = contactData.getLastPathSegment();

					String[] projection = new String[] { Contacts.People._ID, Contacts.People.NAME, Contacts.People.NUMBER};
					Cursor cursor = getContentResolver().query(Contacts.People.CONTENT_URI, projection, "_id = ?", new String[]{lastPathSegment}, "name");

					// moveToFirst is false when nothing matches, which skips the read; the cursor
					// is closed either way before the variable is reused for the phone query.
					if (cursor.moveToFirst()) {
						cursor.getString(cursor.getColumnIndex(Contacts.People.NAME));
						}
					cursor.close();

					String[] projection1 = new String[] { Contacts.Phones.PERSON_ID,Contacts.Phones.NUMBER};
					cursor = getContentResolver().query(Contacts.Phones.CONTENT_URI, projection1, "person = ?", new String[]{lastPathSegment}, "name");
					if (cursor.moveToFirst()) {
						cursor.getString(cursor.getColumnIndex(Contacts.Phones.NUMBER));
					}
					cursor.close();
				}
				break;
			default:
				break;
		}
	}

}
