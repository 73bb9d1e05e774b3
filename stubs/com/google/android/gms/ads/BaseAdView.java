/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * what the banner views share. loadAd reports the placeholder ad on the main looper (or
 * onAdFailedToLoad when stubads.StubAds.failAdmob is set) and shows its title; a click on it
 * reports opened and left application.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import stubads.StubAds;

public abstract class BaseAdView extends FrameLayout {
    private AdSize size = AdSize.SMART_BANNER;
    private AdListener listener;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
        this.size = size;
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
            StubAds.showBanner(this, size.width, size.height);
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdOpened();
                    listener.onAdLeftApplication();
                }
            });
            listener.onAdLoaded();
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
