/*
 * Counts, in SharedPreferences, how often a promoted app was shown per placement. Each count is an
 * int stored under a key made from placement, package name and ad id. increaseCount writes the
 * counts, getCount reads them, and resetPlacement and clearRecords zero or erase them.
 */
package com.minovex.promotion;

import android.content.SharedPreferences;

import com.common.log.AdsLogger;

import java.util.Set;

public class PlacementRecorder {

    private SharedPreferences preferences;

    PlacementRecorder(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * A key that is not stored yet starts at 1; otherwise the stored value goes up by one. apply()
     * writes in the background, but a getCount call right after still sees the new value.
     */
    public void increaseCount(String placement, String pkgName, String adId) {
        SharedPreferences.Editor editor = preferences.edit();
        String key = buildKey(placement, pkgName, adId);
        int count;
        if (preferences.contains(key)) {
            count = preferences.getInt(key, 0) + 1;
            editor.putInt(key, count);
            AdsLogger.log("Promoter", "show placement " + placement + " count = " + count + " url = " + pkgName);
        } else {
            editor.putInt(key, 1);
            AdsLogger.log("Promoter", "show placement " + placement + " count = 1 url = " + pkgName);
        }

        editor.apply();
    }

    /**
     * Returns 0 for a combination that was never recorded or that was cleared.
     */
    public int getCount(String placement, String pkgName, String adId) {
        String key = buildKey(placement, pkgName, adId);
        int count = preferences.getInt(key, 0);
        AdsLogger.log("Promoter", "getCount ,placement = " + placement + " count = " + count + " url = " + pkgName);
        return count;
    }

    /**
     * Matches by prefix, so every key starting with the placement string is zeroed. For example,
     * "home" zeroes "home_a_1" and also "homepage_a_1". Keys are set to 0 instead of being
     * removed.
     */
    public void resetPlacement(String placement) {
        Set<String> keySet = preferences.getAll().keySet();
        SharedPreferences.Editor editor = preferences.edit();

        for (String key : keySet) {
            if (key.startsWith(placement)) {
                // reset to zero
                editor.putInt(key, 0);
            }
        }
        editor.apply();
        AdsLogger.log("Promoter", "Reset placement count ! placement = " + placement);
    }

    /**
     * Erases every entry in the preferences this recorder was given, not only its own counter
     * keys.
     */
    public void clearRecords() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        AdsLogger.log("Promoter", "Clear placement record !");
    }

    /**
     * For example, ("splash", "com.a", "7") gives "splash_com.a_7".
     */
    private static String buildKey(String placement, String pkgName, String adId) {
        return placement + "_" + pkgName + "_" + adId;
    }
}
