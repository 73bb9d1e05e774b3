/*
 * Global ad settings as parsed from the server. Unset values default to true for
 * notShowAdFirstInstall, -1 for testNoAdPercentage and 0 for the rest; AdsConfig copies all four.
 */
package com.minovex.library.ads.config;

public class JGlobalAdsConfig{
    public boolean notShowAdFirstInstall = true;
    public int interAdShowDuration;
    public int splashAdWaitTime;
    public int testNoAdPercentage = -1;

    @Override
    public String toString() {
        return "JGlobalAdsConfig{" +
                "notShowAdFirstInstall=" + notShowAdFirstInstall +
                ", interAdShowDuration=" + interAdShowDuration +
                ", splashAdWaitTime=" + splashAdWaitTime +
                ", testNoAdPercentage=" + testNoAdPercentage +
                '}';
    }
}
