// Stand-in for the crash-report service's client. The real one reports to its vendor's server,
// which nothing here may reach; this one only logs what it was given.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "initCrashReport: " + appId + " debug=" + debug);
    }
}
