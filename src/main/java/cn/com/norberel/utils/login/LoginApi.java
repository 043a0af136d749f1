/*
 * Runs a third-party sign-in through ShareSDK, then exchanges the platform's user ID for an app
 * login through the ClientLogin web service. setPlatform must be called before login, and without
 * a listener a successful authorization stops before the service call. login clears any stored
 * authorization and requests the user profile; the platform callbacks post messages to a Handler
 * on the main looper. handleMessage hides the loading layout on cancel or error, and on success
 * asks the listener whether to continue. A successful service reply stores the user fields through
 * SPUtils, marks auto-login and starts MainActivity.
 */
package cn.com.norberel.utils.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.norberel.MainActivity;
import cn.com.norberel.bean.LoginUserBean;
import cn.com.norberel.utils.MD;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginApi implements Handler.Callback {
    /**
     * Message codes passed from the platform callbacks to handleMessage.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR= 2;
    private static final int MSG_AUTH_COMPLETE = 3;
    private Handler handler;
    private OnLoginListener loginListener;
    private String platform;
    /**
     * Written in onComplete before the message is sent, then read in handleMessage as the code
     * parameter.
     */
    private String id;  //唯一标识
    /**
     * Starts at 0 and is set to 1 only for the Wechat platform; this class never resets it, so it
     * stays 1 for later logins on the same instance.
     */
    private int sign;   // 记录第三方登录标记
    private Context context;
    private LinearLayout loading_rl;



    public LoginApi(LinearLayout loading_rl) {
        this.loading_rl = loading_rl;
        // Bound to the main looper, so handleMessage, the loading view changes and the web service
        // call all run on the UI thread, whatever thread the platform callbacks use.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
    public void setOnLoginListener(OnLoginListener login) {
        this.loginListener = login;
    }

    public void login(Context context) {
        this.context = context;
        // Without a platform name, or when ShareSDK returns no platform for it, login returns
        // without doing anything.
        if (platform != null) {
            Platform plat = ShareSDK.getPlatform(platform);
            if (plat != null) {
                if (plat.isAuthValid()) {
                    // 清除旧的授权后重新授权
                    plat.removeAccount(true);
                    // Re-enters login; once the removed account no longer counts as authorized,
                    // the call takes the else branch below.
                    login(context);
                } else {
                    // 使用SSO授权，通过客户单授权
                    plat.SSOSetting(false);
                    plat.setPlatformActionListener(new PlatformActionListener() {
                        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                            // 如果操作成功
                            if (action == Platform.ACTION_USER_INFOR) {
                                // Only user-info results are forwarded; other actions reported to
                                // this listener are ignored.
                                PlatformDb platDB = plat.getDb();//获取数平台数据DB

                                if(plat.getName().equals("Wechat")) {
                                    sign = 1;
                                }

                                id = platDB.getUserId();
                                Log.d("id=====",id);
                                Message msg = new Message();
                                msg.what = MSG_AUTH_COMPLETE;
                                msg.arg2 = sign;
                                // The platform name and profile map travel as a two-element array,
                                // and handleMessage casts them back in the same order.
                                msg.obj = new Object[] {plat.getName(), res};
                                handler.sendMessage(msg);
                            }
                        }

                        public void onError(Platform plat, int action, Throwable t) {
                            // Only user-info errors reach the handler; the stack trace is printed
                            // for every error.
                            if (action == Platform.ACTION_USER_INFOR) {
                                Message msg = new Message();
                                msg.what = MSG_AUTH_ERROR;
                                msg.arg2 = action;
                                msg.obj = t;
                                handler.sendMessage(msg);
                            }
                            t.printStackTrace();
                        }

                        public void onCancel(Platform plat, int action) {
                            if (action == Platform.ACTION_USER_INFOR) {
                                Message msg = new Message();
                                msg.what = MSG_AUTH_CANCEL;
                                msg.arg2 = action;
                                msg.obj = plat;
                                handler.sendMessage(msg);
                            }
                        }
                    });
                    // 获取用户资料
                    plat.showUser(null);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case MSG_AUTH_CANCEL: {
                //取消授权
                loading_rl.setVisibility(View.GONE);
            } break;
            case MSG_AUTH_ERROR: {
                //授权失败
                Throwable t = (Throwable) msg.obj;
                String s = "caught error: " + t.getMessage();
                // Hides the loading layout; the error itself is only printed.
                loading_rl.setVisibility(View.GONE);
                t.printStackTrace();
            } break;
            case MSG_AUTH_COMPLETE: {
                //授权成功
                Object[] objs = (Object[]) msg.obj;
                String plat = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                // A null listener, or a false return from onLogin, ends handling here and leaves
                // the loading layout shown.
                if (loginListener != null && loginListener.onLogin(plat, res)) {

                    HashMap<String, String> prop = new HashMap<String, String>();
                    prop.put("username", "");
                    prop.put("password", "");
                    // leixing and laiyuan are sent as the literal 3 alongside the platform ID;
                    // username and password are empty for this login path.
                    prop.put("leixing", "3");
                    prop.put("code", id);    // 第三方唯一标识
                    prop.put("shoujixinghao", Build.MODEL);      //手机型号
                    // The current city falls back to the empty string when SPUtils has none
                    // stored.
                    prop.put("cityname", (String) SPUtils.get(context,"CurrentCity",""));
                    prop.put("laiyuan", "3");
                    prop.put("accesstoken", "YOUR_ACCESS_TOKEN");        //秘钥
                    prop.put("timestamp", Utils.getTimestamp()+"");
                    // Added last, so MD.getSign receives the map with every other field, including
                    // the timestamp, already set.
                    prop.put("sign", MD.getSign(prop));

                    // Because this runs on the main looper, WebServiceUtils builds its Handler
                    // there and the callback below also runs on the main thread.
                    WebServiceUtils.callWebService(context, "ClientLogin", prop, new WebServiceUtils.WebServiceCallBack() {
                        @Override
                        public void callBack(Object result) {
                            // A null result, which comes from an empty response, does nothing and
                            // leaves the loading layout shown; the error string sent on network
                            // failure is not JSON and lands in the catch below.
                            if(result!=null){
                                try {
                                    Log.d("ClientLogin", result.toString());
                                    JSONObject jsonObject = new JSONObject(result.toString());
                                    // Expects an object whose RecordSet array holds the login
                                    // record first; a missing key or an empty array throws
                                    // JSONException, which is handled below.
                                    JSONObject record = jsonObject.getJSONArray("RecordSet").getJSONObject(0);
                                    String reply = record.getString("msg");
                                    // A msg of 1 means success; any other value is shown to the
                                    // user as the error text through Utils.getDialog.
                                    if (reply.equals("1")) {
                                        LoginUserBean loginUserBean = new LoginUserBean();
                                        Gson gson = new Gson();
                                        // Gson maps the record's JSON keys onto LoginUserBean's
                                        // fields, and those fields are saved below.
                                        loginUserBean = gson.fromJson(record.toString(), LoginUserBean.class);
                                        // 保存个人信息
                                        SPUtils.put(context,"CLIENTNAME",loginUserBean.getClient_name());
                                        SPUtils.put(context,"CLIENTID",loginUserBean.getClient_id());
                                        SPUtils.put(context,"CLIENTCHILDID",loginUserBean.getClientchild_id());
                                        SPUtils.put(context,"MOBILE",loginUserBean.getClient_phone());
                                        SPUtils.put(context,"CITYID",loginUserBean.getCityid());
                                        // 记录为已登录状态
                                        SPUtils.put(context,"IS_AUTOLOGIN","1");
                                        Toast.makeText(context,"登录成功",Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(context,MainActivity.class);
                                        // On success the loading layout is left as it is while
                                        // MainActivity starts.
                                        context.startActivity(intent);
                                    } else { // 未登录状态
                                        SPUtils.put(context,"IS_AUTOLOGIN","0");
                                        Utils.getDialog(context, reply);
                                        loading_rl.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loading_rl.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            } break;
        }
        // Returning false also lets the Handler's own handleMessage run, which does nothing for
        // this plain Handler.
        return false;
    }
}
