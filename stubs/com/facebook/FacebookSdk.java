/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk, not served here: logs what it is
 * given, nothing more.
 */
package com.facebook;

import android.content.Context;

import com.common.log.AdsLogger;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        AdsLogger.d("FacebookSdk", "sdkInitialize");
    }

    public static void setIsDebugEnabled(boolean enabled) {
        AdsLogger.d("FacebookSdk", "setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        AdsLogger.d("FacebookSdk", "addLoggingBehavior " + behavior);
    }
}
