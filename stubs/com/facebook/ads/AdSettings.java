/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, 4.x API), not served here:
 * the test-device setting, only logged.
 */
package com.facebook.ads;

import com.common.log.AdsLogger;

public final class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceId) {
        AdsLogger.d("AdSettings", "addTestDevice " + deviceId);
    }
}
