package com.bralavo.ad.manager;

import android.content.Context;

import com.bralavo.ad.request.SdkManager;

/** Brings the exclusion cache up to date with the installed packages. */
public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    public static AdCacheManager getInstance(Context context) {
        return INSTANCE;
    }

    public void refresh() {
        SdkManager.getInstance().getPackageNames(true);
        SdkManager.getInstance().refreshAdCache();
    }
}
