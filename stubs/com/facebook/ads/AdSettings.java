/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, 4.x API), not served here:
 * the test-device setting, only recorded.
 */
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdSettings {
    static final Set<String> TEST_DEVICES = new LinkedHashSet<>();

    private AdSettings() {
    }

    public static void addTestDevice(String deviceId) {
        TEST_DEVICES.add(deviceId);
    }
}
