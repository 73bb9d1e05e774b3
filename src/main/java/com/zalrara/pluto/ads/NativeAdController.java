/*
 * Coordinates loading, showing and view binding of native and interstitial ads across three source
 * codes, "XM", "AM" and "FB". Interstitial requests enter through loadAd, which settles the list
 * of sources to try and hands it to loadInterstitial; each success is recorded in adSourceMap so
 * that showAd can route the ad back to the right loader. Native requests enter through
 * loadSolarAd, which throttles requests per slot, picks a source list from preset config, online
 * config or a default, and walks that list with fallback. Native loaders are cached in
 * managersBySource, and the later per-ad calls (open, prepare, bind, unbind, release) find them
 * again by the ad's source and slot id.
 */
package com.zalrara.pluto.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalrara.pluto.util.AdCallbacks;
import com.zalrara.pluto.util.AdConfig;
import com.zalrara.pluto.common.AdSource;
import com.zendanex.adsdk.nativeads.AdListeners;
import com.zendanex.adsdk.nativeads.NativeAdLoader;
import com.zendanex.adsdk.nativeads.AppLoader;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdRequest;
import com.zendanex.adsdk.nativeads.SdkInitializer;
import com.zendanex.adsdk.tracking.AdTracker;
import com.common.log.AdsLogger;
import com.zendanex.adsdk.utils.BitmapDecoder;
import com.zendanex.adsdk.utils.HandlerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NativeAdController {
    private Context context;
    /**
     * Source code, then slot id, mapped to a cached native loader. Only the three known codes get
     * inner maps, and getManager sends any other code to the "XM" map.
     */
    private Map<String, HashMap<String, NativeAdLoader>> managersBySource = null;
    /**
     * Interstitial ad mapped to the source code that loaded it. Entries are written on load
     * success, read by showAd and dropped by removeAdSource.
     */
    private Map<NativeAd, String> adSourceMap = null;
    private Map<NativeAd, String> pendingAdSourceMap = null;
    /**
     * Slot id mapped to the time in milliseconds of the latest loadSolarAd request. The field is
     * static and so shared by all instances, and each constructor replaces it with an empty map.
     */
    private static Map<String, Long> lastRequestTimes = null;
    /**
     * Loaders from the latest interstitial attempt for each source. showAd needs the matching
     * field to be non-null before it routes an ad.
     */
    private AppLoader zendanexLoader;
    private FacebookInterstitialLoader facebookLoader;
    private AdmobInterstitialLoader admobLoader;
    /**
     * A single Facebook native loader created in the constructor. getManager hands it out for
     * every "FB" slot.
     */
    private FacebookNativeLoader facebookAdManager;

    public NativeAdController(final Context context) {
        this.context = context;
        // The handler utilities are initialised here, before getHandler is used further down.
        HandlerUtils.init();
        SdkInitializer.init(context);
        this.managersBySource = new HashMap<>();
        this.managersBySource.put("XM", new HashMap());
        this.managersBySource.put("AM", new HashMap());
        this.managersBySource.put("FB", new HashMap());
        this.adSourceMap = new HashMap<>();
        this.pendingAdSourceMap = new HashMap<>();
        lastRequestTimes = new HashMap<>();
        this.facebookAdManager = new FacebookNativeLoader(context);
        // Tracker preparation and sync are posted to the shared handler instead of running inside
        // the constructor.
        HandlerUtils.getHandler().post(new Runnable() {
            public void run() {
                AdTracker.prepare(context);
                AdTracker.sync(context);
            }
        });
    }

    /**
     * Returns the cached loader for the source and slot, creating and caching one on a miss. For
     * example, ("GG", "s1") has no inner map, so the "XM" map is used and a new AppLoader is
     * stored under "s1". A later ("XM", "s1") call then gets that same loader.
     */
    private NativeAdLoader getManager(String adSource, String slotId) {
        if (AdsLogger.isEnabled()) {
            AdsLogger.log("KoalaController.getManager(): ad source is>" + adSource);
        }

        Map<String, NativeAdLoader> managers = this.managersBySource.get(adSource);
        if (managers == null) {
            if (AdsLogger.isEnabled()) {
                AdsLogger.log("KoalaController.getManager(): adsource is Zendanex");
            }
            managers = this.managersBySource.get("XM");
        }

        NativeAdLoader manager = managers.get(slotId);
        if (manager == null) {
            if ("FB".equals(adSource)) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("KoalaController.getManager(): create a new FacebookAdManager object.");
                }
                // facebookAdManager is assigned in the constructor, so a new FacebookNativeLoader
                // is only built here if that field is null.
                manager = facebookAdManager != null ? facebookAdManager : new FacebookNativeLoader(this.context);
            } else {
                manager = new AppLoader(this.context);
            }
            managers.put(slotId, manager);
        }

        return manager;
    }

    final protected void loadAd(String[] adSources, final NativeAdRequest.AdRequestSetting mRequest,
                                final AdListeners.InterstitialAdListener callback) {

        // With no network the call fails at once with code 1005, and no tracking report is made.
        if(!BitmapDecoder.isNetworkAvailable(context)) {
            AdCallbacks.notifyInterstitialLoadFailed(callback, "network is not available", 1005);
            return;
        }
        // A source named in the request overrides the caller's list. Otherwise a null list falls
        // back to trying "AM" first and then "FB".
        if("XM".equals(mRequest.getAdSource())) {
            adSources = new String[]{"XM"};
        } else if("AM".equals(mRequest.getAdSource())) {
            adSources = new String[]{"AM"};
        } else if("FB".equals(mRequest.getAdSource())) {
            adSources = new String[]{"FB"};
        } else {
            if (adSources == null) {
                adSources = new String[]{"AM", "FB"};
            }
        }

        loadInterstitial(adSources, 0, mRequest, callback);
        // Tracking is reported once per call that gets past the network check, whatever the load
        // outcome.
        AdTracker.report(context);
    }

    // Tries the interstitial sources in order, falling back to the next one on failure.
    private void loadInterstitial(final String[] adSources, final int index, final NativeAdRequest.AdRequestSetting request,
                                  final AdListeners.InterstitialAdListener callback) {

        // Each branch stores its loader in a field ("AM" and "FB" build a new one, "XM" takes the
        // shared AppLoader instance), so showAd can later check that the loader exists.
        if ("AM".equals(adSources[index])) {
            admobLoader = new AdmobInterstitialLoader(context);
            admobLoader.loadAd(request, new AdListeners.InterstitialAdListener() {
                @Override
                public void onLoaded(NativeAd interstitialAd) {
                    // The ad's source is recorded so showAd can pick the matching show path.
                    adSourceMap.put(interstitialAd, "AM");
                    AdCallbacks.notifyInterstitialLoaded(callback, interstitialAd);
                }

                @Override
                public void onFailed(String errorInfo, int errorCode) {
                    // Tries the next source on failure. With sources {"AM", "FB"}, an AM failure
                    // at index 0 moves on to FB at index 1. If FB also fails, 1 + 1 = 2 is not
                    // below 2, so FB's error goes to the caller.
                    if (index + 1 < adSources.length) {
                        loadInterstitial(adSources, index + 1, request, callback);
                    } else {
                        AdCallbacks.notifyInterstitialLoadFailed(callback, errorInfo, errorCode);
                    }
                }

                @Override
                public void onDisplayed() {
                    AdCallbacks.notifyInterstitialDisplayed(callback);
                }

                @Override
                public void onClicked(String adSource, String placementId) {
                    AdCallbacks.notifyInterstitialClicked(callback, adSource, placementId);
                }

                @Override
                public void onClosed() {
                    AdCallbacks.notifyInterstitialDismissed(callback);
                }
            });
        } else if ("FB".equals(adSources[index])) {
            facebookLoader = new FacebookInterstitialLoader(this.context);
            facebookLoader.loadAd(request, new AdListeners.InterstitialAdListener() {
                @Override
                public void onLoaded(NativeAd interstitialAd) {
                    adSourceMap.put(interstitialAd, "FB");
                    AdCallbacks.notifyInterstitialLoaded(callback, interstitialAd);
                }

                @Override
                public void onFailed(String errorInfo, int errorCode) {
                    if (index + 1 < adSources.length) {
                        loadInterstitial(adSources, index + 1, request, callback);
                    } else {
                        AdCallbacks.notifyInterstitialLoadFailed(callback, errorInfo, errorCode);
                    }
                }

                @Override
                public void onDisplayed() {
                    AdCallbacks.notifyInterstitialDisplayed(callback);
                }

                @Override
                public void onClicked(String adSource, String placementId) {
                    AdCallbacks.notifyInterstitialClicked(callback, adSource, placementId);
                }

                @Override
                public void onClosed() {
                    AdCallbacks.notifyInterstitialDismissed(callback);
                }
            });
        }else if("XM".equals(adSources[index])) {
            zendanexLoader = AppLoader.getInstance(context);
            zendanexLoader.loadAd(request, new AdListeners.InterstitialAdListener() {
                @Override
                public void onLoaded(NativeAd interstitialAd) {
                    adSourceMap.put(interstitialAd, "XM");
                    AdCallbacks.notifyInterstitialLoaded(callback, interstitialAd);
                }

                @Override
                public void onFailed(String errorInfo, int errorCode) {
                    if (index + 1 < adSources.length) {
                        loadInterstitial(adSources, index + 1, request, callback);
                    } else {
                        AdCallbacks.notifyInterstitialLoadFailed(callback, errorInfo, errorCode);
                    }
                }

                @Override
                public void onDisplayed() {
                    AdCallbacks.notifyInterstitialDisplayed(callback);
                }

                @Override
                public void onClicked(String adSource, String placementId) {
                    AdCallbacks.notifyInterstitialClicked(callback, adSource, placementId);
                }

                @Override
                public void onClosed() {
                    AdCallbacks.notifyInterstitialDismissed(callback);
                }

            });
        } else {
            // An unknown code stops the chain with code 1017, even if later entries in the list
            // are valid.
            AdCallbacks.notifyInterstitialLoadFailed(callback, "interstitial ad source not exists.", 1017) ;
        }
    }

    /**
     * Routes an interstitial ad by the source recorded in adSourceMap. An "XM" ad is shown through
     * the loader instance, while "AM" and "FB" ads use the static show methods of their loader
     * classes.
     */
    final protected void showAd(NativeAd nativeAd, AdListeners.AdOpenListener showCallback) {
        if (AdsLogger.isEnabled()) {
            AdsLogger.log("mNativeAdManager " + this.zendanexLoader);
            AdsLogger.log("mInterstitialAdSourceMap.get(nativeAd) is " + this.adSourceMap.get(nativeAd));
        }

        // An ad with no recorded source, because it never loaded here or was already removed, gets
        // an error result rather than a show attempt.
        if (TextUtils.isEmpty(this.adSourceMap.get(nativeAd))) {
            AdCallbacks.notifyOpenResult(showCallback, "interstitial ad not exists");
        } else {
            if (this.zendanexLoader != null && "XM".equals(this.adSourceMap.get(nativeAd))) {
                zendanexLoader.showAd(nativeAd, showCallback);
            } else if (this.admobLoader != null && "AM".equals(this.adSourceMap.get(nativeAd))) {
                AdmobInterstitialLoader.showInterstitial(nativeAd, showCallback);
            } else if (this.facebookLoader != null && "FB".equals(this.adSourceMap.get(nativeAd))) {
                FacebookInterstitialLoader.showInterstitial(nativeAd, showCallback);
            } else {
                // Reached when the recorded code has no loader field set, or is not one of the
                // three codes.
                AdCallbacks.notifyOpenResult(showCallback, "interstitial ad source not exists") ;
            }
        }
    }


    /**
     * Forgets the source mapping for an ad so adSourceMap does not keep it. A null or unknown ad
     * is ignored.
     */
    final protected void removeAdSource(NativeAd nativeAd) {
        if(nativeAd != null && adSourceMap.containsKey(nativeAd)) {
            adSourceMap.remove(nativeAd);
        }
    }

    /**
     * Loads a native ad for the request's slot, trying each chosen source in order until one
     * succeeds.
     */
    final protected void loadSolarAd(NativeAdRequest.AdRequestSetting mRequest, AdListeners.AdLoadListener callback) {
        if (AdsLogger.isEnabled()) {
            AdsLogger.log("loadSolarAd, package name is " + mRequest.getPackageName());
        }
        String slotId = mRequest.getSlotId();
        // Rejects requests for the same slot that come within one second of the previous one.
        if (!TextUtils.isEmpty(slotId)) {
            if (lastRequestTimes.containsKey(slotId)) {
                Long lastTime = lastRequestTimes.get(slotId);
                if (System.currentTimeMillis() - lastTime < 1000) {
                    // The timestamp is refreshed even when the request is rejected, so the window
                    // restarts from each attempt. Requests at 0, 600 and 1300 ms give two
                    // rejections: 600 − 0 < 1000, then 1300 − 600 = 700 < 1000. Requests with an
                    // empty slot id are never throttled.
                    lastRequestTimes.put(slotId, System.currentTimeMillis());
                    AdCallbacks.notifyLoadFailed(callback, "request ad too frequently", 1024);
                    return;
                } else {
                    lastRequestTimes.put(slotId, System.currentTimeMillis());
                }
            } else {
                lastRequestTimes.put(slotId, System.currentTimeMillis());
            }
        }
        // A missing image size defaults to "100x100" on the shared request object.
        if (TextUtils.isEmpty(mRequest.getImageSize())) {
            mRequest.setImageSize("100x100");
        }
        // Preset config wins over online config. The online map may be null, which is why it is
        // checked before use.
        if (AdConfig.presetAdSources.containsKey(mRequest.getSlotId())) {
            List<AdSource> list = AdConfig.presetAdSources.get(mRequest.getSlotId());
            loadSolarAdFromList(list, 0, mRequest, callback);
        } else if (AdConfig.onlineAdSources != null && AdConfig.onlineAdSources.containsKey(mRequest.getSlotId())) {
            List<AdSource> list = AdConfig.onlineAdSources.get(mRequest.getSlotId());
            loadSolarAdFromList(list, 0, mRequest, callback);
        } else {
            // Default chain when no config matches. With no package name and a source other than
            // "XM", a request for "FB" tries only FB, and any other request tries FB and then XM.
            // A package name or an "XM" source means XM only.
            if (TextUtils.isEmpty(mRequest.getPackageName()) && !"XM".equals(mRequest.getAdSource())) {
                if ("FB".equals(mRequest.getAdSource())) {
                    String[] adSourceList = {"FB"};
                    loadSolarAdFromSource(adSourceList, 0, mRequest, callback);
                } else {
                    String[] adSourceList = {"FB", "XM"};
                    loadSolarAdFromSource(adSourceList, 0, mRequest, callback);
                }
            } else {
                String[] adSourceList = {"XM"};
                loadSolarAdFromSource(adSourceList, 0, mRequest, callback);
            }
        }
        AdTracker.report(context);
    }

    /**
     * Walks a configured source list, moving to the next entry on each failure and reporting the
     * last error once the list is exhausted.
     */
    private void loadSolarAdFromList(final List<AdSource> adSources, final int index,
                                     final NativeAdRequest.AdRequestSetting request, final AdListeners.AdLoadListener callback) {
        String adSource = adSources.get(index).getName();
        String slotId = request.getSlotId();
        NativeAdLoader manager = this.getManager(adSource, slotId);
        if ("FB".equals(adSource)) {
            // For a Facebook entry, the entry's placement id overwrites the one on the request.
            // Because the request is shared, that value is still there for later entries in the
            // list.
            request.setPlacementId(adSources.get(index).getPlacementId());
        }

        manager.loadAd(request, new AdListeners.AdLoadListener() {
            public void onLoaded(NativeAd nativeAd) {
                AdCallbacks.notifyLoaded(callback, nativeAd);
            }

            public void onFailed(String errorInfo, int errorCode) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("KoalaController.loadNewSolarAdByAdSource:onFailure " + errorInfo + ", error code is " + errorCode);
                }
                if (index + 1 < adSources.size()) {
                    NativeAdController.this.loadSolarAdFromList(adSources, index + 1, request, callback);
                } else {
                    AdCallbacks.notifyLoadFailed(callback, errorInfo, errorCode);
                }
            }
        });
    }

    /**
     * Same fallback walk as loadSolarAdFromList, but over a fixed array of codes and without
     * touching the placement id.
     */
    private void loadSolarAdFromSource(final String[] adSources, final int index,
                                       final NativeAdRequest.AdRequestSetting request, final AdListeners.AdLoadListener callback) {
        String adSource = adSources[index];
        String slotId = request.getSlotId();
        NativeAdLoader manager = this.getManager(adSource, slotId);

        manager.loadAd(request, new AdListeners.AdLoadListener() {
            public void onLoaded(NativeAd nativeAd) {
                AdCallbacks.notifyLoaded(callback, nativeAd);
            }

            public void onFailed(String errorInfo, int errorCode) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("KoalaController.loadSolarAdByAdSource:onFailure " + errorInfo + ", error code is " + errorCode);
                }
                if (index + 1 < adSources.length) {
                    NativeAdController.this.loadSolarAdFromSource(adSources, index + 1, request, callback);
                } else {
                    AdCallbacks.notifyLoadFailed(callback, errorInfo, errorCode);
                }
            }
        });
    }

    /**
     * A null ad is ignored. Otherwise the show listener is attached to the loader found by the
     * ad's source and slot.
     */
    final protected void openAd(NativeAd nativeAd, AdListeners.AdOpenListener showCallback) {
        if (nativeAd != null) {
            if (AdsLogger.isEnabled()) {
                // Logging also calls getManager, which can create and cache a loader before the
                // registration below runs.
                AdsLogger.log("KoalaController.openPlutoAd(): Manager is >" + this.getManager(nativeAd.getAdSource(), nativeAd.getSlotId()).getClass().getName());
            }
            this.getManager(nativeAd.getAdSource(), nativeAd.getSlotId()).setAdStateListener(nativeAd, showCallback);
        }
    }

    final protected void prepareAd(NativeAd nativeAd) {
        // Like the calls below, this finds the loader by the ad's source and slot. If no loader is
        // cached for that pair, a new one is created, so the call reaches a loader that never
        // loaded this ad.
        this.getManager(nativeAd.getAdSource(), nativeAd.getSlotId()).prepareAd(nativeAd);
    }

    final protected void bindAdView(NativeAd nativeAd, View adView, AdListeners.AdViewListener adViewListener) {
        // Hands the view and its listener to the loader for registration, so unbindAdView must
        // reach the same loader through the same source and slot.
        this.getManager(nativeAd.getAdSource(), nativeAd.getSlotId()).registerView(nativeAd, adView, adViewListener);
    }

    final protected void unbindAdView(NativeAd nativeAd) {
        this.getManager(nativeAd.getAdSource(), nativeAd.getSlotId()).unregisterView(nativeAd);
    }

    final protected void releaseAd(NativeAd nativeAd) {
        // Releases the ad through its loader. The cached loader stays in managersBySource for
        // later requests on that slot.
        this.getManager(nativeAd.getAdSource(), nativeAd.getSlotId()).releaseAd(nativeAd);
    }

}
