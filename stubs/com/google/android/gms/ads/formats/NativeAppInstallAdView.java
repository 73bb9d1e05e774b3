/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * the layout root for a app-install native ad (see NativeAdView).
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
