/*
 * Loads Facebook native ads, wraps them in the SDK's NativeAd type and serves them through the
 * NativeAdLoader interface. For an oid with a configured cache expiry, loadAd keeps a per-oid pool
 * of loaded ads and a list of those handed out. It serves a random pool ad not yet handed out, or
 * loads a new one when none is left, and may schedule a delayed background top-up. Any other oid
 * gets a fresh load on each call. loadFacebookAd picks the placement id, starts the load with an
 * 8-second timeout and records each wrapper against its Facebook ad so view registration and click
 * handling can find it. All this state lives in static maps that each constructor call replaces.
 */
package com.zalrara.pluto.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.zalrara.pluto.util.AdCallbacks;
import com.zalrara.pluto.util.AdConfig;
import com.zalrara.pluto.util.AdEventTracker;
import com.zendanex.adsdk.nativeads.AdListeners;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdRequest;
import com.zendanex.adsdk.nativeads.NativeAdLoader;
import com.zendanex.adsdk.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class FacebookNativeLoader implements NativeAdLoader {

    /**
     * Used to create each Facebook ad and to report show and click events.
     */
    private Context context;

    /**
     * Keyed by the Facebook ad so onAdClicked, which holds only that object, can reach the
     * listener given to registerView.
     */
    private static Map<com.facebook.ads.NativeAd, AdListeners.AdViewListener> listenersByAd;
    /**
     * Links each wrapper to the Facebook ad it came from; filled in onAdLoaded and read by
     * registerView, unregisterView and expiry.
     */
    private static Map<NativeAd, com.facebook.ads.NativeAd> loadedAds;
    /**
     * Per-oid pool of cached ads; an ad handed out stays in the pool and is also listed in
     * shownAdsByOid.
     */
    static Map<String, List<NativeAd>> adsByOid;
    static Map<NativeAd, Long> adLoadTimes;
    static Map<String, List<NativeAd>> shownAdsByOid;
    static Map<String, Boolean> refillPending;

    /**
     * Creating a second loader replaces every static map and discards the pool and registrations
     * built by the first one.
     */
    public FacebookNativeLoader(Context context) {
        this.context = context;
        loadedAds = new HashMap<>();
        adsByOid = new HashMap<>();
        adLoadTimes = new HashMap<>();
        shownAdsByOid = new HashMap<>();
        listenersByAd = new HashMap<>();
        refillPending = new HashMap<>();
    }

    @Override
    public final void loadAd(final NativeAdRequest.AdRequestSetting builder, final AdListeners.AdLoadListener callback) {
        if (TextUtils.isEmpty(builder.getOid())) {
            AdCallbacks.notifyLoadFailed(callback, "oid is null, ad load failed", 1004);
            return;
        }
        final String oid = builder.getOid();
        // Ads are only cached for oids that have a configured expiry
        if (!AdConfig.cacheExpiryHours.containsKey(oid)) {
            loadFacebookAd(builder, new AdListeners.AdLoadListener() {
                @Override
                public final void onLoaded(NativeAd adPackage) {
                    AdCallbacks.notifyLoaded(callback, adPackage);
                }

                @Override
                public final void onFailed(String errMsg, int errCode) {
                    AdCallbacks.notifyLoadFailed(callback, errMsg, errCode);
                }
            });
            return;
        }
        if (!adsByOid.containsKey(oid)) {
            adsByOid.put(oid, new ArrayList<NativeAd>());
        }
        if (!shownAdsByOid.containsKey(oid)) {
            shownAdsByOid.put(oid, new ArrayList<NativeAd>());
        }
        expireOldAds(oid);
        // The size difference counts pool ads not yet handed out: a pool of 3 with 3 shown gives 0
        // and triggers a new load, while a pool of 3 with 1 shown picks among the other 2.
        if (adsByOid.get(oid).size() - shownAdsByOid.get(oid).size() <= 0) {
            loadFacebookAd(builder, new AdListeners.AdLoadListener() {
                @Override
                public final void onLoaded(NativeAd adItem) {
                    AdCallbacks.notifyLoaded(callback, adItem);
                    // A freshly loaded ad enters the pool already marked as shown, so later calls
                    // don't hand it out again until unregisterView clears that mark.
                    adsByOid.get(oid).add(adItem);
                    shownAdsByOid.get(oid).add(adItem);
                    adLoadTimes.put(adItem, System.currentTimeMillis());
                }

                @Override
                public final void onFailed(String errMsg, int errCode) {
                    AdCallbacks.notifyLoadFailed(callback, errMsg, errCode);
                }
            });
        } else {
            List<NativeAd> selectedAds = new ArrayList<>();
            List<NativeAd> shownAds = shownAdsByOid.get(oid);
            // Collects pool ads not currently handed out; the size check above means this list is
            // not empty.
            for (NativeAd ad : adsByOid.get(oid)) {
                if (!shownAds.contains(ad))
                    selectedAds.add(ad);
            }
            NativeAd adItem = selectedAds.get(Math.abs(new Random().nextInt()) % selectedAds.size());
            if (adItem != null) {
                shownAdsByOid.get(oid).add(adItem);
                AdCallbacks.notifyLoaded(callback, adItem);
            }
        }

        // Top up the cache in the background when it holds fewer ads than configured
        if (AdConfig.cacheSizes.containsKey(oid)) {
            int adCount = AdConfig.cacheSizes.get(oid);
            if (adsByOid.get(oid).size() < adCount && (!refillPending.containsKey(oid)
                    || !refillPending.get(oid))) {
                refillPending.put(oid, true);
                HandlerUtils.getHandler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        loadFacebookAd(builder, new AdListeners.AdLoadListener() {
                            @Override
                            public final void onLoaded(NativeAd adItem) {
                                adsByOid.get(oid).add(adItem);
                                adLoadTimes.put(adItem, System.currentTimeMillis());
                                // Clearing the flag in both outcomes lets a later loadAd call
                                // queue the next top-up.
                                refillPending.put(oid, false);
                            }

                            @Override
                            public final void onFailed(String errMsg, int errCode) {
                                refillPending.put(oid, false);
                            }
                        });
                    }
                }, 30000L);
            }
        }
    }

    @Override
    public final void prepareAd(NativeAd adInfo) {

    }

    @Override
    public final void setAdStateListener(NativeAd adInfo, AdListeners.AdOpenListener listener) {

    }

    @Override
    public final void registerView(NativeAd adItem, View view, AdListeners.AdViewListener listener) {
        if (adItem != null && view != null) {
            // Expects the ad to come from loadFacebookAd, which is where loadedAds gets its entry.
            loadedAds.get(adItem).registerViewForInteraction(view);
            listenersByAd.put(loadedAds.get(adItem), listener);
            AdEventTracker.track(context, "ad_show", adItem.getOid(), "0", "show", adItem.getExtras());
        }
    }

    @Override
    public final void unregisterView(NativeAd adInfo) {
        if (adInfo != null && loadedAds.containsKey(adInfo)) {
            loadedAds.get(adInfo).unregisterView();
            listenersByAd.remove(loadedAds.get(adInfo));
            String oid = adInfo.getOid();
            // A pooled ad keeps its Facebook object and only drops its shown mark, so it can be
            // served again. An uncached ad loses its mapping because nothing will reuse it.
            if (AdConfig.cacheExpiryHours.containsKey(oid)) {
                if (shownAdsByOid.get(oid) != null) {
                    shownAdsByOid.get(oid).remove(adInfo);
                }
            } else {
                loadedAds.remove(adInfo);
            }
        }
    }

    @Override
    public final void releaseAd(NativeAd adInfo) {
        // Destroys the Facebook ad held by the wrapper; its entries in the maps here are left in
        // place.
        adInfo.getNativeAd().destroy();
    }

    final void loadFacebookAd(final NativeAdRequest.AdRequestSetting builder, final AdListeners.AdLoadListener callback) {
        final String oid = builder.getOid();
        // Placement id comes from configuration for the oid first, then from the request, then
        // from a fixed literal.
        String pid;
        if (AdConfig.placementIds.containsKey(oid)) {
            pid = AdConfig.placementIds.get(oid);
        } else if (!TextUtils.isEmpty(builder.getPlacementId())) {
            pid = builder.getPlacementId();
        } else {
            pid = "YOUR_FACEBOOK_PLACEMENT_ID";
        }
        final com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context, pid);
        // Set once this load has timed out, so late callbacks of this load report nothing and a
        // late ad is destroyed
        final boolean[] loadTimedOut = {false};
        // Fires 8000 ms after the load starts. If the ad hasn't loaded by then, it reports error
        // 1014 and marks this load as timed out.
        final Runnable run = new Runnable() {
            @Override
            public final void run() {
                if (nativeAd != null && !nativeAd.isAdLoaded()) {
                    loadTimedOut[0] = true;
                    AdCallbacks.notifyLoadFailed(callback, "facebook native ad load timeout",
                            1014);
                }
            }
        };
        nativeAd.setAdListener(new AdListener() {
            @Override
            public final void onError(Ad ad, AdError error) {
                if (!loadTimedOut[0]) {
                    // A result before the timeout cancels the timer so it can't also report a
                    // failure.
                    HandlerUtils.getHandler().removeCallbacks(run);
                    AdCallbacks.notifyLoadFailed(callback, "load facebook ad failed, error message is " + error.getErrorMessage(),
                            1013);
                }
            }

            @Override
            public final void onAdLoaded(Ad ad) {
                if (!loadTimedOut[0]) {
                    HandlerUtils.getHandler().removeCallbacks(run);
                    // populate returns null only for a null ad, so the failure branch below is
                    // reached only in that case.
                    NativeAd adPackage = populate(nativeAd, oid);
                    if (adPackage != null) {
                        AdCallbacks.notifyLoaded(callback, adPackage);
                        loadedAds.put(adPackage, nativeAd);
                    } else {
                        AdCallbacks.notifyLoadFailed(callback, "facebook native ad load failed when populated.",
                                1013);
                    }
                } else {
                    // The caller already received the timeout failure, so a late ad is freed
                    // instead of delivered.
                    destroyAd(nativeAd);
                }
            }

            @Override
            public final void onAdClicked(Ad ad) {
                // Only notifies a listener when the ad's view was registered; the click event is
                // tracked either way.
                if (listenersByAd.containsKey(nativeAd)) {
                    AdCallbacks.notifyClicked(listenersByAd.get(nativeAd),
                            "facebook ad clicked > " + nativeAd.getAdTitle());
                }
                Map<String, String> extra = new HashMap<>();
                extra.put("desc", nativeAd.getAdBody());
                extra.put("title", nativeAd.getAdTitle());
                extra.put("strategy", "FB");

                AdEventTracker.track(context, "ad_click", builder.getOid(), "0", "click", extra);
            }

            @Override
            public final void onLoggingImpression(Ad ad) {

            }
        });
        // The timer is posted after the load starts, so a result before the post finds no callback
        // to remove and the timer later runs but sees the ad loaded.
        nativeAd.loadAd();
        HandlerUtils.getHandler().postDelayed(run, 8000L);
    }

    /**
     * Copies whichever assets the Facebook ad has into a new wrapper and skips null ones. Title,
     * body and the strategy tag also go into the extras used for show tracking.
     */
    private NativeAd populate(com.facebook.ads.NativeAd nativeAd, String oid) {
        NativeAd adItem = null;
        if (nativeAd != null) {
            Map<String, String> extra = new HashMap<>();
            adItem = new NativeAd();
            adItem.setNativeAd(nativeAd);
            if (nativeAd.getAdIcon() != null) {
                adItem.setIconUrl(nativeAd.getAdIcon().getUrl());
            }
            if (nativeAd.getAdBody() != null) {
                adItem.setDescription(nativeAd.getAdBody());
                extra.put("desc", nativeAd.getAdBody());
            }
            if (nativeAd.getAdTitle() != null) {
                adItem.setTitle(nativeAd.getAdTitle());
                extra.put("title", nativeAd.getAdTitle());
            }
            adItem.setSource("FB");
            if (nativeAd.getAdCallToAction() != null) {
                adItem.setCallToAction(nativeAd.getAdCallToAction());
            }
            adItem.setOid(oid);
            Map<String, String> imgSize = new HashMap<>();
            if (nativeAd.getAdCoverImage() != null) {
                // The cover image URL is stored under one fixed size key.
                imgSize.put("1200x628", nativeAd.getAdCoverImage().getUrl());
                adItem.setImageUrls(imgSize);
            }
            extra.put("strategy", "FB");
            adItem.setExtras(extra);
        }
        return adItem;
    }

    // Drops cached ads older than the configured expiry; stops at the first expired ad that is still shown
    private void expireOldAds(String oid) {
        if (!adsByOid.containsKey(oid) || adsByOid.get(oid) == null)
            return;

        int expireH = AdConfig.defaultCacheExpiryHours;
        if (AdConfig.cacheExpiryHours.containsKey(oid)) {
            expireH = AdConfig.cacheExpiryHours.get(oid);
        }
        Long expireMs = (long) (expireH * 60 * 60 * 1000);

        List<NativeAd> needRemoved = new ArrayList<>();

        for (NativeAd ad : adsByOid.get(oid)) {
            if (!adLoadTimes.containsKey(ad))
                continue;

            if (System.currentTimeMillis() - adLoadTimes.get(ad) > expireMs) {
                if (shownAdsByOid.containsKey(oid)
                        && shownAdsByOid.get(oid).contains(ad))
                    break;

                destroyAd(loadedAds.get(ad));
                adLoadTimes.remove(ad);
                loadedAds.remove(ad);
                needRemoved.add(ad);
            }
        }

        // Removal happens after the loop so the list isn't changed while it is being iterated.
        for (NativeAd ad : needRemoved) {
            adsByOid.get(oid).remove(ad);
        }
    }

    /**
     * Accepts null because the loadedAds lookup during expiry may find no Facebook ad.
     */
    private synchronized void destroyAd(com.facebook.ads.NativeAd nativeAd) {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
