/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * the app-install native ad, holding the placeholder ad.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

import stubads.StubAds;

public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(AdListener listener) {
        super(listener);
    }

    public CharSequence getHeadline() {
        return StubAds.TITLE;
    }

    public CharSequence getBody() {
        return StubAds.BODY;
    }

    public CharSequence getCallToAction() {
        return StubAds.CALL_TO_ACTION;
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(new NativeAd.Image(StubAds.COVER_URL));
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image(StubAds.ICON_URL);
    }
}
