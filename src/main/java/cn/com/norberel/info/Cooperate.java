/*
 * Lets the user apply for a partnership: a WebView shows the page at Consts.COOPEAR, and four text
 * fields collect bank, account number, account name and hotel name. On submit, the fields are
 * checked in order, and the first empty one stops submission with a dialog. Otherwise they are
 * posted with the stored CLIENTID to the ClientPartner web service. A msg of "1" in the first
 * RecordSet entry opens a dialog whose confirm button closes the screen; any other msg is shown as
 * is.
 */
package cn.com.norberel.info;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请合作
 *
 */
public class Cooperate extends BaseActivity {
	private Dialog dialog;
	private EditText et1, et2, et3, et4;
	private WebView wb;// 加载合作网页
	private Button btn;// 提交按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperate);

		init();

	}

	private void init() {
		Utils.Init(this, "申请合作");
		et1 = (EditText) findViewById(R.id.tv1);
		et2 = (EditText) findViewById(R.id.tv2);
		et3 = (EditText) findViewById(R.id.tv3);
		et4 = (EditText) findViewById(R.id.tv4);
		wb = (WebView) findViewById(R.id.webView1);
		// JavaScript is enabled; the wide viewport with overview mode fits the page to the screen
		// width, using a single-column layout and built-in zoom controls.
		WebSettings setting = wb.getSettings();
		setting.setSupportZoom(true);
		setting.setJavaScriptEnabled(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setBuiltInZoomControls(true);
		wb.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			// On a load error the WebView is hidden and the ll layout is shown in its place.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				wb.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.ll))
						.setVisibility(View.VISIBLE);
			}

		});

		// Loading starts as soon as init runs; the form below works whether or not the page loads.
		wb.loadUrl(Consts.COOPEAR);

		btn = (Button) findViewById(R.id.bt);
		// The validation and submit logic lives in onNoDoubleClick; onClick only delegates to
		// NoDoubleClickListener.
		btn.setOnClickListener(new NoDoubleClickListener(this) {
			@Override
			public void onClick(View v) {
				super.onClick(v);
			}

			@Override
			public void onNoDoubleClick(View v) {
				switch (v.getId()) {
				case R.id.bt:// 点击提交申请
					// Each field is trimmed before the check, so whitespace-only input counts as
					// empty; checks run from et1 to et4, and only the first failing field's
					// message is shown.
					if (et1.getText().toString().trim() == null | et1.getText().toString().trim().equals("")) {
						Utils.getDialog(Cooperate.this, "开户银行不能为空");
						return;
					}

					if (et2.getText().toString().trim() == null | et2.getText().toString().trim().equals("")) {
						Utils.getDialog(Cooperate.this, "银行账户不能为空");
						return;
					}

					if (et3.getText().toString().trim() == null | et3.getText().toString().trim().equals("")) {
						Utils.getDialog(Cooperate.this, "账户姓名不能为空");
						return;
					}

					if (et4.getText().toString().trim() == null | et4.getText().toString().trim().equals("")) {
						Utils.getDialog(Cooperate.this, "酒店名称不能为空");
						return;
					}

					// Values are trimmed again here, so the server receives exactly the text that
					// passed the checks.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("client_id",
							(String) SPUtils.get(Cooperate.this, "CLIENTID", ""));
					map.put("suoshuyinhang", et1.getText().toString().trim());
					map.put("yinhangzhanghao", et2.getText().toString().trim());
					map.put("zhanghuxingming", et3.getText().toString().trim());
					map.put("jiudianname", et4.getText().toString().trim());
					WebServiceUtils.callWebService(Cooperate.this,
							"ClientPartner", map, new WebServiceUtils.WebServiceCallBack() {
								@Override
								public void callBack(Object result) {
									// The reply must have the form {"RecordSet":[{"msg":...}]},
									// and only element 0 is read; an empty array or a missing key
									// throws JSONException, which is only printed.
									try {
										String msg = new JSONObject(result
												.toString())
												.getJSONArray("RecordSet")
												.getJSONObject(0)
												.getString("msg");
										if (msg.equals("1")) {
											SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(Cooperate.this, SweetAlertDialog.NORMAL_TYPE);
											sweetAlertDialog.setContentText("您的申请已提交，请等待三个工作日。");
											sweetAlertDialog.setTitleText("提示");
											sweetAlertDialog.setConfirmText("确定");
											sweetAlertDialog.setCancelText("取消");
											sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
												
												@Override
												public void onClick(SweetAlertDialog alertDialog) {
													alertDialog.dismiss();
												}
											});
											sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
												
												@Override
												public void onClick(SweetAlertDialog alertDialog) {
													// Confirming closes this screen after a successful
													// submission, while cancel only dismisses the dialog
													// and keeps the form open.
													finish();
													alertDialog.dismiss();
												}
											});
											sweetAlertDialog.show();

										} else {
											Utils.getDialog(Cooperate.this, msg);

										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

					// The web call is asynchronous, so the switch ends here and the result is
					// handled later in callBack.
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * A WebView that, on each touch event, asks its parents not to intercept the touch stream
	 * before handling it normally, so a scrolling parent does not take over gestures inside the
	 * page.
	 */
	public class TouchWebView extends WebView {
		public TouchWebView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public TouchWebView(Context context) {
			super(context);
		}

		// 触摸时禁止父控件拦截事件
		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			requestDisallowInterceptTouchEvent(true);
			return super.onTouchEvent(evt);
		}
	}
}
