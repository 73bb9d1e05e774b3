/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * the banner view (see BaseAdView).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
