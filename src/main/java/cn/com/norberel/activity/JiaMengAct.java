/*
 * Franchise-agency screen that shows whether service is open in the stored current city. When
 * CurrentCity is non-empty, it calls the JiaMengFuWu web service with that city and sets the
 * background of image_jiameng from the first RecordSet entry: msg "1" picks yikaitong and any
 * other value picks weikaitong. If no city is stored, no request is made.
 */
package cn.com.norberel.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import cn.com.norberel.R;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加盟代理
 *
 */
public class JiaMengAct extends BaseActivity{
	ImageView imageView;
	String CurrentCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiameng);
		imageView= (ImageView) findViewById(R.id.image_jiameng);
		CurrentCity = (String) SPUtils.get(this, "CurrentCity", "");
		if(CurrentCity!=null&&!CurrentCity.equals("")){
			jiameng();
		}
		Utils.Init(this,"加盟代理");
	}
	private void jiameng() {
		HashMap<String,String> map=new HashMap<>();
		map.put("cityname", CurrentCity);
		WebServiceUtils.callWebService(this, "JiaMengFuWu", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				if (result!=null){
					try {
						Log.e("","result=="+result);
						JSONObject jsonObject= new JSONObject(result.toString());
						JSONArray jsonArray=jsonObject.getJSONArray("RecordSet");
						// Only the first record is read. An empty RecordSet or a missing field
						// throws a JSONException, which is printed and leaves the image unchanged.
						String msg=jsonArray.getJSONObject(0).getString("msg");
						if (msg.equals("1")) {
							imageView.setBackgroundResource(R.mipmap.yikaitong);
						} else {
							imageView.setBackgroundResource(R.mipmap.weikaitong);
						}
					} catch (JSONException e) {
						e.printStackTrace();

					}
				}
			}
		});
	}
}
