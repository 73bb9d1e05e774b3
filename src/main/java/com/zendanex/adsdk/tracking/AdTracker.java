package com.zendanex.adsdk.tracking;

import android.content.Context;

import com.zendanex.adsdk.post.PostWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects ad events and sends them to the ad server: sync at start, report after each load. A
 * batch that fails to send is kept for the next one.
 */
public final class AdTracker {
    static final String TRACK_URL = "http://api.zendanex.example/koala/track";
    private static final List<String> pending = new ArrayList<>();
    private static String packageName;

    public static void prepare(Context context) {
        packageName = context.getPackageName();
    }

    public static void sync(Context context) {
        report(context);
    }

    /** Queues one event, form-encoded. */
    public static synchronized void add(String event) {
        pending.add(event);
    }

    public static void report(Context context) {
        final List<String> batch;
        synchronized (AdTracker.class) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder body = new StringBuilder("pkg=" + packageName);
                for (String event : batch) {
                    body.append("&e=").append(event);
                }
                try {
                    PostWrapper.post(TRACK_URL, body.toString());
                } catch (Exception e) {
                    PostWrapper.logError("track failed", e);
                    synchronized (AdTracker.class) {
                        pending.addAll(0, batch);
                    }
                }
            }
        }).start();
    }
}
