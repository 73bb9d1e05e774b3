/*
 * Declares what the controller calls on one ad source's loader: load with a request setting, then
 * prepare, watch, bind and unbind a view, and release each NativeAd.
 */
package com.zendanex.adsdk.nativeads;

import android.view.View;

/**
 * A per-source native ad loader, as the controller drives it.
 */
public interface NativeAdLoader {
    void loadAd(NativeAdRequest.AdRequestSetting setting, AdListeners.AdLoadListener listener);

    void prepareAd(NativeAd nativeAd);

    void setAdStateListener(NativeAd nativeAd, AdListeners.AdOpenListener listener);

    void registerView(NativeAd nativeAd, View view, AdListeners.AdViewListener listener);

    void unregisterView(NativeAd nativeAd);

    void releaseAd(NativeAd nativeAd);
}
