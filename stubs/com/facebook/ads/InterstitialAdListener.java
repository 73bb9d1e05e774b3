/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, 4.x API), not served here:
 * what an interstitial reports.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
