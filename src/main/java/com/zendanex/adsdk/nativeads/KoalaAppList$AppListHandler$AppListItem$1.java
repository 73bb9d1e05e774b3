package com.zendanex.adsdk.nativeads;

import android.widget.Toast;

import com.zendanex.adsdk.appcenter.AppCenterResources;

/**
 * Enclosing class:
 * KoalaAppList$AppListHandler.AppListItem
 */
final class KoalaAppList$AppListHandler$AppListItem$1 implements Callbacks.StringCallback {
    KoalaAppList$AppListHandler$AppListItem$1(KoalaAppList.AppListHandler.AppListItem app) {
        this.item = app;
    }

    @Override
    public final void onFailure(String str) {
        // Duration 1 is Toast.LENGTH_LONG. The message is the localized string for the list's
        // language. Success does nothing.
        Toast.makeText(this.item.getContext(), AppCenterResources.getLocalizedString(this.item.handler.list.language, 4), 1).show();
    }

    @Override
    public final void onSuccess(String str) {
    }

    final KoalaAppList.AppListHandler.AppListItem item;
}
