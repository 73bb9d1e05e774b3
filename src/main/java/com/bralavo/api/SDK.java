package com.bralavo.api;

import android.content.Context;

import com.bralavo.ad.request.SdkManager;

/** Entry point of the SDK: the app passes its credentials once, from Application.onCreate. */
public final class SDK {
    /** When set, init skips collecting the device info sent with ad requests. */
    public static boolean SPEED_INIT = false;

    private SDK() {
    }

    public static void init(Context context, String appId, String appKey) {
        SdkManager.getInstance().init(context, appId, appKey);
    }
}
