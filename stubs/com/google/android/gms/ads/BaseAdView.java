/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * what the banner views share. loadAd reports the placeholder ad on the main looper (or
 * onAdFailedToLoad when stubads.StubAds.failAdmob is set) and shows its title; a click on it
 * reports opened and left application.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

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
