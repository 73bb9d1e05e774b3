/*
 * Null-safe relays from the SDK's loaders to the listener interfaces in AdListeners. Most notify
 * methods forward their arguments to the matching callback only when a listener was given, so
 * loaders can pass null listeners without checking. Interstitial events go to
 * InterstitialAdListener and native loads to AdLoadListener. Open results and view clicks go to
 * AdOpenListener and AdViewListener.
 */
package com.zalrara.pluto.util;

import com.common.log.AdsLogger;
import com.zendanex.adsdk.nativeads.AdListeners;
import com.zendanex.adsdk.nativeads.NativeAd;

/**
 * Hands results to the callers' listeners; a null listener is skipped.
 */
public final class AdCallbacks {

    public static void notifyLoaded(AdListeners.AdLoadListener listener, NativeAd nativeAd) {
        if (listener != null) {
            listener.onLoaded(nativeAd);
        }
    }

    public static void notifyLoadFailed(AdListeners.AdLoadListener listener, String errorInfo, int errorCode) {
        if (listener != null) {
            listener.onFailed(errorInfo, errorCode);
        }
    }

    public static void notifyInterstitialLoaded(AdListeners.InterstitialAdListener listener, NativeAd nativeAd) {
        if (listener != null) {
            listener.onLoaded(nativeAd);
        }
    }

    public static void notifyInterstitialLoadFailed(AdListeners.InterstitialAdListener listener, String errorInfo,
            int errorCode) {
        if (listener != null) {
            listener.onFailed(errorInfo, errorCode);
        }
    }

    public static void notifyInterstitialClicked(AdListeners.InterstitialAdListener listener, String adSource,
            String placementId) {
        if (listener != null) {
            listener.onClicked(adSource, placementId);
        }
    }

    public static void notifyInterstitialDisplayed(AdListeners.InterstitialAdListener listener) {
        if (listener != null) {
            listener.onDisplayed();
        }
    }

    public static void notifyInterstitialDismissed(AdListeners.InterstitialAdListener listener) {
        if (listener != null) {
            // Dismissal maps to the listener's onClosed callback.
            listener.onClosed();
        }
    }

    public static void notifyOpenResult(AdListeners.AdOpenListener listener, String message) {
        if (listener != null) {
            // onShown receives the message for both outcomes; AppLoader passes failure and success
            // text alike, so the text is the only outcome signal.
            listener.onShown(message);
        }
    }

    public static void notifyClicked(AdListeners.AdViewListener listener, String message) {
        if (listener != null) {
            listener.onClicked(message);
        }
    }

    /** The view listener has no error callback; the error is logged. */
    public static void notifyViewError(AdListeners.AdViewListener listener, String message) {
        // The listener argument is ignored. The message is built and logged only when AdsLogger is
        // enabled.
        if (AdsLogger.isEnabled()) {
            AdsLogger.log("ad view error: " + message);
        }
    }
}
