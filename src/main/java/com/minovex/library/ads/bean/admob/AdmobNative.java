/*
 * Fits an AdMob native express ad into the AbsBannerAd lifecycle. Compared with a banner view, it
 * sizes the ad itself from adUnitType, the screen width and a margin resource. init creates the
 * view, computes that size, sends the request and attaches a listener. Loads go back to the base
 * class with the parent, while failures and opens go to mAdListener and AdsManager. destroy
 * releases the view.
 */
package com.minovex.library.ads.bean.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.common.log.AdsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.R;
import com.minovex.library.ads.bean.AbsBannerAd;
import com.minovex.library.util.DimenUtils;
import com.minovex.library.util.ScreenUtils;
import com.minovex.library.util.StringUtils;

public class AdmobNative extends AbsBannerAd {
    private NativeExpressAdView nativeExpressAdView;

    @Override
    protected void init(Context context, final ViewGroup parent) {
        nativeExpressAdView = new NativeExpressAdView(context);
        nativeExpressAdView.setAdUnitId(adUnitId);

        // The margin resource comes back in pixels and is converted to dp, because AdSize takes dp
        // values.
        int marginH = DimenUtils.pxToDp(context, context.getResources().getDimensionPixelOffset(R.dimen.fb_covertop_margin));

        int adHeight = 100;

        // adUnitType must be non-null here. nativeMedium gives 132 dp, nativeLarge gives 280 dp,
        // and any other value keeps 100 dp.
        if (adUnitType.equals("nativeMedium")) {
            adHeight = 132;
        } else if (adUnitType.equals("nativeLarge")) {
            adHeight = 280;
        }
        // The screen width in pixels picks the base width in dp. A 480-pixel screen gets 320, and
        // 720 pixels gets 360.
        int widthPixels = ScreenUtils.getScreenSize(context)[0];
        // ad width in dp, chosen from the screen width
        int width = widthPixels <= 480 ? 320 : 360;

        // The margin is removed from both sides. For example, a 720-pixel screen with a 16 dp
        // margin gives 360 − 32 = 328 dp wide.
        nativeExpressAdView.setAdSize(new AdSize(width - 2 * marginH, adHeight));

        AdRequest adRequest;
        if (StringUtils.isEmpty(AdsManager.getTestDevice())) {
            adRequest = new AdRequest.Builder().build();
        } else {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(AdsManager.getTestDevice())
                    .build();
        }

        nativeExpressAdView.loadAd(adRequest);
        nativeExpressAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdsLogger.info("ads", "admob inter ad close" + getAdLog());
                if (mAdListener != null) {
                    mAdListener.onAdClosed(AdmobNative.this);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdsLogger.error("ads", "admob native load error:" + errorCode);
                if (mAdListener != null) {
                    mAdListener.onAdError(AdmobNative.this);
                }
                AdsManager.sendAdsFaildEvent(AdmobNative.this, String.valueOf(errorCode));
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                AdsLogger.info("ads", "admob native ad loaded" + getAdLog());
                // A load arriving after destroy finds the view null and is not attached to the
                // parent.
                if (nativeExpressAdView != null) {
                    AdmobNative.this.onAdLoaded(parent);
                }
            }

            // Opening the ad is counted as a click in analytics and reported to mAdListener as
            // onAdClicked.
            @Override
            public void onAdOpened() {
                AdsLogger.info("ads", "admob native ad show" + getAdLog());
                AdsManager.sendAdsEvent(AdmobNative.this, "click");
                AdsManager.sendLTVAdClick(AdmobNative.this);
                if (mAdListener != null) {
                    mAdListener.onAdClicked(AdmobNative.this);
                }
            }
        });
    }

    @Override
    public void destroy() {
        AdsLogger.info("ads", "admob inter ad destroy" + getAdLog());
        super.destroy();
        // Unlike the banner, detach is only called while a view still exists, so a second destroy
        // skips it entirely.
        if (nativeExpressAdView != null) {
            detach();
            nativeExpressAdView.setAdListener(null);
            nativeExpressAdView.destroy();
            nativeExpressAdView = null;
        }
    }

    @Override
    public View getAdView() {
        return nativeExpressAdView;
    }
}
