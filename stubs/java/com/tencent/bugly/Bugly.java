// Stand-in for Tencent Bugly's com.tencent.bugly.Bugly (the upgrade bundle's entry point): hands on to the real
// crash report of crashreport 4.1.9, whose reports go to the backend host on this machine (Bugly's servers can't be had).
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
        CrashReport.setServerUrl("http://" + System.getProperty("norberel.host", "localhost:8080") + "/bugly");
        CrashReport.initCrashReport(context, appId, isDebug);
    }
}
