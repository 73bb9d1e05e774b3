package daily.horoscope.common.helper;

import android.content.Context;

import com.common.log.AdsLogger;

/**
 * The app's event log. Events go to the logger; no analytics service is wired in.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void init(Context context) {
        AdsLogger.logWithTag(TAG, "init " + context.getPackageName());
    }

    public static void logEvent(String event) {
        AdsLogger.logWithTag(TAG, event);
    }

    public static void logEventWithParam(String event, String key, String value) {
        AdsLogger.logWithTag(TAG, event + " " + key + "=" + value);
    }
}
