/*
 * Loads Facebook Audience Network interstitials and ties each one to a NativeAd handle that
 * showInterstitial later looks up. loadAd resolves a placement id, builds the ad with it, and
 * registers a listener that forwards dismiss, error, load, click and display events through
 * AdCallbacks. On load, the handle and the ad are stored in the static loadedAds map. Dismissal
 * destroys the ad and drops its entry, so the map keeps only loaded ads that have not been
 * dismissed.
 */
package com.zalrara.pluto.ads;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zalrara.pluto.util.AdCallbacks;
import com.zalrara.pluto.util.AdConfig;
import com.zendanex.adsdk.nativeads.AdListeners;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdRequest;
import com.common.log.AdsLogger;

import java.util.HashMap;
import java.util.Map;

public final class FacebookInterstitialLoader {
    /**
     * Static so that entries outlive the loader instance and are visible to the static
     * showInterstitial.
     */
    private static Map<NativeAd, InterstitialAd> loadedAds = new HashMap<>();
    private Context context;

    public FacebookInterstitialLoader(Context context) {
        this.context = context;
    }

    public final void loadAd(final NativeAdRequest.AdRequestSetting adSetting,
            final AdListeners.InterstitialAdListener adListener) {
        String placementId;
        // Placement precedence is a non-empty AdConfig.facebookPlacementIds entry for the oid
        // first, then the setting's own Facebook placement id, then a fixed literal.
        if (!TextUtils.isEmpty(AdConfig.facebookPlacementIds.get(adSetting.getOid()))) {
            placementId = AdConfig.facebookPlacementIds.get(adSetting.getOid());
        } else if (!TextUtils.isEmpty(adSetting.getFacebookPlacementId())) {
            placementId = adSetting.getFacebookPlacementId();
        } else {
            placementId = "YOUR_FACEBOOK_PLACEMENT_ID";
        }
        final InterstitialAd fbInterstitialAd = new InterstitialAd(this.context, placementId);
        // Kept for the click callback, which reports this id tagged "FB" so the caller can tell
        // which placement was clicked.
        final String finalPlacementId = placementId;
        final NativeAd nativeInterstitialAd = new NativeAd();
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public final void onInterstitialDismissed(Ad ad) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("facebook interstitial ad dismissed");
                }
                // Dismiss, click and display check for a null listener, while the error and load
                // callbacks pass the listener to AdCallbacks as is.
                if (adListener != null) {
                    AdCallbacks.notifyInterstitialDismissed(adListener);
                }
                // Releases the Facebook ad and its entry in loadedAds once the user dismisses it.
                fbInterstitialAd.destroy();
                FacebookInterstitialLoader.loadedAds.remove(nativeInterstitialAd);
            }

            @Override
            public final void onError(Ad ad, AdError adError) {
                // The SDK message and code go only to the log; the caller always receives code
                // 1020, the same code the Admob path uses.
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("facebook interstitial ad load error, " + adError.getErrorMessage() + ", error code is " + adError.getErrorCode());
                }
                AdCallbacks.notifyInterstitialLoadFailed(adListener, "Facebook interstitial load failed", 1020);
            }

            @Override
            public final void onAdLoaded(Ad ad) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("facebook interstitial ad loaded");
                }
                // The handle is stored before the caller is notified, so showInterstitial works
                // from inside the loaded callback.
                nativeInterstitialAd.setOid(adSetting.getOid());
                FacebookInterstitialLoader.loadedAds.put(nativeInterstitialAd, fbInterstitialAd);
                AdCallbacks.notifyInterstitialLoaded(adListener, nativeInterstitialAd);
            }

            @Override
            public final void onAdClicked(Ad ad) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("facebook interstitial ad clicked");
                }
                if (adListener != null) {
                    AdCallbacks.notifyInterstitialClicked(adListener, "FB", finalPlacementId);
                }
            }

            @Override
            public final void onInterstitialDisplayed(Ad ad) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("facebook interstitial ad displayed");
                }
                if (adListener != null) {
                    AdCallbacks.notifyInterstitialDisplayed(adListener);
                }
            }

            @Override
            public final void onLoggingImpression(Ad ad) {
            }
        });
        // The request completes later, so the isAdLoaded value logged just after it reflects the
        // state when the request started; outcomes reach the caller only through the listener
        // above.
        fbInterstitialAd.loadAd();
        if (AdsLogger.isEnabled()) {
            AdsLogger.log("facebook interstitial ad loading, sdk version is 4.22.0");
            AdsLogger.log("ad loaded > " + fbInterstitialAd.isAdLoaded());
        }
    }

    /**
     * A missing handle or an ad that is no longer loaded produces no callback; only a successful
     * show notifies the open listener.
     */
    public static void showInterstitial(NativeAd nativeAd, AdListeners.AdOpenListener adOpenListener) {
        InterstitialAd fbInterstitialAd = loadedAds.get(nativeAd);
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
            AdCallbacks.notifyOpenResult(adOpenListener, "Facebook InterstitialAd is shown.");
        }
    }
}
