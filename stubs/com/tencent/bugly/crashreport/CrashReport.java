/*
 * Stand-in for Bugly's com.tencent.bugly.crashreport.CrashReport, not served here: logs what it
 * is given, nothing more.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.common.log.AdsLogger;

public final class CrashReport {
    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
        AdsLogger.d("CrashReport", "initCrashReport " + appId + " debug:" + debug);
    }

    public static void postCatchedException(Throwable throwable) {
        AdsLogger.e("CrashReport", "postCatchedException " + throwable);
    }
}
