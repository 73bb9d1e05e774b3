package com.minovex.library.ads.listeners;

import com.c.a.a_2;
import com.minovex.library.ads.bean.AbsAd;

/**
 * Base listener: each callback does nothing beyond a_2.a(), and shouldShowAd always allows the ad.
 * Subclasses override only what they need.
 */
public class DefaultAdListener implements AdListener2 {



    @Override
    public void onAdLoaded(AbsAd ad) {
        a_2.a();
    }

    @Override
    public void onAdShown(AbsAd ad) {
        a_2.a();
    }

    @Override
    public void onAdClicked(AbsAd ad) {
        a_2.a();
    }

    @Override
    public void onAdClosed(AbsAd ad) {
        a_2.a();
    }


    @Override
    public void onAdError(AbsAd ad) {
        a_2.a();
    }

    @Override
    public boolean shouldShowAd(AbsAd ad) {
        return true;
    }
}
