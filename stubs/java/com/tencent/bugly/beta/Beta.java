// Stand-in for Tencent Bugly's upgrade settings com.tencent.bugly.beta.Beta (keeps what the app sets).
package com.tencent.bugly.beta;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Beta {

    public static boolean autoCheckUpgrade = true;
    public static boolean autoInit = true;
    public static boolean showInterruptedStrategy = true;
    public static File storageDir;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static long initDelay;
}
