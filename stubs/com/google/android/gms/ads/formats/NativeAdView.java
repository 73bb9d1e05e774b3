/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * the view a native ad is shown in. The asset views set on it report a click once setNativeAd
 * has bound the ad.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        add(view);
    }

    public void setImageView(View view) {
        add(view);
    }

    public void setBodyView(View view) {
        add(view);
    }

    public void setCallToActionView(View view) {
        add(view);
    }

    private void add(View view) {
        if (view != null) {
            assetViews.add(view);
        }
    }

    public void setNativeAd(NativeAd ad) {
        for (View v : assetViews) {
            v.setOnClickListener(c -> ad.clicked());
        }
    }
}
