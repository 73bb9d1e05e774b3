package com.bralavo.ad.manager;

import android.content.Context;

import com.bralavo.ad.net.LoadTask;
import com.bralavo.ad.request.ApiUrls;
import com.bralavo.ad.request.MobConstants;
import com.bralavo.ad.request.SdkManager;
import com.common.log.AdsLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Sends the ads' stats (e.g. clicks) to the log server, off the calling thread. */
public class AdStatsManager {
    private static final AdStatsManager INSTANCE = new AdStatsManager();

    public static AdStatsManager getInstance(Context context) {
        return INSTANCE;
    }

    public void save(String adId, int action) {
        final Map<String, Object> params = new HashMap<>();
        params.put(MobConstants.KEY_APP_ID, SdkManager.getInstance().getAppId());
        params.put(MobConstants.KEY_AD_ID, adId);
        params.put(MobConstants.KEY_ACTION, action);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // "/" is the root path the bare host means; a proxied request needs it spelled out
                    LoadTask.post(ApiUrls.LOG_URL + "/", params);
                } catch (IOException e) {
                    AdsLogger.e("AdStatsManager", "send stat error " + e);
                }
            }
        }).start();
    }
}
