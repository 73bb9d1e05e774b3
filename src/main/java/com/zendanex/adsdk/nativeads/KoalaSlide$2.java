package com.zendanex.adsdk.nativeads;

/**
 * Enclosing class:
 * KoalaSlide
 */
final class KoalaSlide$2 implements Runnable {
	final KoalaSlide slide;
	final int currentPosition;

	KoalaSlide$2(final KoalaSlide slide, final int currentPosition) {
		this.slide = slide;
		this.currentPosition = currentPosition;
	}

	@Override
	public final void run() {
		// Auto-slide stops first, then the current page's holder stops and the previous page's
		// holder starts before the flip.
		slide.stopAutoSlide();
		// Steps back one page and wraps from the first child to the last. With 4 children,
		// position 0 goes back to 3.
		int previousChildIndex = this.currentPosition - 1;
		if (previousChildIndex < 0) {
			previousChildIndex = this.slide.flipper.getChildCount() - 1;
		}
		final KoalaSlide.SlidePageManager.SlidePageHolder slidePageHolder = slide.adapter
				.getHolder(this.currentPosition);
		final KoalaSlide.SlidePageManager.SlidePageHolder holder2 = this.slide.adapter
				.getHolder(previousChildIndex);
		slidePageHolder.stop();
		holder2.start();
		slide.flipper.setInAnimation(this.slide.inAnimation);
		this.slide.flipper.setOutAnimation(slide.outAnimation);
		this.slide.flipper.showPrevious();
	}
}
