package com.zendanex.adsdk.nativeads;

import android.content.Context;

import com.google.gson.Gson;
import com.zalrara.pluto.common.AdSource;
import com.zalrara.pluto.util.AdConfig;
import com.zendanex.adsdk.config.AdPriority;
import com.zendanex.adsdk.post.PostWrapper;

import java.util.List;
import java.util.Map;

/**
 * Fetches the SDK settings from the ad server in the background: the interstitial source order
 * and the online ad sources per slot. Until they arrive the defaults apply.
 */
public final class SdkInitializer {

    static class SdkConfig {
        String[] interstitialPriority;
        Map<String, List<AdSource>> adSources;
    }

    public static void init(final Context context) {
        AppLoader.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkConfig config = new Gson().fromJson(PostWrapper.get(AppLoader.BASE_URL + "config?pkg="
                            + context.getPackageName()), SdkConfig.class);
                    AdPriority.setInterstitialPriority(config.interstitialPriority);
                    AdConfig.onlineAdSources = config.adSources;
                } catch (Exception e) {
                    PostWrapper.logError("sdk config failed", e);
                }
            }
        });
    }
}
