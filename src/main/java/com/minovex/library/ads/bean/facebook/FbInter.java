/*
 * Adapts a Facebook interstitial to AbsInterAd. initPlatformInterAdIfNeed creates the
 * InterstitialAd once, doRequestAd loads it and then defers to the base class, and isReady asks
 * the SDK whether an ad is loaded. show attaches a fresh InterstitialListener, displays the ad and
 * calls onAdsShow. The listener clears mRequesting on load or error, shows a pending ad when
 * mShowWhenReady is set, forwards events to mAdListener and AdsManager, and starts the next
 * request as soon as an ad is dismissed.
 */
package com.minovex.library.ads.bean.facebook;

import android.content.Context;

import com.common.log.AdsLogger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.bean.AbsInterAd;
import com.minovex.library.util.StringUtils;

public class FbInter extends AbsInterAd {

    @Override
    public boolean show() {
        // shouldShowAds gates every display; when it refuses, or before init has created mInterAd,
        // show returns false without touching the SDK.
        if (!shouldShowAds()) {
            return false;
        }

        if (mInterAd != null) {
            AdsLogger.info("FbInter show placement:" + placementKey + " unitId:" + adUnitId);
            // A fresh listener is set right before each show, keeping the display and dismiss
            // callbacks wired to this instance.
            mInterAd.setAdListener(new InterstitialListener());
            mInterAd.show();
            onAdsShow();
            return true;
        }

        return false;
    }

    @Override
    protected void initPlatformInterAdIfNeed(Context context) {

        // Repeated calls do nothing once mInited is set or an ad object exists; a null context
        // skips creation without marking the instance inited.
        if (mInited || mInterAd != null || context == null) {
            return;
        }

        AdsLogger.debug("ads", adUnitPlatform + " " + adUnitType + " init ad platform:" + adUnitPlatform + " placementKey:" + placementKey);

        if (!StringUtils.isEmpty(AdsManager.getFbTestDevice())) {
            AdSettings.addTestDevice(AdsManager.getFbTestDevice());
        }
        mInterAd = new InterstitialAd(context, adUnitId);
        mInterAd.setAdListener(new InterstitialListener());

        mInited = true;
    }

    @Override
    protected void doRequestAd() {
        if (mInterAd == null) {
            AdsLogger.debug("ads", "admob inter ad is null, skip to request ad.");
            return;
        }

        // Exceptions from loadAd are printed and swallowed, so super.doRequestAd still runs after
        // a failed call.
        try {
            AdsLogger.info("ads", "doRequestAd " + placementKey + "  " + adUnitPlatform);
            mInterAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.doRequestAd();
    }

    @Override
    public boolean isReady() {
        // True only when the ad object exists and the SDK reports it loaded; after destroy
        // mInterAd is null, so this is false.
        boolean isReady = ((mInterAd != null) && (mInterAd.isAdLoaded()));
        AdsLogger.debug("ads", "fb isInterstitialAdsReady = " + isReady);
        return isReady;
    }

    @Override
    public void destroy() {

        // The listener is cleared before destroy so the SDK cannot call back during teardown; the
        // null field then makes isReady false and show and doRequestAd return early.
        if (mInterAd != null) {
            AdsLogger.debug("ads", "fb inter destroyed!");
            mInterAd.setAdListener(null);
            mInterAd.destroy();
            mInterAd = null;
        }

        super.destroy();
    }

    //---------------------Inner classes--------------------------

    /**
     * 广告回调对象
     */
    private class InterstitialListener implements InterstitialAdListener {

        /**
         * 广告被点击事件
         */
        @Override
        public void onAdClicked(Ad ad) {
            AdsLogger.debug("ads", "fb inter onAdClicked");
            // 点击事件
            AdsManager.sendAdsEvent("ads_inter_click", "fb", placementKey);

            AdsManager.sendLTVAdClick(FbInter.this);

            if (mAdListener != null) {
                mAdListener.onAdClicked(FbInter.this);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            AdsLogger.debug("ads", "ad logging impression" + getAdLog());
        }

        /**
         * 广告被加载成功
         */
        @Override
        public void onAdLoaded(Ad ad) {
            AdsLogger.verbose("ads", "fb inter onAdLoaded placementKey:" + placementKey + " unitId:" + adUnitId);

            // Cleared on both load and error, so the request is no longer treated as in flight
            // whichever way it ends.
            mRequesting = false;

            // A caller that asked to show before the ad was ready gets it shown here, and
            // resetting the flag makes that deferred display happen once.
            if (mShowWhenReady) {
                show();
                mShowWhenReady = false;
            }

            // 通知回调
            if (mAdListener != null) {
                mAdListener.onAdLoaded(FbInter.this);
            }
        }

        /**
         * 广告加载失败
         */
        @Override
        public void onError(Ad ad, AdError adError) {
            AdsLogger.debug("ads", "fb inter onError code:" +
                adError.getErrorCode() + " msg:" + adError.getErrorMessage() + " unitId:" + adUnitId + " placementId:" + placementKey);

            mRequesting = false;

            // 通知回调
            if (mAdListener != null) {
                mAdListener.onAdError(FbInter.this);
            }

            // 加载失败
            AdsManager.sendAdsFaildEvent(FbInter.this, adError.getErrorMessage() + " code:" + adError.getErrorCode());
        }

        /**
         * 广告关闭对话框
         */
        @Override
        public void onInterstitialDismissed(Ad ad) {
            AdsLogger.debug("ads", "fb inter onInterstitialDismissed");

            if (mAdListener != null) {
                mAdListener.onAdClosed(FbInter.this);
            }

            // Every dismissal starts the next request at once, passing a null context.
            request(null);
        }

        /**
         * 广告打开对话框
         */
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            AdsLogger.debug("ads", "fb inter onInterstitialDisplayed");
            AdsManager.sendAdsEvent("ads_inter_displayed", "fb", placementKey);

            if (mAdListener != null) {
                mAdListener.onAdShown(FbInter.this);
            }
            // The impression is sent to AdsManager only when the SDK reports the interstitial
            // displayed, after mAdListener hears it was shown.
            AdsManager.sendLTVAdImpression(FbInter.this);
        }
    }

    /**
     * Created by initPlatformInterAdIfNeed and nulled by destroy; each method that uses it checks
     * for null first.
     */
    private InterstitialAd mInterAd = null;
}
