/*
 * Stand-in for Altamob's com.altamob.sdk.AltamobAdSDK, not served here: logs its init, nothing
 * more.
 */
package com.altamob.sdk;

import android.content.Context;

import com.common.log.AdsLogger;

public final class AltamobAdSDK {
    private static final AltamobAdSDK INSTANCE = new AltamobAdSDK();

    private AltamobAdSDK() {
    }

    public static AltamobAdSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AdsLogger.d("AltamobAdSDK", "init");
    }
}
