/*
 * Shows the linked clients of the stored client id as a list, lets the user add one through
 * AddContactHostActivity and delete one by long press. load() sends the stored CLIENTID to the
 * VIPGuanLianClientList web service, rebuilds the shared beans list from the RecordSet array and
 * installs a fresh LvAdapter. delete() sends a type "2" request to VIPGuanLianClient and calls
 * load() again when the reply's msg is "1". load() runs in onCreate and again in every onResume,
 * so coming back from the add screen refreshes the list.
 */
package cn.com.norberel.info;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.bean.FBean;
import cn.com.norberel.ui.CustomListView;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联客户列表
 *
 */
public class ContactHostActivity extends BaseActivity {
	private Dialog dialog;
	private CustomListView lv;
	/**
	 * Filled only by load(), which clears and refills it on each non-null reply; the long-press
	 * handler and LvAdapter both read this same list instance.
	 */
	private List<FBean> beans;// 关联客户集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacthost);
		lv = (CustomListView) findViewById(R.id.lv);// 关联客户列表
		Utils.Init(ContactHostActivity.this, "关联客户列表");
		beans = new ArrayList<>();
		((TextView) findViewById(R.id.tvRight)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tvRight)).setText("添加");

		// onResume also calls load(), so on first display the list is requested twice, once here
		// and once when the activity resumes.
		load();// 关联客户列表数据更新

		// 点击添加关联
		((LinearLayout) findViewById(R.id.llright))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ContactHostActivity.this,
								AddContactHostActivity.class);
						// No result is awaited; a newly added entry appears because onResume
						// reloads the list when this screen comes back to the front.
						startActivity(intent);
					}
				});

		// 长按删除
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
						ContactHostActivity.this, SweetAlertDialog.NORMAL_TYPE);
				sweetAlertDialog.setContentText("确定要删除吗？");
				sweetAlertDialog.setTitleText("提示");
				sweetAlertDialog.setConfirmText("确定");
				sweetAlertDialog.setCancelText("取消");
				sweetAlertDialog
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
				sweetAlertDialog
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								// The list position is reduced by one before indexing beans, so a
								// long press at position 1 deletes beans[0]; Second holds the
								// phone and First the name, matching the delete(phone, name)
								// order.
								delete(beans.get(position - 1).getSecond(),
										beans.get(position-1).getFirst());
								sweetAlertDialog.dismiss();
							}
						});
				sweetAlertDialog.show();

				// Returning true marks the long press as consumed.
				return true;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		load();
	}

	// 删除关联客户
	private void delete(final String phone ,final String name) {
		// Request parameters for VIPGuanLianClient, with type fixed at "2"; both client ids come
		// from SPUtils and default to an empty string when nothing is stored.
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "2");
		map.put("client_id", (String) SPUtils.get(this, "CLIENTID", ""));
		map.put("ClientChild_Phone",phone);
		map.put("ClientChild_Name", name);
		map.put("clientchild_id", (String) SPUtils.get(ContactHostActivity.this, "CLIENTCHILDID", ""));
		WebServiceUtils.callWebService(this,
				"VIPGuanLianClient", map, new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						// A null result is ignored; msg "1" counts as success and calls load() so
						// the removed row disappears, and any other msg text is shown to the user
						// in a dialog.
						if (result != null) {
							try {
								JSONObject json = new JSONObject(result.toString());
								String  msg = json.getString("msg");
								if(msg.equals("1")){
									Toast.makeText(ContactHostActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
									load();
								}else{
									Utils.getDialog(ContactHostActivity.this, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	// 加载关联客户列表
	private void load() {
		HashMap<String, String> mp = new HashMap<String, String>();
		mp.put("client_id", (String) SPUtils.get(this, "CLIENTID", ""));
		WebServiceUtils.callWebService(this, "VIPGuanLianClientList", mp,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						if (result != null) {
							// The list is cleared only once a reply arrives, so a null result
							// leaves the previous rows on screen.
							beans.clear();
							JSONObject json;
							try {
								Log.e("", "====load==mp=======" + result);
								json = new JSONObject(result.toString());
								// Each RecordSet element becomes one FBean, with ClientChild_Name
								// as First and ClientChild_Phone as Second; an empty RecordSet
								// yields an empty list. If parsing throws midway, the beans added
								// so far stay in the list but no new adapter is set.
								for (int i = 0; i < json
										.getJSONArray("RecordSet").length(); i++) {
									FBean bean = new FBean();
									bean.setFirst(json
											.getJSONArray("RecordSet")
											.getJSONObject(i)
											.getString("ClientChild_Name"));
									bean.setSecond(json
											.getJSONArray("RecordSet")
											.getJSONObject(i)
											.getString("ClientChild_Phone"));
									beans.add(bean);
								}

								// A new adapter is built on every load instead of notifying the
								// old one; it wraps the same beans list.
								lv.setAdapter(new LvAdapter(
										ContactHostActivity.this, beans));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	// 渲染列表
	class LvAdapter extends BaseAdapter {
		/**
		 * The constructor stores the activity's list reference directly, so later changes to beans
		 * show up here.
		 */
		private List<FBean> beans;
		private Context context;

		public LvAdapter(Context context, List<FBean> beans) {
			this.beans = beans;
			this.context = context;
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused; tvtitle shows
			// the name and tvtime the phone.
			View view = View.inflate(ContactHostActivity.this,
					R.layout.lv_message, null);
			TextView tvtitle = (TextView) view.findViewById(R.id.tvtitle);
			TextView tvtime = (TextView) view.findViewById(R.id.tvtime);
			tvtitle.setText(beans.get(position).getFirst());
			tvtime.setText(beans.get(position).getSecond());
			return view;
		}

	}

	class Holer {
		TextView tv1;
		Button btqx, btsc;
		TextView tv2, tv3, tv4, tv5, tv6, tv7, tv8;
		RelativeLayout r1;;
		Button btpj;
		TextView tvtype;
	}
}
