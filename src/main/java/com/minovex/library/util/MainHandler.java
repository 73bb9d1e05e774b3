/*
 * Builds one Handler on the main looper on first use. synchronized keeps concurrent first calls
 * from creating two.
 */
package com.minovex.library.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static Handler sHandler;

    public static synchronized Handler get() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
