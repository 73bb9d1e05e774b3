package com.zendanex.adsdk.nativeads;

import android.graphics.Bitmap;

/**
 * Enclosing class:
 * KoalaSlide$SlideAdapter.SlideItemView
 */
final class KoalaSlide$SlideAdapter$SlideItemView$1 implements Runnable {
    KoalaSlide$SlideAdapter$SlideItemView$1(final KoalaSlide.SlideAdapter.SlideItemView item, final android.graphics.Bitmap iconBmp) {
        this.item = item;
        this.iconBmp = iconBmp;
    }

    @Override
    public final void run() {
        item.image.setImageBitmap(iconBmp);
        // 8 is View.GONE. This sets the image and hides the spinner, and must run on the UI
        // thread.
        item.progress.setVisibility(8);
    }

    final Bitmap iconBmp;
    final KoalaSlide.SlideAdapter.SlideItemView item;
}
