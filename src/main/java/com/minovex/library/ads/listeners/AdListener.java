package com.minovex.library.ads.listeners;

import com.minovex.library.ads.bean.AbsAd;

/**
 * Callbacks for the life of a single ad.
 */
public interface AdListener {


    /**
     * Called when an ad is loaded and ready to be displayed.
     */
    void onAdLoaded(AbsAd ad);

    void onAdShown(AbsAd ad);

    void onAdClicked(AbsAd ad);

    void onAdClosed(AbsAd ad);

    /**
     * if called ,it means this ad is fetch fail
     */
    void onAdError(AbsAd ad);


    /**
     * Asked before an interstitial is shown; returning false blocks that show.
     */
    boolean shouldShowAd(AbsAd ad);
}
