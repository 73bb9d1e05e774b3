/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * the content native ad, holding the placeholder ad.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import stubads.StubAds;

public class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(AdListener listener) {
        super(listener);
    }

    public NativeAd.Image getLogo() {
        return new NativeAd.Image(StubAds.ICON_URL);
    }
}
