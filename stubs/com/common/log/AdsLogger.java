/*
 * Stand-in for the logging library the code names under several names (the shrunk com.c.a.a_2,
 * com.logger.core/com.logging.util/com.util.log.AdsLogger, com.common.log.Logger): one logger over
 * android.util.Log, off until setEnabled(true).
 */
package com.common.log;

import android.util.Log;

public final class AdsLogger {
    private static final String DEFAULT_TAG = "AdsLogger";
    private static volatile boolean enabled;

    private AdsLogger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** Logs the calling method's name. */
    public static void verbose() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        print(Log.VERBOSE, DEFAULT_TAG, trace.length > 1 ? trace[1].toString() : "");
    }

    public static void verbose(Object msg) {
        print(Log.VERBOSE, DEFAULT_TAG, msg);
    }

    public static void verbose(String tag, Object... msgs) {
        print(Log.VERBOSE, tag, msgs);
    }

    public static void debug(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void debug(String tag, Object... msgs) {
        print(Log.DEBUG, tag, msgs);
    }

    public static void info(Object msg) {
        print(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void info(String tag, Object... msgs) {
        print(Log.INFO, tag, msgs);
    }

    public static void warn(Object msg) {
        print(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void warn(String tag, Object... msgs) {
        print(Log.WARN, tag, msgs);
    }

    public static void error(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void error(String tag, Object... msgs) {
        print(Log.ERROR, tag, msgs);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void log(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void log(String tag, Object msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logWithTag(String tag, Object msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logError(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    private static void print(int level, String tag, Object... msgs) {
        if (!enabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (msg instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) msg));
            } else {
                sb.append(msg);
            }
        }
        Log.println(level, tag, sb.toString());
    }
}
