/*
 * Wraps an AdMob banner view so it fits the shared banner-ad lifecycle inherited from AbsBannerAd.
 * init builds the view, picks its size from the ad type and starts the request. It then reports
 * the outcome through a listener: loads go back to the base class with the parent container,
 * failures and clicks go to mAdListener and AdsManager. destroy tears the view down, and after
 * that getAdView returns null.
 */
package com.minovex.library.ads.bean.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.common.log.AdsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.bean.AbsBannerAd;
import com.minovex.library.util.StringUtils;

public class AdmobBanner extends AbsBannerAd {
    private AdView mAdView;

    @SuppressWarnings("deprecation")
    @Override
    protected void init(Context context, final ViewGroup parent) {
        // getAdLog is appended to every log line so entries can be matched to this placement.
        AdsLogger.info("ads", "try to load admob banner ad" + getAdLog());
        mAdView = new AdView(context);
        mAdView.setAdUnitId(adUnitId);
        AdRequest adRequest;
        // The test-device id is only added when AdsManager has a non-empty one, so normal builds
        // send a plain request.
        if (StringUtils.isEmpty(AdsManager.getTestDevice())) {
            adRequest = new AdRequest.Builder().build();
        } else {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(AdsManager.getTestDevice())
                    .build();
        }
        // Any ad type other than TYPE_RECT falls to the default branch and gets a smart banner,
        // whose size follows the screen width.
        switch (getAdType()) {
            default:
                mAdView.setAdSize(AdSize.SMART_BANNER);
                break;
            case AdsManager.TYPE_RECT:
                mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                break;
        }
        mAdView.loadAd(adRequest);
        // Set right after loadAd and cleared in both onAdFailedToLoad and onAdLoaded, so it is
        // true only while a request is in flight.
        mRequesting = true;
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdsLogger.info("ads", "admob banner ad closed");
                if (mAdListener != null) {
                    mAdListener.onAdClosed(AdmobBanner.this);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mRequesting = false;
                AdsLogger.error("ads", "admob banner ad load failed, errorCode:" + errorCode + " " + getAdLog());
                if (mAdListener != null) {
                    mAdListener.onAdError(AdmobBanner.this);
                }
                AdsManager.sendAdsFaildEvent(AdmobBanner.this, String.valueOf(errorCode));
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                AdsLogger.info("ads", "admob banner ad load" + getAdLog());
                mRequesting = false;
                // A load can arrive after destroy has nulled the view; this check keeps such a
                // late result from being attached to the parent.
                if (mAdView != null) {
                    AdmobBanner.this.onAdLoaded(parent);
                }
            }

            // AdMob reports that the ad opened an overlay, which is counted here as a click in
            // both analytics calls.
            @Override
            public void onAdOpened() {
                AdsLogger.debug("ads", "admob banner click" + getAdLog());
                AdsManager.sendAdsEvent(AdmobBanner.this, "click");
                AdsManager.sendLTVAdClick(AdmobBanner.this);
                if (mAdListener != null) {
                    mAdListener.onAdClicked(AdmobBanner.this);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // The listener is cleared before the view is destroyed, so callbacks arriving afterwards
        // do not reach this object. The null check makes a second destroy call do nothing beyond
        // super.destroy and detach.
        super.destroy();
        detach();
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
            mAdView.setAdListener(null);
            mAdView.destroy();
            mAdView = null;
            AdsLogger.info("ads", "admob banner clear" + getAdLog());
        }
    }

    @Override
    public View getAdView() {
        return mAdView;
    }
}
