/*
 * Loads Google Mobile Ads interstitials and ties each one to a NativeAd handle that callers later
 * pass to showInterstitial. loadAd picks an ad unit id, registers a listener that forwards load,
 * open and close events to the caller through AdCallbacks, and starts the request. Only a
 * successful load stores the handle in the static loadedAds map, and closing the ad removes it. As
 * a result, the map holds only loaded ads that have not yet been closed.
 */
package com.zalrara.pluto.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalrara.pluto.util.AdCallbacks;
import com.zalrara.pluto.util.AdConfig;
import com.zendanex.adsdk.nativeads.AdListeners;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdRequest;
import com.common.log.AdsLogger;

import java.util.HashMap;
import java.util.Map;

public final class AdmobInterstitialLoader {
    /**
     * Static so that showInterstitial can find ads loaded by any loader instance; the keys are
     * NativeAd handles created in loadAd.
     */
    private static Map<NativeAd, InterstitialAd> loadedAds = new HashMap<>();
    private Context context;

    public AdmobInterstitialLoader(Context mContext) {
        this.context = mContext;
    }

    public final void loadAd(final NativeAdRequest.AdRequestSetting adSetting,
            final AdListeners.InterstitialAdListener adListener) {
        final InterstitialAd interstitialAd = new InterstitialAd(this.context);
        String adunitId;
        // Id precedence is a non-empty AdConfig.admobUnitIds entry for the request's oid first,
        // then the setting's own Admob unit id, then a fixed literal.
        if (!TextUtils.isEmpty(AdConfig.admobUnitIds.get(adSetting.getOid()))) {
            adunitId = AdConfig.admobUnitIds.get(adSetting.getOid());
        } else if (!TextUtils.isEmpty(adSetting.getAdmobUnitId())) {
            adunitId = adSetting.getAdmobUnitId();
        } else {
            adunitId = "YOUR_ADMOB_AD_UNIT_ID";
        }
        interstitialAd.setAdUnitId(adunitId);
        // Created before the request starts so that every callback closes over the same handle
        // that serves as the map key.
        final NativeAd nativeInterstitialAd = new NativeAd();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("admob interstitial ad dismissed");
                }
                AdCallbacks.notifyInterstitialDismissed(adListener);
                // A closed ad cannot show again, so its entry leaves the map.
                AdmobInterstitialLoader.loadedAds.remove(nativeInterstitialAd);
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("admob interstitial ad load failed, error code is ".concat(String.valueOf(errorCode)));
                }
                AdCallbacks.notifyInterstitialLoadFailed(adListener, "Admob interstitial load failed", 1020);
            }

            @Override
            public final void onAdLeftApplication() {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("admob interstitial ad left app");
                }
            }

            @Override
            public final void onAdOpened() {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("admob interstitial ad opened");
                }
                AdCallbacks.notifyInterstitialDisplayed(adListener);
            }

            @Override
            public final void onAdLoaded() {
                if (AdsLogger.isEnabled()) {
                    AdsLogger.log("admob interstitial ad loaded");
                }
                // The oid is stamped only on success, and the handle is stored before the caller
                // is told, so a showInterstitial call made from the loaded callback finds it.
                nativeInterstitialAd.setOid(adSetting.getOid());
                AdmobInterstitialLoader.loadedAds.put(nativeInterstitialAd, interstitialAd);
                AdCallbacks.notifyInterstitialLoaded(adListener, nativeInterstitialAd);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing, with no callback at all, when the handle is unknown or the ad is no longer
     * loaded; on success the listener gets a message right after show is requested.
     */
    public static void showInterstitial(NativeAd nativeAd, AdListeners.AdOpenListener adOpenListener) {
        InterstitialAd adLoaded = loadedAds.get(nativeAd);
        if (adLoaded != null && adLoaded.isLoaded()) {
            adLoaded.show();
            AdCallbacks.notifyOpenResult(adOpenListener, "Admob InterstitialAd is shown.");
        }
    }
}
