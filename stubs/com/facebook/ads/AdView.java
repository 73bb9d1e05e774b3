/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, 4.x API), not served here:
 * the banner view. loadAd reports the placeholder ad on the main looper (or an error when
 * stubads.StubAds.failFacebook is set) and shows its title; a click on it reports clicked.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import stubads.StubAds;

public class AdView extends FrameLayout implements Ad {
    private final AdSize size;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.size = size;
    }

    public void setAdListener(AdListener listener) {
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
            StubAds.showBanner(this, size.width, size.height);
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
            listener.onAdLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
