package com.zendanex.adsdk.nativeads;

import java.util.List;

/**
 * The callbacks of the ad SDK, one interface per job.
 */
public final class AdListeners {

    /** A native ad load. */
    public interface AdLoadListener {
        void onLoaded(NativeAd nativeAd);

        void onFailed(String errorInfo, int errorCode);
    }

    /** An interstitial: its load, then its show. */
    public interface InterstitialAdListener {
        void onLoaded(NativeAd interstitialAd);

        void onFailed(String errorInfo, int errorCode);

        void onClicked(String adSource, String placementId);

        void onDisplayed();

        void onClosed();
    }

    /** The result of opening an ad. */
    public interface AdOpenListener {
        void onShown(String message);
    }

    /** A registered ad view. */
    public interface AdViewListener {
        void onClicked(String message);

        void onOpened(String message);
    }

    /** A batch load of ads (the cache). */
    public interface AdLoaderCallback {
        void onLoaded(String slotId, List<NativeAd> ads);

        void onFailed(String errorInfo, int errorCode);
    }
}
