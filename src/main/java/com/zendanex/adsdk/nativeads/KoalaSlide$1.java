package com.zendanex.adsdk.nativeads;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Enclosing class:
 * KoalaSlide
 */
final class KoalaSlide$1 implements Runnable {
	final KoalaSlide slide;

	/**
	 * Loads the slide's apps. On success it fills the slide's handler with them. Unlike the list
	 * loader, it neither stores the loaded info nor sets an adapter. Errors go to the listener
	 * given here.
	 */
	KoalaSlide$1(final KoalaSlide slide,
			final AppData.AppInfo appInfo, final Callbacks.SlideListener listener) {
		this.slide = slide;
		this.appInfo = appInfo;
		this.listener = listener;
	}

	@Override
	public final void run() {
		final AppLoader appLoader = new AppLoader(this.slide.getContext());
		appLoader.load(this.appInfo,
				new AppLoader.AppLoaderListener() {
					@Override
					public final void onLoaded(AppData.AppInfo loadedInfo, List<AppData.AppInfo> apps) {
						slide.handler.init(apps,
								slide.type, slide.listener);
					}

					@Override
					public final void onError(String error) {
						if (KoalaSlide$1.this.listener != null) {
							KoalaSlide$1.this.listener.onLoadFailed();
						}
					}

					@Override
					public final void onImageLoaded(Bitmap bitmap) {
					}
				});
	}

	final AppData.AppInfo appInfo;
	final Callbacks.SlideListener listener;
}
