/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, 4.x API), not served here:
 * the banner view. loadAd reports the placeholder ad on the main looper (or an error when
 * stubads.StubAds.failFacebook is set) and shows its title; a click on it reports clicked.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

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
            removeAllViews();
            TextView title = new TextView(getContext());
            title.setText(StubAds.TITLE);
            title.setTextColor(Color.BLACK);
            title.setBackgroundColor(Color.LTGRAY);
            title.setGravity(Gravity.CENTER);
            float dp = getResources().getDisplayMetrics().density;
            addView(title, new LayoutParams(size.width < 0 ? -1 : (int) (size.width * dp),
                    (int) (size.height * dp)));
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
