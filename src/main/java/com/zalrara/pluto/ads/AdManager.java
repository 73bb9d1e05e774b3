/*
 * Exposes static entry points that route ad loading, interstitial showing, view binding and
 * teardown to one NativeAdController created by init. The load and open methods check the static
 * context first and report a failure to the listener when init has not run. The teardown and
 * binding methods skip that check and call the controller directly. Every controller call sits in
 * a catch of Exception that logs the stack trace when logging is on. Methods that take a listener
 * turn the exception into a failure callback through AdCallbacks instead of throwing.
 */
package com.zalrara.pluto.ads;

import android.content.Context;
import android.view.View;

import com.zalrara.pluto.util.AdCallbacks;
import com.zendanex.adsdk.config.AdPriority;
import com.zendanex.adsdk.nativeads.AdListeners;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdRequest;
import com.zendanex.adsdk.post.PostWrapper;
import com.common.log.AdsLogger;

public class AdManager {
    /**
     * Assigned only by init; the load and open methods treat a null value as "init has not run".
     */
    public static Context context;
    private static NativeAdController agent;
    /**
     * Guards init so the controller is built once; later init calls with another Context are
     * ignored.
     */
    private static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The outer test skips the lock once init has run, and the inner test stops two threads that
     * both passed the outer test from building two controllers.
     */
    public static void init(Context ctx) {
        if (!initialized) {
            synchronized (AdManager.class) {
                if (!isInitialized()) {
                    initialized = true;
                    context = ctx;
                    agent = new NativeAdController(ctx);
                }
            }
        }
    }

    /**
     * Failure codes here are 1019 when init has not run, 1010 for a null setting and 1007 when the
     * controller throws; a valid setting goes to loadSolarAd.
     */
    public static void loadAd(NativeAdRequest.AdRequestSetting adRequestSetting, AdListeners.AdLoadListener adListener) {
        if (context == null) {
            AdCallbacks.notifyLoadFailed(adListener, "SolarADAgent didn't init yet.", 1019);
        } else {
            try {
                if (adRequestSetting == null) {
                    AdCallbacks.notifyLoadFailed(adListener, "load ad adRequestSetting is null", 1010);
                } else {
                    if (AdsLogger.isEnabled()) {
                        AdsLogger.log("oid is " + adRequestSetting.getOid());
                    }
                    agent.loadSolarAd(adRequestSetting, adListener);
                }
            } catch (Exception e) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("loadAd crash, " + PostWrapper.stackTraceToString(e));
                }
                AdCallbacks.notifyLoadFailed(adListener, "loadAd crash, " + PostWrapper.stackTraceToString(e), 1007);
            }
        }
    }

    /**
     * Follows the same flow as loadAd but uses codes 1019, 1012 and 1009, and the controller also
     * receives the current interstitial priority from AdPriority.
     */
    public static void loadInterstitialAd(NativeAdRequest.AdRequestSetting adRequestSetting,
            AdListeners.InterstitialAdListener adListener) {
        if (context == null) {
            AdCallbacks.notifyInterstitialLoadFailed(adListener, "Koala SDK didn't init yet.", 1019);
        } else {
            try {
                if (adRequestSetting == null) {
                    AdCallbacks.notifyInterstitialLoadFailed(adListener, "load interstitial ad adRequestSetting is null", 1012);
                } else {
                    if (AdsLogger.isEnabled()) {
                        AdsLogger.log("interstitial ad priority > " + AdPriority.getInterstitialPriority());
                    }
                    agent.loadAd(AdPriority.getInterstitialPriority(), adRequestSetting, adListener);
                }
            } catch (Exception e) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("loadInterstitialAd crash, " + PostWrapper.stackTraceToString(e));
                }
                AdCallbacks.notifyInterstitialLoadFailed(adListener, "loadInterstitialAd crash" + PostWrapper.stackTraceToString(e), 1009);
            }
        }
    }

    /**
     * Every failure path (missing init, null ad or a thrown exception) reports through
     * notifyOpenResult with a message; a non-null ad goes to the controller's showAd.
     */
    public static void openInterstitialAd(NativeAd nativeAd, AdListeners.AdOpenListener adOpenListener) {
        if (context == null) {
            AdCallbacks.notifyOpenResult(adOpenListener, "Koala SDK didn't init yet.");
        } else {
            try {
                if (nativeAd == null) {
                    AdCallbacks.notifyOpenResult(adOpenListener, "nativeAd is null");
                } else {
                    agent.showAd(nativeAd, adOpenListener);
                }
            } catch (Exception e) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("openInterstitialAd crash, " + PostWrapper.stackTraceToString(e));
                }
                AdCallbacks.notifyOpenResult(adOpenListener, "openInterstitialAd failed");
            }
        }
    }

    /**
     * A null ad is ignored; otherwise the controller removes the ad's source, and any exception is
     * only logged.
     */
    public static void destroyInterstitialAd(NativeAd nativeAd) {
        if (nativeAd != null) {
            try {
                agent.removeAdSource(nativeAd);
            } catch (Exception e) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("destroyInterstitialAd crash, " + PostWrapper.stackTraceToString(e));
                }
            }
        }
    }

    /**
     * There is no init check. A null ad or view returns without binding.
     */
    public static void registerNativeAdView(NativeAd nativeAd, View view, AdListeners.AdViewListener adViewListener) {
        // With a null listener the null-input case returns silently; otherwise the listener
        // receives notifyViewError and nothing is bound.
        try {
            if (nativeAd == null || view == null) {
                if (adViewListener == null) {
                    return;
                }
                AdCallbacks.notifyViewError(adViewListener, "nativeAd or view is null");
                return;
            }
            agent.bindAdView(nativeAd, view, adViewListener);
        } catch (Exception e) {
            if (AdsLogger.isEnabled()) {
                AdsLogger.log("registerNativeAdView crash, " + PostWrapper.stackTraceToString(e));
            }
            AdCallbacks.notifyViewError(adViewListener, "registerNativeAdView crash");
        }
    }

    /**
     * Mirrors registerNativeAdView for teardown: a non-null ad is unbound by the controller, and
     * failures are only logged.
     */
    public static void unregisterNativeAdView(NativeAd nativeAd) {
        if (nativeAd != null) {
            try {
                agent.unbindAdView(nativeAd);
            } catch (Exception e) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("unregisterNativeAdView crash, " + PostWrapper.stackTraceToString(e));
                }
            }
        }
    }

    /**
     * Unlike openInterstitialAd, a thrown exception sends its full stack trace text as the
     * open-result message.
     */
    public static void openAd(NativeAd nativeAd, AdListeners.AdOpenListener adOpenListener) {
        if (context == null) {
            AdCallbacks.notifyOpenResult(adOpenListener, "Koala SDK didn't init yet.");
        } else {
            try {
                if (nativeAd == null) {
                    AdCallbacks.notifyOpenResult(adOpenListener, "nativeAd is null");
                } else {
                    agent.openAd(nativeAd, adOpenListener);
                }
            } catch (Exception e) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("openAd crash, " + PostWrapper.stackTraceToString(e));
                }
                AdCallbacks.notifyOpenResult(adOpenListener, PostWrapper.stackTraceToString(e));
            }
        }
    }

    /**
     * Passes a non-null ad to the controller's prepareAd; nothing is reported back to the caller.
     */
    public static void showAd(NativeAd nativeAd) {
        if (nativeAd != null) {
            try {
                agent.prepareAd(nativeAd);
            } catch (Exception e) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("showAd crash, " + PostWrapper.stackTraceToString(e));
                }
            }
        }
    }

    /**
     * Unlike the other teardown methods, the ad goes to releaseAd even when it is null, and any
     * exception is logged and dropped.
     */
    public static void destroyAd(NativeAd nativeAd) {
        try {
            agent.releaseAd(nativeAd);
        } catch (Exception e) {
            if (AdsLogger.isEnabled()) {
                AdsLogger.log("destroyAd crash, " + PostWrapper.stackTraceToString(e));
            }
        }
    }
}
