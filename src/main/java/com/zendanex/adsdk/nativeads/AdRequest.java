package com.zendanex.adsdk.nativeads;

/**
 * Starts a request setting for an ad unit (the slot id).
 */
public final class AdRequest {

    public static NativeAdRequest.AdRequestSetting forAdUnit(String adUnitId) {
        return new NativeAdRequest.AdRequestSetting(adUnitId);
    }
}
