/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * the interstitial. loadAd reports the placeholder ad on the main looper (or onAdFailedToLoad
 * when stubads.StubAds.failAdmob is set); show() opens stubads.StubInterstitialActivity: shown
 * reports opened, a tap on the ad left application, closing closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

import stubads.StubAds;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        StubAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (StubAds.failAdmob) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad shows once; a new load is needed to show again. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StubAds.showInterstitial(context, new StubAds.Shown() {
            @Override
            public void displayed() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }

            @Override
            public void closed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
