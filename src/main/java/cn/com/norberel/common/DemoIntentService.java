/*
 * Receives callbacks from the Getui push SDK by overriding GTIntentService hooks; most of them
 * only log. A pass-through message is reported back to the push service, and its payload is
 * decoded to text and handed to sendMessage. When the SDK delivers a client id, that id is posted
 * with the stored user id to the "SheBei" web service. Command results are dispatched by action
 * code to per-type handlers that turn result fields into log text. The static counter is the only
 * state, shared by every callback in the process.
 */
package cn.com.norberel.common;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.WebServiceUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoIntentService extends GTIntentService {
	private static final String TAG = "GetuiSdkDemo";
	/**
	 * Static, so numbering of the test message keeps rising across deliveries for the life of the
	 * process.
	 */
	private static int cnt;

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Log.d(TAG, "onReceiveServicePid -> " + pid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();
		
		// Reports the message back using its task and message ids; the boolean returned only
		// changes the log line that follows.
		boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		
		Log.d(TAG,"call sendFeedbackMessage = " + (result ? "success" : "failed"));
		Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid
				+ "\npkg = " + pkg
				+ "\ncid = " + cid);
		
		if (payload == null) {
			Log.e(TAG, "receiver payload = null");
		} else {
			// Decodes with the platform default charset.
			String data = new String(payload);

			Log.d(TAG, "receiver payload = " + data);

			// Only the fixed test text gets a suffix: the first match becomes text + "-0" and cnt
			// becomes 1, the next match gets "-1".
			if(data.equals("收到一条透传测试消息")){
				data = data + "-" +cnt;
				cnt++;
			}
			
			sendMessage(data , 0);
		}
		
		Log.d(TAG, "----------------------------------------------------------------------------------------------");
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.e(TAG, "onReceiveClientId -> " + "clientid == " + clientid);
		// userid comes from the stored "CLIENTID" preference, or "" if none; shebeiid carries the
		// push client id just received.
		final HashMap<String, String> mp = new HashMap<String, String>();
		mp.put("userid", (String) SPUtils.get(
				context, "CLIENTID", ""));
		mp.put("shebeiid", clientid);
		mp.put("shebeitype", "0");
		mp.put("driverorclient", "1");
		mp.put("TuiSongType","getui");
		System.out.println("channid"+clientid);
		Log.e("", "mp=="+mp);
		WebServiceUtils.callWebService(context, "SheBei", mp,
				new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						// A null reply is dropped silently, and a malformed one only prints its
						// stack trace.
						if (result != null) {
							try {
								Log.e("", "result=="+result);
								JSONObject json = new JSONObject(
										result.toString());
								// Takes msg from the first record; an empty or missing RecordSet
								// throws JSONException, caught below.
								String msg = json.getJSONArray("RecordSet")
										.getJSONObject(0).getString("msg");
								msg.equals("True");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
	}
	
	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
		
		// Only 10009 and 10006 have handlers; any other action is only logged above.
		int action = cmdMessage.getAction();
		
		// 10009: set tag result
		if(action == 10009) {
			setTagResult((SetTagCmdMessage)cmdMessage);
		}

		// 10006: third-party feedback
		else if(action == 10006){	
			feedbackResult((FeedbackCmdMessage) cmdMessage);	
		}
	}
	
	/**
	 * code must be a decimal integer string, since Integer.valueOf throws otherwise. A code not
	 * listed keeps the default unknown-error text, the same text as 20005.
	 */
	private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
		String sn = setTagCmdMsg.getSn();
		String code = setTagCmdMsg.getCode();
		
		String text = "设置标签失败, 未知异常";
		switch(Integer.valueOf(code)) {
		case 0:
			text = "设置标签成功";
			break;

		case 20001:
			text = "设置标签失败, tag数量过大, 最大不能超过200个";
			break;
		
		case 20002:
			text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
			break;

		case 20003:
			text = "设置标签失败, 标签重复";
			break;

		case 20004:
			text = "设置标签失败, 服务未初始化成功";
			break;

		case 20005:
			text = "设置标签失败, 未知异常";
			break;

		case 20006:
			text = "设置标签失败, tag 为空";
			break;

		case 20008:
			text = "还未登陆成功";
			break;

		case 20009:
			text = "该应用已经在黑名单中,请联系售后支持!";
			break;
			
		case 20010:
			text = "已存 tag 超过限制";
			break;
			
		default:
			break;
		}
		Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
	}
	
	/**
	 * Only logs the feedback fields.
	 */
	private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
		String appid = feedbackCmdMsg.getAppid();
		String taskid = feedbackCmdMsg.getTaskId();
		String actionid = feedbackCmdMsg.getActionId();
		String result = feedbackCmdMsg.getResult();
		long timestamp = feedbackCmdMsg.getTimeStamp();
		String cid = feedbackCmdMsg.getClientId();

		Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
				+ "\ncid = " + cid + "\ntimestamp = " + timestamp);
	}
	
    /**
     * Fills a Message from the global pool with the code and text.
     */
    private void sendMessage(String data, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
    }
}
