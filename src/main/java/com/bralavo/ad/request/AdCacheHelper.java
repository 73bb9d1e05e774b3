/*
 * Stores and restores the exclusion cache as a JSON array of {adId, packageName, timestamp}
 * objects in the "com.bralavo" preferences, with one key per app id. loadAdCache reads the raw
 * text and hands it to parseCache, and saveAdCache builds the array from a set and writes it back.
 * Each getInstance call makes a new helper, so instances share nothing but the preferences.
 */
package com.bralavo.ad.request;

import android.content.Context;
import android.text.TextUtils;

import com.bralavo.ad.model.AdCacheEntry;
import com.bralavo.ad.util.PrefsUtils;
import com.common.log.AdsLogger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the exclusion cache (ads already clicked) as a JSON array per app id. */
public class AdCacheHelper {
    private static final String TAG = "AdCacheHelper";
    private final Context context;

    private AdCacheHelper(Context context) {
        this.context = context;
    }

    public static AdCacheHelper getInstance(Context context) {
        return new AdCacheHelper(context);
    }

    public CopyOnWriteArraySet<AdCacheEntry> loadAdCache(String appId) {
        return parseCache(readCache(appId));
    }

    public String readCache(String appId) {
        return PrefsUtils.getString(context, "com.bralavo", "adcache_" + appId, "");
    }

    public void saveAdCache(Set<AdCacheEntry> cache) {
        JSONArray array = new JSONArray();
        try {
            for (AdCacheEntry entry : cache) {
                array.put(new JSONObject().put("adId", entry.getAdId())
                        .put("packageName", entry.getPackageName())
                        .put("timestamp", entry.getTimestamp()));
            }
        } catch (JSONException e) {
            // A failing entry stops the loop, but the entries put before it are still saved.
            AdsLogger.e(TAG, "save cache error " + e);
        }
        // The key uses SdkManager's current app id, not one passed in. A cache loaded with
        // loadAdCache(x) therefore round-trips only when x is that id.
        PrefsUtils.putString(context, "com.bralavo", "adcache_" + SdkManager.getInstance().getAppId(),
                array.toString());
    }

    public static CopyOnWriteArraySet<AdCacheEntry> parseCache(String json) {
        CopyOnWriteArraySet<AdCacheEntry> cache = new CopyOnWriteArraySet<>();
        if (TextUtils.isEmpty(json)) {
            return cache;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // getString makes "adId" mandatory, and a missing timestamp reads as 0. Entries
                // are equal by adId, so duplicates collapse and the first one read is kept. A
                // parse error keeps the entries read before it.
                cache.add(new AdCacheEntry(o.getString("adId"), o.optString("packageName"),
                        o.optLong("timestamp")));
            }
        } catch (JSONException e) {
            AdsLogger.e(TAG, "parse cache error " + e);
        }
        return cache;
    }
}
