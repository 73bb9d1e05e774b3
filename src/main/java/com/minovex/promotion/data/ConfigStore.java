package com.minovex.promotion.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.minovex.promotion.Promoter;
import com.minovex.promotion.model.Config;

/**
 * Keeps the last fetched config as JSON. It has its own preferences file beside Promoter's
 * "promotion" one, because PlacementRecorder.clearRecords clears that whole file and
 * resetPlacement rewrites keys by prefix.
 */
public class ConfigStore {
    private static final String PREFS = "promotion_config";
    private static final String KEY_CONFIG = "config";

    /** Returns null when nothing was saved yet. */
    public static Config loadConfig() {
        String json = preferences().getString(KEY_CONFIG, null);
        return json == null ? null : Promoter.getInstance().getGson().fromJson(json, Config.class);
    }

    public static void saveConfig(Config config) {
        preferences().edit().putString(KEY_CONFIG, Promoter.getInstance().getGson().toJson(config)).apply();
    }

    private static SharedPreferences preferences() {
        return Promoter.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
