package com.bralavo.ad.util.store;

import android.content.Context;

import com.bralavo.ad.util.PrefsUtils;

/** The app id, in the same pref SdkManager reads it from. */
public final class AppIdStore {
    private AppIdStore() {
    }

    public static void saveAppId(Context context, String appId) {
        PrefsUtils.putString(context, "com.bralavo", "appid", appId);
    }
}
