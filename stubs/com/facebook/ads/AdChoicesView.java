/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, 4.x API), not served here:
 * the small "AdChoices" mark.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextSize(10);
    }
}
