/*
 * Creates one Handler on the main Looper when first asked for and hands it out; its runnables run
 * on the main thread.
 */
package com.zendanex.adsdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's handler on the main thread.
 */
public final class HandlerUtils {
    private static Handler handler;

    /**
     * Synchronized so concurrent first calls create only one Handler.
     */
    public static synchronized void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static Handler getHandler() {
        init();
        return handler;
    }
}
