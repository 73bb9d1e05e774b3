package com.zendanex.adsdk.nativeads;

import java.util.TimerTask;

/**
 * Enclosing class:
 * KoalaSlide
 */
final class KoalaSlide$4 extends TimerTask {
    KoalaSlide$4(final KoalaSlide slide) {
        this.slide = slide;
    }

    /**
     * While the flipper is flipping, this stops auto-slide. Otherwise it counts ticks and, once
     * tickCount exceeds switchInterval, opens the page currently shown.
     */
    @Override
    public final void run() {
        if (slide.flipper.isFlipping()) {
            slide.stopAutoSlide();
        } else {
            if (slide.tickCount > slide.switchInterval) {
                final KoalaSlide.SlideAdapter.SlideItemView itemView = (KoalaSlide.SlideAdapter.SlideItemView) this.slide.flipper.getCurrentView();
                if (itemView != null) {
                    slide.openPage(itemView.position);
                }
            }
            slide.tickCount++;
        }
    }

    final KoalaSlide slide;
}
