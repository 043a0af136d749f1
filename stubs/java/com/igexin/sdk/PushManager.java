// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager: starts the app's push service, gives the device a
// client id (kept per app) and sends events as Intents to the registered GTIntentService subclass.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_sdk";
    private static final String KEY_CLIENT_ID = "clientid";
    /** Manifest meta-data naming the Getui app id. */
    private static final String META_APPID = "PUSH_APPID";

    private static PushManager instance;

    private Class intentServiceClass;
    private String clientId;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void registerPushIntentService(Context context, Class serviceClass) {
        intentServiceClass = serviceClass;
    }

    public void initialize(Context context, Class serviceClass) {
        if (serviceClass != null) {
            context.startService(new Intent(context, serviceClass));
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        clientId = sp.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, clientId).commit();
        }
        if (intentServiceClass != null) {
            context.startService(new Intent(context, intentServiceClass)
                    .setAction(GTIntentService.ACTION_INIT)
                    .putExtra(GTIntentService.EXTRA_PID, Process.myPid())
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }

    /** Reports what became of a pushed message; the result arrives as command 10006. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (clientId == null || intentServiceClass == null || taskid == null || messageid == null) {
            return false;
        }
        FeedbackCmdMessage msg = new FeedbackCmdMessage(appid(context), clientId, context.getPackageName(),
                taskid, String.valueOf(actionid), "ok", System.currentTimeMillis());
        context.startService(new Intent(context, intentServiceClass)
                .setAction(GTIntentService.ACTION_COMMAND_RESULT)
                .putExtra(GTIntentService.EXTRA_MESSAGE, msg));
        return true;
    }

    /** Delivers a pass-through message, as the push server would: onReceiveMessageData gets it. */
    public boolean deliver(Context context, String taskId, String messageId, byte[] payload) {
        if (clientId == null || intentServiceClass == null) {
            return false;
        }
        GTTransmitMessage msg = new GTTransmitMessage(appid(context), clientId, context.getPackageName(),
                taskId, messageId, payload);
        context.startService(new Intent(context, intentServiceClass)
                .setAction(GTIntentService.ACTION_MESSAGE_DATA)
                .putExtra(GTIntentService.EXTRA_MESSAGE, msg));
        return true;
    }

    private static String appid(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return ai.metaData == null ? null : ai.metaData.getString(META_APPID);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
