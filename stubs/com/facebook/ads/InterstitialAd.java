/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, 4.x API), not served here:
 * the interstitial. loadAd reports the placeholder ad on the main looper (or an error when
 * stubads.StubAds.failFacebook is set); show() opens stubads.StubInterstitialActivity, which reports
 * displayed, clicked and dismissed.
 */
package com.facebook.ads;

import android.content.Context;

import stubads.StubAds;

public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StubAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (StubAds.failFacebook) {
                listener.onError(this, new AdError(1001, "No fill"));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** An ad shows once; a new load is needed to show again. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        StubAds.showInterstitial(context, new StubAds.Shown() {
            @Override
            public void displayed() {
                if (listener != null) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                    listener.onLoggingImpression(InterstitialAd.this);
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onAdClicked(InterstitialAd.this);
                }
            }

            @Override
            public void closed() {
                if (listener != null) {
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
