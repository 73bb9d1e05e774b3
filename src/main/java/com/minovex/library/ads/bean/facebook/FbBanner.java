/*
 * Wraps a Facebook Audience Network banner as an AbsBannerAd. init picks a size from the ad type,
 * registers the optional test device, creates and loads an AdView, and attaches a listener that
 * reports errors and clicks to AdsManager and to mAdListener. A successful load hands the
 * container to the base class's onAdLoaded, and getAdView exposes the AdView. destroy nulls the
 * field, so a load callback arriving later returns early.
 */
package com.minovex.library.ads.bean.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.common.log.AdsLogger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.bean.AbsBannerAd;
import com.minovex.library.util.StringUtils;

public class FbBanner extends AbsBannerAd {

    @Override
    protected void init(final Context context, final ViewGroup container) {
        AdsLogger.info("ads", "fb banner ad init" + placementKey + " type:" + adUnitType + " unitId:" + adUnitId);

        AdSize size;
        // Only the rectangle type maps to the 250-high size; every other type, unknown ones
        // included, falls back to the 320x50 banner.
        switch (getAdType()) {
            case AdsManager.TYPE_RECT:   // 矩形
                size = AdSize.RECTANGLE_HEIGHT_250;
                break;
            default:
                size = AdSize.BANNER_320_50;
                break;
        }

        // When AdsManager returns no test device id, AdSettings is left untouched.
        if (!StringUtils.isEmpty(AdsManager.getFbTestDevice())) {
            AdSettings.addTestDevice(AdsManager.getFbTestDevice());
        }
        mAdView = new AdView(context, adUnitId, size);
        mAdView.loadAd();

        mAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                AdsLogger.info("ads", placementKey + " fb banner ads code:" + adError.getErrorCode() + " msg:" + adError.getErrorMessage());
                // 加载失败
                AdsManager.sendAdsFaildEvent(FbBanner.this, adError.getErrorMessage() + " code:" + adError.getErrorCode());

                if (mAdListener != null) {
                    mAdListener.onAdError(FbBanner.this);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // destroy nulls mAdView, so a load result arriving after teardown is dropped
                // instead of being attached to the container.
                if (mAdView == null) {
                    return;
                }

                // 广告加载
                FbBanner.this.onAdLoaded(container);
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdsLogger.info("ads", placementKey + " fb banner ad clicked");

                // 点击事件
                AdsManager.sendAdsEvent(FbBanner.this, "click");

                AdsManager.sendLTVAdClick(FbBanner.this);

                if (mAdListener != null) {
                    mAdListener.onAdClicked(FbBanner.this);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                AdsLogger.debug("ads", "ad logging impression" + getAdLog());
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();

        detach();

        // The listener is cleared before AdView.destroy so SDK callbacks cannot reach this object
        // during or after teardown.
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
            mAdView.setAdListener(null);
            mAdView.destroy();
            mAdView = null;
        }

        AdsLogger.info("ads", "facebook banner ad destroy");
    }

    /**
     * Null before init and again after destroy, so getAdView can return null.
     */
    private AdView mAdView;

    @Override
    public View getAdView() {
        return mAdView;
    }
}
