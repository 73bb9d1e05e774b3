package com.minovex.library.ads.listeners;

import com.common.log.AdsLogger;
import com.minovex.library.ads.bean.AbsAd;

/**
 * Base listener: each callback does nothing beyond AdsLogger.verbose(), and shouldShowAd always allows the ad.
 * Subclasses override only what they need.
 */
public class DefaultAdListener implements AdListener {



    @Override
    public void onAdLoaded(AbsAd ad) {
        AdsLogger.verbose();
    }

    @Override
    public void onAdShown(AbsAd ad) {
        AdsLogger.verbose();
    }

    @Override
    public void onAdClicked(AbsAd ad) {
        AdsLogger.verbose();
    }

    @Override
    public void onAdClosed(AbsAd ad) {
        AdsLogger.verbose();
    }


    @Override
    public void onAdError(AbsAd ad) {
        AdsLogger.verbose();
    }

    @Override
    public boolean shouldShowAd(AbsAd ad) {
        return true;
    }
}
