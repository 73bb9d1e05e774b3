package com.zendanex.adsdk.nativeads;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Enclosing class:
 * KoalaAppList
 */
final class KoalaAppList$1 implements Runnable {
    /**
     * Loads a list's apps with AppLoader. On success it stores the loaded info, fills the list's
     * handler with the apps and sets it as the adapter. On error it reports to the listener given
     * here.
     */
    final KoalaAppList list;

    KoalaAppList$1(final KoalaAppList list, final AppData.AppInfo appInfo, final Callbacks.AppListListener listener) {
        this.list = list;
        this.appInfo = appInfo;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final AppLoader appLoader = new AppLoader(list.getContext());
        appLoader.load(this.appInfo, new AppLoader.AppLoaderListener() {
            @Override
            public final void onLoaded(AppData.AppInfo loadedInfo, List<AppData.AppInfo> apps) {
                list.appInfo = loadedInfo;
                // The handler gets the list's own listener, not the one passed to this
                // constructor.
                list.handler.init(apps, list.type, list.listener);
                if (list.handler != null) {
                    list.listView.setAdapter(list.handler);
                }
            }

            @Override
            public final void onError(String error) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            @Override
            public final void onImageLoaded(Bitmap bitmap) {
            }
        });
    }

    final AppData.AppInfo appInfo;
    final Callbacks.AppListListener listener;
}
