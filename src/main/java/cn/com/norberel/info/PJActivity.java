/*
 * Collects a rating of a driver for one order. Three RatingBars keep their latest whole-star
 * values in fuwu, junrong and jiashi, and the button sends these with the comment text, the stored
 * client id and the order id to ClientToDriverEvaluationAdd. On msg "1" a thank-you toast is shown
 * and the screen closes; any other msg appears in a dialog and the screen stays open for another
 * try.
 */
package cn.com.norberel.info;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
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

public class PJActivity extends BaseActivity {

	private RatingBar rb, rb1, rb2;
	private Button bt;
	private Dialog dialog;
	/**
	 * Each value stays 0 until its bar's listener fires, so an untouched bar is sent as "0".
	 */
	private int fuwu, junrong, jiashi;
	private EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pj);
		init();

	}

	private void init() {
		Utils.Init(this, "评    价");
		et = (EditText) findViewById(R.id.et);
		rb = (RatingBar) findViewById(R.id.rb);
		rb1 = (RatingBar) findViewById(R.id.rb1);
		rb2 = (RatingBar) findViewById(R.id.rb2);
		bt = (Button) findViewById(R.id.bt);
		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The cast truncates toward zero: a rating of 3.5 becomes 3.
				fuwu = (int) rating;// 获得服务态度
				System.out.println("rating" + fuwu);
			}
		});
		rb1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				junrong = (int) rating;
				System.out.println("rating" + junrong);
			}
		});
		rb2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				jiashi = (int) rating;// 获得驾驶技术评分
				System.out.println("rating" + jiashi);
			}
		});
		// Submission happens in onNoDoubleClick; onClick only passes the tap to the superclass.
		bt.setOnClickListener(new NoDoubleClickListener(this) {
			@Override
			public void onClick(View v) {
				super.onClick(v);
			}

			@Override
			public void onNoDoubleClick(View v) {
				HashMap<String, String> mp = new HashMap<String, String>();
				// All values are read at tap time, so the latest ratings and text are sent.
				// "CLIENTID" defaults to "", and the order id comes from the "id" extra.
				mp.put("client_id", (String) SPUtils.get(PJActivity.this, "CLIENTID", ""));
				mp.put("order_id", getIntent().getStringExtra("id"));
				mp.put("evaluationcontent", et.getText().toString());
				mp.put("fuwu", fuwu + "");
				mp.put("junrong", junrong + "");
				mp.put("jiashi", jiashi + "");
				Log.e("", "=map==" + mp);
				WebServiceUtils.callWebService(PJActivity.this, "ClientToDriverEvaluationAdd", mp,
						new WebServiceUtils.WebServiceCallBack() {

							@Override
							public void callBack(Object result) {
								// A null result or malformed JSON leaves the screen open with no
								// message.
								if (result != null) {
									JSONObject json;
									try {
										json = new JSONObject(result.toString());
										String msg = json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
										if (msg.equals("1")) {
											Toast.makeText(PJActivity.this, "感谢您的评价", Toast.LENGTH_SHORT).show();
											finish();
										} else {
											Utils.getDialog(PJActivity.this, msg);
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
}
