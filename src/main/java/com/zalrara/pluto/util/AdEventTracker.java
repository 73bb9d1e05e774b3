package com.zalrara.pluto.util;

import android.content.Context;

import com.zendanex.adsdk.tracking.AdTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Ad events (show, click) of the native loaders; queued with the tracker, which sends them.
 */
public final class AdEventTracker {

    public static void track(Context context, String event, String oid, String count, String action,
            Map<String, String> extras) {
        try {
            AdTracker.add(URLEncoder.encode(event + "|" + oid + "|" + count + "|" + action + "|" + extras, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
