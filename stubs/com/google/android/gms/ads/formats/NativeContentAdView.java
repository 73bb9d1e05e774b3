/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * the layout root for a content native ad (see NativeAdView).
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
