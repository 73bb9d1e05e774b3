package com.zendanex.adsdk.nativeads;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Enclosing class:
 * KoalaAppList$AppListHandler.AppListItem
 */
final class KoalaAppList$AppListHandler$AppListItem$2 implements Runnable {
    /**
     * Puts the loaded icon on the item and hides its spinner. It touches views, so it must run on
     * the UI thread.
     */
    KoalaAppList$AppListHandler$AppListItem$2(final KoalaAppList.AppListHandler.AppListItem item, final android.graphics.Bitmap iconBmp) {
        this.item = item;
        this.iconBmp = iconBmp;
    }

    @Override
    public final void run() {
        item.icon.setImageBitmap(iconBmp);
        item.progress.setVisibility(View.GONE);
    }

    final Bitmap iconBmp;
    final KoalaAppList.AppListHandler.AppListItem item;
}
