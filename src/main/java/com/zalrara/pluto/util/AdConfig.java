package com.zalrara.pluto.util;

import com.zalrara.pluto.common.AdSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's settings by slot (oid). Preset values are set by the app; the online sources come
 * with the SDK settings from the server and stay null until then.
 */
public final class AdConfig {
    /** Hours a pooled Facebook native ad lives; only slots listed here are pooled. */
    public static Map<String, Integer> cacheExpiryHours = new HashMap<>();
    public static int defaultCacheExpiryHours = 24;
    /** How many Facebook native ads the pool of a slot keeps. */
    public static Map<String, Integer> cacheSizes = new HashMap<>();
    /** Facebook native placement ids. */
    public static Map<String, String> placementIds = new HashMap<>();
    public static Map<String, String> facebookPlacementIds = new HashMap<>();
    public static Map<String, String> admobUnitIds = new HashMap<>();
    /** Native ad sources tried in order. */
    public static Map<String, List<AdSource>> presetAdSources = new HashMap<>();
    public static Map<String, List<AdSource>> onlineAdSources;
}
