/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * the app-install native ad, holding the placeholder ad.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import stubads.StubAds;

public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(AdListener listener) {
        super(listener);
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image(StubAds.ICON_URL);
    }
}
