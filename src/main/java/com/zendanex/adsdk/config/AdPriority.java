package com.zendanex.adsdk.config;

/**
 * The order in which interstitial sources ("AM", "FB", "XM") are tried, as the SDK settings give
 * it; null until they arrive.
 */
public final class AdPriority {
    private static volatile String[] interstitialPriority;

    public static String[] getInterstitialPriority() {
        return interstitialPriority;
    }

    public static void setInterstitialPriority(String[] priority) {
        interstitialPriority = priority;
    }
}
