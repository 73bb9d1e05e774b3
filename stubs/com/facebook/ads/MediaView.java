/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, 4.x API), not served here:
 * the media view; shows the ad's cover image.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import stubads.StubAds;

public class MediaView extends ImageView {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        setScaleType(ScaleType.CENTER_CROP);
        NativeAd.Image cover = ad.getAdCoverImage();
        StubAds.loadImage(cover == null ? null : cover.getUrl(), this);
    }
}
