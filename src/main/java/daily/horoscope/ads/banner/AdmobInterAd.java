/*
 * Wraps an interstitial ad from AdManager in the AbsInterAd lifecycle. doRequestAd loads it into
 * nativeAd, isReady reports whether one is held, and show opens it when shouldShowAds allows. The
 * load callback clears mRequesting, shows the ad at once if mShowWhenReady was set, and forwards
 * load, error, click, display and close events to mAdListener. Closing the ad calls destroy, which
 * releases it through AdManager and nulls it, so show returns false until another load succeeds.
 */
package daily.horoscope.ads.banner;

import android.content.Context;

import com.common.log.AdsLogger;
import com.zalrara.pluto.ads.AdManager;
import com.minovex.library.ads.bean.AbsInterAd;
import com.zendanex.adsdk.nativeads.AdListeners;
import com.zendanex.adsdk.nativeads.AdRequest;
import com.zendanex.adsdk.nativeads.NativeAd;

public class AdmobInterAd extends AbsInterAd {

    private NativeAd nativeAd;

    /**
     * Starts with no request in flight; the load callbacks clear mRequesting again on both success
     * and failure.
     */
    public AdmobInterAd() {
        mRequesting = false;
    }

    /**
     * Only marks mInited; no platform setup happens here, since all loading is done in
     * doRequestAd.
     */
    @Override
    protected void initPlatformInterAdIfNeed(Context context) {
        if (!mInited) {
            mInited = true;
        }
    }

    @Override
    public boolean show() {
        // With no loaded ad, show returns false so the caller can react, and onAdsShow is not
        // recorded.
        if (shouldShowAds() && nativeAd != null) {
            AdsLogger.info("ads", "admob inter ad" + getAdLog());
            onAdsShow();

            // The open listener's onShown does nothing; the shown event reaches mAdListener
            // through onDisplayed of the load listener instead.
            AdManager.openInterstitialAd(nativeAd, new AdListeners.AdOpenListener() {
                @Override
                public void onShown(String message) {
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        // Readiness depends only on holding a loaded ad and does not consult shouldShowAds, so
        // isReady can be true while show still returns false.
        if (nativeAd == null) {
            AdsLogger.warn("ads", "admob inter ad is null" + getAdLog());
            return false;
        }
        return true;
    }

    @Override
    protected void doRequestAd() {
        // The base request logic runs first, so a failure reported at once clears mRequesting.
        super.doRequestAd();
        AdManager.loadInterstitialAd(AdRequest.forAdUnit(adUnitId).setCreativeSize("1200x628").setPlatform("XM"), new AdListeners.InterstitialAdListener() {
            @Override
            public void onLoaded(NativeAd ad) {
                nativeAd = ad;
                mRequesting = false;
                // A show asked for before the ad arrived is served here, and the flag is reset so
                // a later load does not show again by itself.
                if (mShowWhenReady) {
                    show();
                    mShowWhenReady = false;
                }
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(AdmobInterAd.this);
                }
            }

            @Override
            public void onFailed(String errorInfo, int errorCode) {
                mRequesting = false;
                if (mAdListener != null) {
                    mAdListener.onAdError(AdmobInterAd.this);
                }
            }

            @Override
            public void onClicked(String adSource, String placementId) {
                if (mAdListener != null) {
                    mAdListener.onAdClicked(AdmobInterAd.this);
                }
            }

            @Override
            public void onDisplayed() {
                if (mAdListener != null) {
                    mAdListener.onAdShown(AdmobInterAd.this);
                }
            }

            @Override
            public void onClosed() {
                if (mAdListener != null) {
                    mAdListener.onAdClosed(AdmobInterAd.this);
                }
                // Releasing on close means that after a close, isReady is false until doRequestAd
                // loads a new ad.
                destroy();
            }
        });
    }

    @Override
    public void destroy() {
        // The null check lets destroy run again, for example from onClosed after an explicit call,
        // without releasing the ad twice.
        if (nativeAd != null) {
            AdManager.destroyInterstitialAd(nativeAd);
            nativeAd = null;
        }
        super.destroy();
    }
}
