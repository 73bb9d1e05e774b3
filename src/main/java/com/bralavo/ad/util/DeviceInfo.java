/*
 * Collects the package name, OS release, model and language into one static map, which LoadTask
 * copies into every ad request.
 */
package com.bralavo.ad.util;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The device fields sent with every ad request, collected once at init. */
public final class DeviceInfo {
    private static final Map<String, String> INFO = new HashMap<>();

    private DeviceInfo() {
    }

    /**
     * Repeated calls overwrite the same four keys, so the language is the one in effect at the
     * last call.
     */
    public static void loadDeviceInfo(Context context) {
        INFO.put("package", context.getPackageName());
        INFO.put("os_version", Build.VERSION.RELEASE);
        INFO.put("model", Build.MODEL);
        INFO.put("language", Locale.getDefault().getLanguage());
    }

    public static Map<String, String> getInfo() {
        return INFO;
    }
}
