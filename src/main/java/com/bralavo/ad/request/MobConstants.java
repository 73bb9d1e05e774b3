/*
 * Holds the flag values, the test credentials and the form field names used in requests to the ad
 * server and in stats sent to the log server. The private constructor keeps the class a pure
 * holder of constants.
 */
package com.bralavo.ad.request;

/** Flags, test credentials and the parameter names of the ad server's requests. */
public final class MobConstants {
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;

    public static final String TEST_APP_ID = "test_app_id";
    public static final String TEST_APP_KEY = "test_app_key";

    /**
     * Also names the app id in each stat that AdStatsManager.save posts.
     */
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_PLACEMENT_ID = "placement_id";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_TIMEOUT = "timeout";
    public static final String KEY_AD_COUNT = "ad_count";
    public static final String KEY_AD_TYPE = "ad_type";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_EXTRA_PARAMS = "extra_params";
    public static final String KEY_AD_SPACE = "ad_space";
    public static final String KEY_REQUEST_SOURCE = "request_source";
    public static final String KEY_REQUEST_TYPE = "request_type";
    public static final String KEY_REFRESH_FLAG = "refresh_flag";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_REQUEST_ID = "request_id";
    public static final String KEY_EXCLUDE_IDS = "exclude_ids";
    public static final String KEY_LOAD_TYPE = "load_type";

    /** Parameters of a stat sent to the log server. */
    public static final String KEY_AD_ID = "ad_id";
    public static final String KEY_ACTION = "action";
    /**
     * The action value NativeAds passes to saveAdStat on each click of a registered view.
     * AdStatsManager.save posts it under KEY_ACTION, next to the ad id and the app id.
     */
    public static final int ACTION_CLICK = 2;

    private MobConstants() {
    }
}
