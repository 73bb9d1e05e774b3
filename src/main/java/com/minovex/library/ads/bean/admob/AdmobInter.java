/*
 * Drives an AdMob interstitial through the AbsInterAd lifecycle. initPlatformInterAdIfNeed must
 * create the InterstitialAd before doRequestAd can load anything; isReady then reports whether a
 * loaded ad is waiting, and show displays it. The inner listener feeds results back. Closing
 * starts the next request, so an ad is preloaded for the following show. A load can also trigger
 * an immediate show when mShowWhenReady was set. Clicks and displays go to AdsManager analytics
 * under the two keys below.
 */
package com.minovex.library.ads.bean.admob;

import android.content.Context;
import android.util.Log;

import com.common.log.AdsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.bean.AbsInterAd;
import com.minovex.library.util.StringUtils;

public class AdmobInter extends AbsInterAd {
    public static final String ADS_KEY_INTER_CLICK = "ads_inter_click";
    public static final String ADS_KEY_INTER_DISPLAY = "ads_inter_displayed";

    private InterstitialAd mInterAd = null;

    @Override
    public boolean show() {
        boolean rst = false;
        if (shouldShowAds() && mInterAd != null) {
            AdsLogger.info("ads", "admob inter ad" + getAdLog());
            onAdsShow();
            mInterAd.setAdListener(new AdListenerAdapter());
            mInterAd.show();
            rst = true;
        }
        return rst;
    }

    @Override
    protected void initPlatformInterAdIfNeed(Context context) {
        // When the context is null, mInited stays false, so a later call retries creating the ad.
        // The "init" log line is written on each such attempt.
        if (!mInited) {
            if (mInterAd == null && context != null) {
                mInterAd = new InterstitialAd(context);
                mInterAd.setAdUnitId(adUnitId);
                mInterAd.setAdListener(new AdListenerAdapter());
                mInited = true;
            }
            AdsLogger.info("ads", "init admob inter ad" + getAdLog());
        }
    }

    @Override
    protected void doRequestAd() {
        if (mInterAd == null) {
            AdsLogger.warn("ads", "admob inter ad is null, skip to request ad.");
            return;
        }

        AdsLogger.info("ads", "request admob inter" + getAdLog());
        // super.doRequestAd runs only after loadAd returns normally; if loadAd throws, the error
        // is posted to AdsManager and the base-class bookkeeping is skipped.
        try {
            if (StringUtils.isEmpty(AdsManager.getTestDevice())) {
                mInterAd.loadAd(new AdRequest.Builder().build());
            } else {
                mInterAd.loadAd(
                        new AdRequest.Builder()
                                .addTestDevice(AdsManager.getTestDevice())
                                .build());
            }
            super.doRequestAd();
        } catch (Exception e) {
            AdsManager.postException(new Throwable("Load admob inter error" + getAdLog() + " " + e.getMessage()));
        }
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean isReady() {
        // Readiness comes straight from the AdMob isLoaded flag, so it is false both before any
        // load and after a failed one.
        if (mInterAd == null) {
            AdsLogger.debug("ads", "admob inter ad is null" + getAdLog());
            return false;
        } else {
            boolean ready = mInterAd.isLoaded();
            AdsLogger.debug("ads", "admob inter  = " + ready + " " + placementKey);
            return ready;
        }
    }

    @Override
    public void destroy() {
        // The reference is dropped without calling any destroy on the AdMob object, and clearing
        // the listener first stops further callbacks into this instance.
        if (mInterAd != null) {
            AdsLogger.info("ads", "admob inter destroyed!  " + placementKey);
            mInterAd.setAdListener(null);
            mInterAd = null;
        }
        super.destroy();
    }

    /**
     * Shared callback handler set both at init and before each show.
     */
    private class AdListenerAdapter extends AdListener {

        @Override
        public void onAdClosed() {
            AdsLogger.info("ads", "admob inter ad close" + getAdLog());
            // Requests the next interstitial as soon as one is closed, so a later show can find an
            // ad already loaded.
            doRequestAd();
            if (mAdListener != null) {
                mAdListener.onAdClosed(AdmobInter.this);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            AdsLogger.error("ads", "admob inter ad load failed" + getAdLog() + ", error code=" + errorCode);
            mRequesting = false;
            if (mAdListener != null) {
                mAdListener.onAdError(AdmobInter.this);
            }
            AdsManager.sendAdsFaildEvent(AdmobInter.this, String.valueOf(errorCode));
        }

        /**
         * Leaving the app is what this class counts as an interstitial click.
         */
        @Override
        public void onAdLeftApplication() {
            AdsLogger.info("ads", "admob inter ad click" + getAdLog());
            AdsManager.sendAdsEvent(ADS_KEY_INTER_CLICK, "admob", placementKey);
            AdsManager.sendLTVAdClick(AdmobInter.this);
        }

        @Override
        public void onAdLoaded() {
            AdsLogger.info("ads", "admob inter ad loaded" + getAdLog());
            mRequesting = false;
            Log.e("koala", "admob mShowWhenReady   " + mShowWhenReady);
            // A show deferred until load completes runs here once, and the flag is cleared so the
            // next load does not display automatically. show is called before mAdListener hears
            // about the load.
            if (mShowWhenReady) {
                show();
                mShowWhenReady = false;
            }

            if (mAdListener != null) {
                mAdListener.onAdLoaded(AdmobInter.this);
            }
        }

        @Override
        public void onAdOpened() {
            AdsLogger.info("ads", "admob inter ad show" + getAdLog());
            AdsManager.sendAdsEvent(ADS_KEY_INTER_DISPLAY, "admob", placementKey);
            AdsManager.sendLTVAdImpression(AdmobInter.this);
            if (mAdListener != null) {
                mAdListener.onAdShown(AdmobInter.this);
            }
        }
    }
}
