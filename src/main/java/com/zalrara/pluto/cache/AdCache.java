/*
 * Keeps at most one prefetched NativeAd per oid in a static map so a repeat request can be
 * answered at once. preloadAd hands over and removes a cached ad when there is one, and otherwise
 * loads one through AppLoader and passes it on. In both cases it schedules a second load one
 * second later, whose result is stored for the next call. Failures in that background refill are
 * only logged.
 */
package com.zalrara.pluto.cache;

import android.content.Context;

import com.zendanex.adsdk.nativeads.AdListeners;
import com.zendanex.adsdk.nativeads.AppLoader;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdRequest;
import com.zalrara.pluto.util.AdCallbacks;
import com.zendanex.adsdk.utils.HandlerUtils;
import com.common.log.AdsLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdCache {
    /**
     * Keyed by oid; an entry is consumed by the call that returns it, so each cached ad reaches
     * one listener.
     */
    static Map<String, NativeAd> cache = new HashMap<>();

    // Serves a cached ad when one exists, otherwise loads one; afterwards refills the cache after a delay.
    public static void preloadAd(final Context context, final NativeAdRequest.AdRequestSetting adRequestSetting,
            final AdListeners.AdLoadListener listener) {
        final String oid = adRequestSetting.getOid();
        if (cache.get(oid) != null) {
            if (AdsLogger.isEnabled()) {
                AdsLogger.log("ad is already cached, ad is " + cache.get(oid).getAdInfo());
            }
            AdCallbacks.notifyLoaded(listener, cache.get(oid));
            // Removed after delivery so the same ad is never served twice; the delayed refill
            // below supplies a fresh one.
            cache.remove(oid);
        } else {
            // Requests a single ad; the success callback forwards only the first list element.
            new AppLoader(context).loadAds(adRequestSetting, new AdListeners.AdLoaderCallback() {
                @Override
                public final void onLoaded(String slotId, List<NativeAd> list) {
                    if (AdsLogger.isEnabled()) {
                        AdsLogger.log("load ad succeed：" + list.get(0).getAdInfo());
                    }
                    AdCallbacks.notifyLoaded(listener, list.get(0));
                }

                @Override
                public final void onFailed(String errorInfo, int errorCode) {
                    if (AdsLogger.isEnabled()) {
                        AdsLogger.log("load ad failed, msg:" + errorInfo + " error code:" + errorCode);
                    }
                    AdCallbacks.notifyLoadFailed(listener, errorInfo, errorCode);
                }
            }, 1, false);
        }
        // Runs on both branches, so 1000 ms after every call another single-ad load starts and on
        // success overwrites any entry for the oid. For example, two calls within one second
        // schedule two refills, and the later result replaces the earlier one.
        HandlerUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                new AppLoader(context).loadAds(adRequestSetting, new AdListeners.AdLoaderCallback() {
                    @Override
                    public final void onLoaded(String slotId, List<NativeAd> list) {
                        if (AdsLogger.isEnabled()) {
                            AdsLogger.log("cache ad succeed：" + list.get(0).getAdInfo());
                        }
                        AdCache.cache.put(adRequestSetting.getOid(), list.get(0));
                    }

                    @Override
                    public final void onFailed(String errorInfo, int errorCode) {
                        if (AdsLogger.isEnabled()) {
                            AdsLogger.log("cache ad failed, msg:" + errorInfo + " error code:" + errorCode);
                        }
                    }
                }, 1, false);
            }
        }, 1000);
    }
}
