package com.zalrara.pluto.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.zalrara.pluto.util.AdCallbacks;
import com.zalrara.pluto.util.AdConfig;
import com.zalrara.pluto.util.AdEventTracker;
import com.zendanex.adsdk.nativeads.AdListeners;
import com.zendanex.adsdk.nativeads.AdRequest;
import com.zendanex.adsdk.nativeads.NativeAdItem;
import com.zendanex.adsdk.nativeads.NativeAdLoader;
import com.zendanex.adsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class FacebookNativeLoader implements NativeAdLoader {

    private Context context;

    private static Map<NativeAd, AdListeners.InteractionListener> listenersByAd;
    private static Map<NativeAdItem, NativeAd> loadedAds;
    static Map<String, List<NativeAdItem>> adsByOid;
    static Map<NativeAdItem, Long> adLoadTimes;
    static Map<String, List<NativeAdItem>> shownAdsByOid;
    static Map<String, Boolean> refillPending;

    /**
     * Every new instance replaces the static maps, so ads, load times and listeners held for
     * earlier instances are dropped.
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
    public final void loadAd(final AdRequest.Builder builder, final AdListeners.LoadListener callback) {
        if (TextUtils.isEmpty(builder.getOid())) {
            AdCallbacks.notifyFailed(callback, "oid is null, ad load failed", 1004);
            return;
        }
        final String oid = builder.getOid();
        // Ads are only cached for oids that have a configured expiry
        if (!AdConfig.cacheExpiryHours.containsKey(oid)) {
            loadFacebookAd(builder, new AdListeners.LoadListener() {
                @Override
                public final void onLoaded(NativeAdItem adPackage) {
                    AdCallbacks.notifyLoaded(callback, adPackage);
                }

                @Override
                public final void onFailed(String errMsg, int errCode) {
                    AdCallbacks.notifyFailed(callback, errMsg, errCode);
                }
            });
            return;
        }
        if (!adsByOid.containsKey(oid)) {
            adsByOid.put(oid, new ArrayList<NativeAdItem>());
        }
        if (!shownAdsByOid.containsKey(oid)) {
            shownAdsByOid.put(oid, new ArrayList<NativeAdItem>());
        }
        // Stale ads are dropped before counting, so an expired ad is never picked below.
        expireOldAds(oid);
        // A difference of zero means every cached ad is already shown, so a fresh ad must be
        // loaded rather than served from the cache.
        if (adsByOid.get(oid).size() - shownAdsByOid.get(oid).size() <= 0) {
            loadFacebookAd(builder, new AdListeners.LoadListener() {
                @Override
                public final void onLoaded(NativeAdItem adItem) {
                    AdCallbacks.notifyLoaded(callback, adItem);
                    // The new ad goes into both lists because it is handed out straight away and
                    // counts as shown until unregisterView releases it.
                    adsByOid.get(oid).add(adItem);
                    shownAdsByOid.get(oid).add(adItem);
                    adLoadTimes.put(adItem, System.currentTimeMillis());
                }

                @Override
                public final void onFailed(String errMsg, int errCode) {
                    AdCallbacks.notifyFailed(callback, errMsg, errCode);
                }
            });
        } else {
            List<NativeAdItem> selectedAds = new ArrayList<>();
            List<NativeAdItem> shownAds = shownAdsByOid.get(oid);
            for (NativeAdItem ad : adsByOid.get(oid)) {
                if (!shownAds.contains(ad))
                    selectedAds.add(ad);
            }
            // Picks one cached ad that is not in the shown list.
            NativeAdItem adItem = selectedAds.get(Math.abs(new Random().nextInt()) % selectedAds.size());
            if (adItem != null) {
                // Marking it shown keeps it from being handed out again until unregisterView takes
                // it off the shown list.
                shownAdsByOid.get(oid).add(adItem);
                AdCallbacks.notifyLoaded(callback, adItem);
            }
        }

        // Top up the cache in the background when it holds fewer ads than configured
        String oid1 = builder.getOid();
        if (AdConfig.cacheSizes.containsKey(oid1)) {
            int adCount = AdConfig.cacheSizes.get(oid1);
            // The pending flag allows one background refill per oid at a time; both callbacks
            // clear it, so a failed refill does not block later ones.
            if (adsByOid.get(oid1).size() < adCount && (!refillPending.containsKey(oid1)
                    || !refillPending.get(oid1))) {
                refillPending.put(oid1, true);
                // The refill starts 30 seconds later.
                ThreadUtils.getHandler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        loadFacebookAd(builder, new AdListeners.LoadListener() {
                            @Override
                            public final void onLoaded(NativeAdItem adItem) {
                                // Refilled ads are cached but not marked shown, so the next loadAd
                                // can serve them.
                                adsByOid.get(oid1).add(adItem);
                                adLoadTimes.put(adItem, System.currentTimeMillis());
                                refillPending.put(oid1, false);
                            }

                            @Override
                            public final void onFailed(String errMsg, int errCode) {
                                refillPending.put(oid1, false);
                            }
                        });
                    }
                }, 30000L);
            }
        }
    }

    @Override
    public final void prepareAd(NativeAdItem adInfo) {

    }

    @Override
    public final void setAdStateListener(NativeAdItem adInfo, AdListeners.StateListener listener) {

    }

    @Override
    public final void registerView(NativeAdItem adItem, View view, AdListeners.InteractionListener listener) {
        if (adItem != null && view != null) {
            loadedAds.get(adItem).registerViewForInteraction(view);
            // The listener is keyed by the Facebook ad so onAdClicked can find it.
            listenersByAd.put(loadedAds.get(adItem), listener);
            AdEventTracker.track(context, "ad_show", adItem.getOid(), "0", "show", adItem.getExtras());
        }
    }

    @Override
    public final void unregisterView(NativeAdItem adInfo) {
        // For cached oids the ad stays in loadedAds and only leaves the shown list, which puts it
        // back in the pool; for other oids its mapping is dropped.
        if (adInfo != null && loadedAds.containsKey(adInfo)) {
            loadedAds.get(adInfo).unregisterView();
            listenersByAd.remove(loadedAds.get(adInfo));
            String oid = adInfo.getOid();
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
    public final void releaseAd(NativeAdItem adInfo) {
        adInfo.getNativeAd().destroy();
    }

    final void loadFacebookAd(final AdRequest.Builder builder, final AdListeners.LoadListener callback) {
        final String oid = builder.getOid();
        String pid;
        // Placement id precedence: configured value for the oid, then the builder's value, then
        // the fixed default.
        if (AdConfig.placementIds.containsKey(oid)) {
            pid = AdConfig.placementIds.get(oid);
        } else if (!TextUtils.isEmpty(builder.getPlacementId())) {
            pid = builder.getPlacementId();
        } else {
            pid = "YOUR_FACEBOOK_PLACEMENT_ID";
        }
        final NativeAd nativeAd = new NativeAd(context, pid);
        // Set once this load has timed out, so late callbacks of this load are ignored
        final boolean[] loadTimedOut = {false};
        final Runnable run = new Runnable() {
            @Override
            public final void run() {
                // Fires 8 seconds after loadAd; it reports a timeout only if no ad arrived by
                // then.
                if (nativeAd != null && !nativeAd.isAdLoaded()) {
                    loadTimedOut[0] = true;
                    AdCallbacks.notifyFailed(callback, "facebook native ad load timeout",
                            1014);
                }
            }
        };
        nativeAd.setAdListener(new AdListener() {
            @Override
            public final void onError(Ad ad, AdError error) {
                if (!loadTimedOut[0]) {
                    // Cancels the pending timeout so it cannot report a second result for this
                    // load.
                    ThreadUtils.getHandler().removeCallbacks(run);
                    AdCallbacks.notifyFailed(callback, "load facebook ad failed, error message is " + error.getErrorMessage(),
                            1013);
                }
            }

            @Override
            public final void onAdLoaded(Ad ad) {
                if (!loadTimedOut[0]) {
                    ThreadUtils.getHandler().removeCallbacks(run);
                    NativeAdItem adPackage = populate(nativeAd, oid);
                    if (adPackage != null) {
                        AdCallbacks.notifyLoaded(callback, adPackage);
                        // This mapping is what registerView, unregisterView and expiry use to
                        // reach the Facebook ad.
                        loadedAds.put(adPackage, nativeAd);
                    } else {
                        AdCallbacks.notifyFailed(callback, "facebook native ad load failed when populated.",
                                1013);
                    }
                }
            }

            @Override
            public final void onAdClicked(Ad ad) {
                // Clicks reach the caller only after registerView stored a listener; the click is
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
        nativeAd.loadAd();
        ThreadUtils.getHandler().postDelayed(run, 8000L);
    }

    private NativeAdItem populate(NativeAd nativeAd, String oid) {
        NativeAdItem adItem = null;
        if (nativeAd != null) {
            Map<String, String> extra = new HashMap<>();
            adItem = new NativeAdItem();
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
                // The cover image is stored under the "1200x628" size key.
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
        // For example 24 hours gives 24 * 60 * 60 * 1000 = 86,400,000 ms.
        Long expireMs = (long) (expireH * 60 * 60 * 1000);

        List<NativeAdItem> needRemoved = new ArrayList<>();

        for (NativeAdItem ad : adsByOid.get(oid)) {
            // Ads with no recorded load time are never expired here.
            if (!adLoadTimes.containsKey(ad))
                continue;

            if (System.currentTimeMillis() - adLoadTimes.get(ad) > expireMs) {
                // Ads are appended in load order, so an expired ad still on screen ends the scan
                // and later ads wait for the next pass.
                if (shownAdsByOid.containsKey(oid)
                        && shownAdsByOid.get(oid).contains(ad))
                    break;

                destroyAd(loadedAds.get(ad));
                adLoadTimes.remove(ad);
                loadedAds.remove(ad);
                needRemoved.add(ad);
            }
        }

        // Removal happens after the loop because removing while iterating the same list would
        // throw ConcurrentModificationException.
        for (NativeAdItem ad : needRemoved) {
            adsByOid.get(oid).remove(ad);
        }
    }

    private synchronized void destroyAd(NativeAd nativeAd) {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
