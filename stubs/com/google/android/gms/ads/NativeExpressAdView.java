/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * the native express view, a banner view of a given size (see BaseAdView).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
