/*
 * Reads and writes typed values in the app-private "minovex_ads" preferences file through the
 * Application held by AppInitializer. AppInitializer.init must therefore run before any call.
 */
package com.minovex.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own preferences file, usable once AppInitializer.init has run.
 */
public class PrefsUtils {
    private static final String PREFS_NAME = "minovex_ads";

    /**
     * Looks the file up again on every call, so nothing here touches the Application before a
     * getter or setter runs.
     */
    private static SharedPreferences prefs() {
        return AppInitializer.sApplication.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Tells a stored value from an absent one, which the getters cannot do, since they return the
     * default in both cases.
     */
    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
