/*
 * Reads and writes single strings in a named, app-private SharedPreferences file.
 */
package com.bralavo.ad.util;

import android.content.Context;

/** Strings in a named SharedPreferences file. */
public final class PrefsUtils {
    private PrefsUtils() {
    }

    public static String getString(Context context, String prefsFile, String key, String def) {
        return context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(Context context, String prefsFile, String key, String value) {
        // apply updates memory at once, so a following getString sees the new value, while the
        // disk write happens in the background.
        context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
