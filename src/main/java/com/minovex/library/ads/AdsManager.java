/*
 * Central static entry point that wires an app's InitConfig into the ad layer, then routes
 * placement keys to the ad units listed for them in AdsConfig. init copies the InitConfig settings
 * and listeners into static fields, records whether this is the user's first launch, and may fetch
 * a newer ad config from the server, rate-limited by a stored timestamp. The request, show, attach
 * and destroy methods look a placement up by key, often resolve its delegate placement, and walk
 * its optionAdUnit list in order, acting on AbsInterAd and AbsBannerAd units. Two process-wide
 * gates suppress ads: a first-launch rule and a sticky per-device "test no ads" sample. Outcomes
 * go back through AdListener callbacks and the analytics, crash and LTV listeners taken from
 * InitConfig.
 */
package com.minovex.library.ads;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import okhttp3.Request;

import com.common.log.AdsLogger;
import com.google.gson.internal.LinkedTreeMap;
import com.minovex.library.util.AppInitializer;
import com.minovex.library.util.JsonUtils;
import com.minovex.library.util.PrefsUtils;
import com.minovex.library.ads.listeners.AdListener;
import com.minovex.library.ads.listeners.AnalyzeListener;
import com.minovex.library.ads.listeners.CrashReportListener;
import com.minovex.library.ads.listeners.LtvListener;
import com.minovex.library.ads.bean.AbsAd;
import com.minovex.library.ads.bean.AbsBannerAd;
import com.minovex.library.ads.bean.AbsInterAd;
import com.minovex.library.ads.config.AdPlacementInfo;
import com.minovex.library.ads.config.AdsConfig;
import com.minovex.library.ads.config.JAdConfig;
import com.minovex.library.ads.config.JAdUnitConfig;
import com.minovex.library.ads.config.JMainConfig;
import com.minovex.library.ads.network.AdApi;
import com.minovex.library.ads.network.bean.CommonResponse;
import com.minovex.library.ads.network.rx.RxHelper;
import com.minovex.library.ads.network.rx.subscriber.CommonResponseSubscriber;

import java.util.ArrayList;

/**
 * 广告管理类，单例模式，Sdk 入口
 */
public class AdsManager {
    public static final String TAG = "ads";
    /**
     * Read once in init from a stored preference that is set to false straight after the read, so
     * it is true for the whole first process after install and false in every later launch.
     */
    private static boolean sFirstTimeForNewUser = false;
    /**
     * Source of every per-app setting. It is null until init, and getters such as isRelease,
     * getBaseUrl and newAdObject fall back to defaults or null while it is null.
     */
    private static InitConfig sInitConfig;

    /**
     * Process-wide count of interstitials shown, increased in onInterAdShown. It is never
     * persisted, so it restarts at zero with each process.
     */
    private static int sInterAdShownCount = 0;

    /**
     * Preference key under which the sampled "test no ads" decision is stored, so the same device
     * keeps the same answer across launches.
     */
    private static final String KEY_AD_TEST_NO_AD = "adTestNoAd";
    public static final String PLATFORM_ADMOB_STRING = "admob";
    public static final String PLATFORM_FB_STRING = "fb";

    public static final String STRING_RECT = "rect";
    public static final String STRING_INTERSTITIAL = "interstitial";
    public static final String STRING_NATIVE = "native";
    public static final String STRING_BANNER = "banner";
    public static final String STRING_NATIVE_INTER = "native_inter";
    public static final String STRING_NATIVE_LARGE = "nativeLarge";
    public static final String STRING_NATIVE_MEDIUM = "nativeMedium";

    /**
     * Numeric ad-type codes that sit beside the string names above. Nothing in this class reads
     * them.
     */
    public static final int TYPE_UNKNOW = -1;
    public static final int TYPE_RECT = 1;
    public static final int TYPE_NATIVE = 2;
    public static final int TYPE_INTERSTITIAL = 3;
    public static final int TYPE_BANNER = 4;
    public static final int TYPE_NATIVE_INTER = 5;

    /**
     * Minimum milliseconds between server config fetches, taken from InitConfig. The value -1
     * means fetch on every init (see shouldLoadServerConfig).
     */
    private static long sLoadServerConfigInterval;

    /**
     * Holds no state of its own. Every setting is in the static fields, so the instance is just a
     * handle for init and the package-private methods.
     */
    private static AdsManager sAdsManager;

    /**
     * Placement key arrays copied from InitConfig in initConfigFromInitConfig. They stay null
     * until init has run.
     */
    private static String[] SUPPORTED_POSITIONS;
    private static String[] WHITE_LIST;
    private static String[] TEST_NO_ADS_BUT_SHOW_THESE_POSITION;

    private static String POSITION_SPLASH_AD = "";
    private static String[] NOT_AUTO_SEND_LTV_SHOW_EVENT;

    /**
     * Honoured only in non-release builds (see isOnlyUseDefaultConfig()). A release build always
     * attempts the server fetch, subject to the interval.
     */
    private static boolean isOnlyUseDefaultConfig;
    private static String sTestDevice;
    private static String sFbTestDevice;

    /**
     * Preference key for the last server config version that was applied. It is sent with the
     * fetch and compared against the server's version.
     */
    private static String ADS_CONFIG_VERSION = "adsConfigVersion";

    private static Application sApplication;

    /**
     * Preference key for the time of the last fetch attempt, in epoch milliseconds.
     */
    private static String LAST_LOAD_SERVER_AD_CONFIG_TIME = "lastLoadServerAdTime";

    /**
     * Listeners pulled from InitConfig. Each send* and post* helper returns false, and does
     * nothing, while its listener is null.
     */
    private static AnalyzeListener sAnalyzeListener;
    private static CrashReportListener sCrashReportListener;
    private static LtvListener sLtvListener;

    /**
     * Result of disableAdForTestIfNeed. It stays false until that method runs, so placements are
     * not filtered until then.
     */
    private static boolean sTestNoAds = false;

    private AdsManager() {
    }

    /**
     * Lazily creates the single instance, with a second null check inside the class lock so that
     * two threads racing here create only one.
     */
    public static AdsManager getInstance() {
        if (sAdsManager == null) {
            synchronized (AdsManager.class) {
                if (sAdsManager == null) {
                    sAdsManager = new AdsManager();
                }
            }
        }
        return sAdsManager;
    }

    /**
     * Must run before any other call, because getApplication throws and the static arrays stay
     * null until it does. It throws RuntimeException for a null application or a null InitConfig,
     * and returns this so calls can be chained.
     */
    public AdsManager init(Application application, InitConfig initConfig) {
        if (application == null) {
            AdsLogger.info("application is null");
            throw new RuntimeException("you must init AdsManager with application");
        }
        sApplication = application;
        AppInitializer.init(sApplication);
        initConfigFromInitConfig(initConfig);
        //第一次启动应用程序
        sFirstTimeForNewUser = PrefsUtils.getBoolean("isFirstTimeForUser", true);
        PrefsUtils.putBoolean("isFirstTimeForUser", false);

        AdsLogger.verbose(TAG, "Ads Manager init success, and you may need to set listener.");

        // The local config load happens unconditionally, before the optional server fetch, so ads
        // have a config even when the fetch is skipped, rate-limited or fails.
        ServerConfigLoader.getInstance().loadConfig();
        if (!isOnlyUseDefaultConfig()) {
            loadServerConfig();
        }
        return this;
    }

    public static Context getContext() {
        return getApplication();
    }

    /**
     * Throws RuntimeException before init, because sApplication is assigned only in init.
     */
    public static Application getApplication() {
        if (sApplication == null) {
            throw new RuntimeException("");
        }
        return sApplication;
    }

    /**
     * Package-private accessors for config file names. Both return an empty string, and log, when
     * init has not supplied an InitConfig.
     */
    String getConfigFileName() {
        if (sInitConfig == null) {
            AdsLogger.verbose(TAG, "sInitConfig is null, may be this is a but because you not init the adslibrary");
            return "";
        }
        return sInitConfig.getConfigFileName();
    }

    String getAssetConfigFileName() {
        if (sInitConfig == null) {
            AdsLogger.verbose(TAG, "sInitConfig is null, may be this is a but because you not init the adslibrary");
            return "";
        }
        return sInitConfig.getAssetConfigFileNameWithPath();
    }

    /**
     * Hands the throwable to the crash listener. The return value tells the caller whether any
     * listener received it.
     */
    public static boolean postException(Throwable throwable) {
        boolean result = false;
        if (sCrashReportListener != null) {
            sCrashReportListener.reportError(throwable);
            result = true;
        }
        return result;
    }

    /**
     * Forwards to onLtvImpression, unless the ad's placementKey is listed in
     * NOT_AUTO_SEND_LTV_SHOW_EVENT. Returns false for a null ad, a null listener or a listed
     * placement.
     */
    public static boolean sendLTVAdClick(AbsAd adInfo) {
        if (sLtvListener != null && adInfo != null && !notAutoSendLtvShowEvent(adInfo)) {
            sLtvListener.onLtvImpression(adInfo);
            return true;
        }
        return false;
    }

    /**
     * Forwards to onLtvPaid without the placement exclusion that sendLTVAdClick applies. Returns
     * false only for a null ad or a null listener.
     */
    public static boolean sendLTVAdImpression(AbsAd adInfo) {
        if (sLtvListener != null && adInfo != null) {
            sLtvListener.onLtvPaid(adInfo);
            return true;
        }
        return false;
    }

    public static boolean sendAdsEvent(String eventName, String keyWord, String valueWord) {
        boolean result = false;
        if (sAnalyzeListener != null) {
            sAnalyzeListener.onStringEvent(eventName, keyWord, valueWord);
            result = true;
        }
        return result;
    }

    /**
     * Unlike the other event helpers, this one also drops the event when msg is null. The ad
     * itself may be null.
     */
    public static boolean sendAdsFaildEvent(AbsAd adInfo, String msg) {
        boolean result = false;
        if (sAnalyzeListener != null && msg != null) {
            sAnalyzeListener.onAdEvent(adInfo, msg);
            result = true;
        }
        return result;
    }

    public static boolean sendAdsEvent(AbsAd adInfo, String msg) {
        boolean result = false;
        if (sAnalyzeListener != null) {
            sAnalyzeListener.onAdTrack(adInfo, msg);
            result = true;
        }
        return result;
    }

    /**
     * Private, and called only from onInterAdShown, which passes the running shown count as
     * indexTimes.
     */
    private static boolean sendInterAdsEvent(String adUnitPlatform, int indexTimes) {
        boolean result = false;
        if (sAnalyzeListener != null) {
            sAnalyzeListener.onIntEvent(adUnitPlatform, indexTimes);
            result = true;
        }
        return result;
    }

    /**
     * Fallback for callers that reach a show or request method without the config being ready. It
     * uses the same loader call that init makes.
     */
    private static void initAdsConfigIfNeed() {
        if (!AdsConfig.isInited()) {
            ServerConfigLoader.getInstance().loadConfig();
        }
    }

    /**
     * Makes a sticky per-device decision to hide ads for testing. Once a value is stored it is
     * reused, unless the config's testNoAdPercentage is -1, which clears it and turns the test
     * off.
     */
    public static void disableAdForTestIfNeed() {
        if (PrefsUtils.contains(KEY_AD_TEST_NO_AD)) {
            if (AdsConfig.getInstance().testNoAdPercentage == -1) {
                PrefsUtils.remove(KEY_AD_TEST_NO_AD);
                sTestNoAds = false;
            } else {
                sTestNoAds = PrefsUtils.getBoolean(KEY_AD_TEST_NO_AD, false);
            }
        } else {
            // First-time sampling: the last two digits of the clock (0 to 99) are compared with
            // the percentage. With a percentage of 20, a time ending in 12 selects the device and
            // one ending in 37 does not; -1 never selects, because no remainder is below it.
            sTestNoAds = System.currentTimeMillis() % 100 < AdsConfig.getInstance().testNoAdPercentage;
            PrefsUtils.putBoolean(KEY_AD_TEST_NO_AD, sTestNoAds);
        }
        if (sTestNoAds) {
            AdsLogger.verbose(TAG, "i am test no ad");
        }
    }

    private static boolean isTestNoAds() {
        return sTestNoAds;
    }

    /**
     * True only during the first process after install and only when the config sets
     * donotShowAdFirstTime. The show, request, attach and clear paths check it.
     */
    private static boolean shouldDisableAdsForFirstTime() {
        return sFirstTimeForNewUser && AdsConfig.getInstance().donotShowAdFirstTime;
    }

    /**
     * A null config is ignored, so an empty server payload never replaces the current AdsConfig.
     */
    private void updateConfigIfNeed(JAdConfig adConfig) {
        if (adConfig != null) {
            AdsLogger.verbose(TAG, "update AdsConfig");
            AdsConfig.init(adConfig);
        }
    }

    /**
     * Linear exact-match lookup in SUPPORTED_POSITIONS. It expects init to have filled that array
     * and needs a non-null key.
     */
    public static boolean isSupportedPosition(String key) {
        boolean result = false;
        for (String pos : SUPPORTED_POSITIONS) {
            if (key.equals(pos)) {
                return true;
            }
        }
        return result;
    }

    /**
     * Decides whether a placement may show under the test-no-ads rule. A null key gives false.
     * When the device is not in the test group the answer is true. Inside the test group it is
     * true only for keys in the exempt list, and false when that list is null or empty.
     */
    private static boolean testNoAdsShowThisPosition(String placementKey) {
        boolean result = false;
        if (placementKey != null) {
            if (!isTestNoAds()) {
                return true;
            } else {
                if (TEST_NO_ADS_BUT_SHOW_THESE_POSITION != null && TEST_NO_ADS_BUT_SHOW_THESE_POSITION.length > 0) {
                    for (String string : TEST_NO_ADS_BUT_SHOW_THESE_POSITION) {
                        if (placementKey.equals(string)) {
                            return true;
                        }
                    }
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Preloads every enabled interstitial placement except the splash one. It skips the
     * test-no-ads check, and returns false only when the first-launch rule blocks ads.
     */
    @Deprecated
    public static boolean requestInterAdBackgroundWithoutSplash(Context context) {
        initAdsConfigIfNeed();
        boolean result = true;
        if (shouldDisableAdsForFirstTime()) {
            AdsLogger.error(TAG, "showInterAds, ads disabled for first time");
            result = false;
        } else {
            //首先获取需要展示的PlacementInfo
            ArrayList<AdPlacementInfo> needRequestInterAdsKey = new ArrayList<AdPlacementInfo>();
            for (AdPlacementInfo adPlacementInfo : AdsConfig.getInstance().adsInfo) {
                // The enabled flag and the inter-type check are read on the original placement,
                // before it is swapped for its delegate.
                if (adPlacementInfo.placementEnable && adPlacementInfo.isInterPositionInfo() && !adPlacementInfo.placementKey.equals(POSITION_SPLASH_AD)) {
                    AdsLogger.verbose(TAG, "========collect requestInterAds key:" + adPlacementInfo.placementKey + "========");
                    //取出委托对象
                    adPlacementInfo = adPlacementInfo.getDelegatePlacementInfo();
                    // Several placements can share one delegate, and this contains check keeps it
                    // to a single request. With placements A and B both delegating to C, C's units
                    // are requested once.
                    if (!needRequestInterAdsKey.contains(adPlacementInfo)) {
                        needRequestInterAdsKey.add(adPlacementInfo);
                    }
                }
            }

            //对二级的placementInfo进行requestInter操作
            for (AdPlacementInfo adPlacementInfo : needRequestInterAdsKey) {
                AdsLogger.verbose(TAG, "========do requestInterAds key:" + adPlacementInfo.placementKey + "========");
                // Only AbsInterAd units are requested. Banner units on the same placement are left
                // alone.
                for (AbsAd absAd : adPlacementInfo.optionAdUnit) {
                    if (absAd instanceof AbsInterAd) {
                        AbsInterAd absInterAd = (AbsInterAd) absAd;
                        absInterAd.request(context);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Preloads the units of every enabled placement matching the key, without resolving delegates.
     * Interstitials are requested, and banners get showAds with a null container, which loads them
     * without attaching. The result is true once the gates pass, even if no placement matched.
     */
    public static boolean requestAdBackground(Context context, String placementKey) {
        initAdsConfigIfNeed();
        boolean result = false;
        // The test-no-ads gate runs before the first-launch gate, so either one alone makes the
        // result false.
        if (testNoAdsShowThisPosition(placementKey)) {
            if (shouldDisableAdsForFirstTime()) {
                AdsLogger.error(TAG, "showInterAds, ads disabled for first time");
            } else {
                for (AdPlacementInfo adPlacementInfo : AdsConfig.getInstance().adsInfo) {
                    if (adPlacementInfo.placementEnable && adPlacementInfo.placementKey.equals(placementKey)) {
                        for (AbsAd absAd : adPlacementInfo.optionAdUnit) {
                            if (absAd instanceof AbsInterAd) {
                                AbsInterAd absInterAd = (AbsInterAd) absAd;
                                absInterAd.request(context);
                            } else if (absAd instanceof AbsBannerAd) {
                                AbsBannerAd absBannerAd = (AbsBannerAd) absAd;
                                absBannerAd.showAds(context, null);
                            }
                        }
                    }
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Same as requestAdBackground, but limited to units whose adUnitPlatform equals
     * PLATFORM_ADMOB_STRING. Each unit must carry a non-null platform for the equals call.
     */
    public static boolean requestAdmobAdBackground(Context context, String placementKey) {
        initAdsConfigIfNeed();
        boolean result = false;
        if (testNoAdsShowThisPosition(placementKey)) {
            if (shouldDisableAdsForFirstTime()) {
                AdsLogger.error(TAG, "showInterAds, ads disabled for first time");
            } else {
                for (AdPlacementInfo adPlacementInfo : AdsConfig.getInstance().adsInfo) {
                    if (adPlacementInfo.placementEnable && adPlacementInfo.placementKey.equals(placementKey)) {
                        for (AbsAd absAd : adPlacementInfo.optionAdUnit) {
                            if (!absAd.adUnitPlatform.equals(PLATFORM_ADMOB_STRING)) {
                                continue;
                            }
                            if (absAd instanceof AbsInterAd) {
                                AbsInterAd absInterAd = (AbsInterAd) absAd;
                                absInterAd.request(context);
                            } else if (absAd instanceof AbsBannerAd) {
                                AbsBannerAd absBannerAd = (AbsBannerAd) absAd;
                                absBannerAd.showAds(context, null);
                            }
                        }
                    }
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Shows the splash placement named in InitConfig, resolving its delegate first. It checks the
     * first-launch rule but not the test-no-ads rule. The listener is attached to every unit that
     * is tried.
     */
    public static boolean showSplashAds(Context context, ViewGroup bannerContainer, AdListener adsLoadListener) {
        initAdsConfigIfNeed();
        AdPlacementInfo adPositionInfo = null;
        // Stays true only for the early-exit branches that set it false. The loop branch returns
        // directly.
        boolean result = true;
        if (shouldDisableAdsForFirstTime()) {
            AdsLogger.error(TAG, "showInterAds, ads disabled for first time");
            result = false;
        } else {
            // The enabled check below applies to the delegate, whereas the request and destroy
            // methods check the original placement.
            adPositionInfo = AdsConfig.getInstance().getAdPositionInfo(POSITION_SPLASH_AD);
            if (adPositionInfo != null) {
                adPositionInfo = adPositionInfo.getDelegatePlacementInfo();
            }
            if (adPositionInfo == null) {
                AdsLogger.error(TAG, "show ads, placementKey info is null:" + POSITION_SPLASH_AD);
                result = false;
            } else if (!adPositionInfo.placementEnable) {
                AdsLogger.error(TAG, "show ads, placementKey disabled");
                result = false;
            } else {
                // Units are tried in list order. Any unit that fails is requested again and
                // reported to the listener through onAdError before the next unit is tried. The
                // result is false when none succeeds.
                for (AbsAd absAd : adPositionInfo.optionAdUnit) {
                    boolean isSuccess = false;
                    if (absAd instanceof AbsInterAd) {
                        AbsInterAd absInterAd = (AbsInterAd) absAd;
                        //设置广告展示的监听
                        absInterAd.setAdListener(adsLoadListener);
                        //展示广告，不成功会尝试用下个广告
                        isSuccess = absInterAd.show();
                        if (isSuccess) {
                            AdsLogger.debug(AdsManager.TAG, "==========================inter ad showing " + absInterAd.adUnitPlatform);
                            if (adsLoadListener != null) {
                                adsLoadListener.onAdShown(absInterAd);
                            }
                            onInterAdShown(absInterAd.adUnitPlatform);
                            return true;
                        } else {
                            absInterAd.request(context);
                            if (adsLoadListener != null) {
                                adsLoadListener.onAdError(absInterAd);
                            }
                        }
                    } else if (absAd instanceof AbsBannerAd) {
                        // A banner counts as a success only when isReady reports it already
                        // loaded. onAdShown fires before showAds attaches it to bannerContainer.
                        AbsBannerAd absBannerAd = (AbsBannerAd) absAd;
                        //设置广告展示的监听
                        absBannerAd.setAdListener(adsLoadListener);
                        //展示广告，不成功会尝试用下个广告
                        isSuccess = absBannerAd.isReady();
                        if (isSuccess) {
                            if (adsLoadListener != null) {
                                adsLoadListener.onAdShown(absBannerAd);
                            }
                            absBannerAd.showAds(context, bannerContainer);
                            return true;
                        } else {
                            // A banner that is not ready gets showAds with a null container, as in
                            // the background preload, before the error is reported and the next
                            // unit is tried.
                            absBannerAd.showAds(context, null);
                            if (adsLoadListener != null) {
                                adsLoadListener.onAdError(absBannerAd);
                            }
                        }
                    }
                }
                return false;
            }
        }
        return result;
    }

    /**
     * Shows the first unit of the resolved placement that is an AbsInterAd matching targetPlatform
     * (any platform when it is null) and whose show() succeeds. Neither the first-launch gate nor
     * the test-no-ads gate applies here, and a failed unit is not re-requested.
     */
    public static boolean showInterAds(String placementKey, String targetPlatform, AdListener adsLoadListener) {
        initAdsConfigIfNeed();
        boolean result = true;
        AdPlacementInfo adPositionInfo = AdsConfig.getInstance().getAdPositionInfo(placementKey);

        if (adPositionInfo != null) {
            adPositionInfo = adPositionInfo.getDelegatePlacementInfo();
        }

        if (adPositionInfo == null) {
            AdsLogger.error(TAG, "show ads, placementKey info is null:" + placementKey);
            result = false;
        } else if (!adPositionInfo.placementEnable) {
            AdsLogger.error(TAG, "show ads, placementKey disabled");
            result = false;
        } else {
            for (AbsAd absAd : adPositionInfo.optionAdUnit) {
                boolean isSuccess = false;
                if (absAd instanceof AbsInterAd) {
                    AbsInterAd absInterAd = (AbsInterAd) absAd;
                    // The check is on the placement, inside the loop. A placement that is not an
                    // inter placement therefore skips every unit and ends with false.
                    if (!adPositionInfo.isInterPositionInfo()) {
                        AdsLogger.debug("ad info is not a inter ad:" + absAd.toString());
                        continue;
                    }
                    if (targetPlatform != null && !targetPlatform.equals(absInterAd.adUnitPlatform)) {
                        AdsLogger.debug("ad platform is not " + targetPlatform);
                        continue;
                    }
                    //设置广告展示的监听
                    absInterAd.setAdListener(adsLoadListener);
                    //展示广告，不成功会尝试用下个广告
                    isSuccess = absInterAd.show();
                    // Only a successful show bumps the shown counter and returns true. A failed
                    // unit just moves the loop to the next one.
                    if (isSuccess) {
                        AdsLogger.debug(AdsManager.TAG, "==========================inter ad showing " + absInterAd.adUnitPlatform);
                        onInterAdShown(absInterAd.adUnitPlatform);
                        return true;
                    }
                } else {
                    AdsLogger.debug("ad is not a inter ad:" + absAd.toString());
                }
            }
            return false;
        }
        return result;
    }

    /**
     * Behaves exactly like the three-argument overload with a null targetPlatform: every inter
     * unit is tried in order, whatever its platform.
     */
    public static boolean showInterAds(String placementKey, AdListener adsLoadListener) {
        initAdsConfigIfNeed();
        boolean result = true;
        AdPlacementInfo adPositionInfo = AdsConfig.getInstance().getAdPositionInfo(placementKey);

        if (adPositionInfo != null) {
            adPositionInfo = adPositionInfo.getDelegatePlacementInfo();
        }

        if (adPositionInfo == null) {
            AdsLogger.error(TAG, "show ads, placementKey info is null:" + placementKey);
            result = false;
        } else if (!adPositionInfo.placementEnable) {
            AdsLogger.error(TAG, "show ads, placementKey disabled");
            result = false;
        } else {
            for (AbsAd absAd : adPositionInfo.optionAdUnit) {
                boolean isSuccess = false;
                if (absAd instanceof AbsInterAd) {
                    AbsInterAd absInterAd = (AbsInterAd) absAd;
                    if (!adPositionInfo.isInterPositionInfo()) {
                        AdsLogger.debug("ad info is not a inter ad:" + absAd.toString());
                        continue;
                    }
                    //设置广告展示的监听
                    absInterAd.setAdListener(adsLoadListener);
                    //展示广告，不成功会尝试用下个广告
                    isSuccess = absInterAd.show();
                    if (isSuccess) {
                        AdsLogger.debug(AdsManager.TAG, "==========================inter ad showing " + absInterAd.adUnitPlatform);
                        onInterAdShown(absInterAd.adUnitPlatform);
                        return true;
                    }
                } else {
                    AdsLogger.debug("ad is not a inter ad:" + absAd.toString());
                }
            }
            return false;
        }
        return result;
    }

    /**
     * Convenience overloads that pass null for the missing container or listener into the
     * four-argument form.
     */
    public static boolean attachAdView(Context context, String placementKey) {
        return attachAdView(context, placementKey, null, null);
    }

    public static boolean attachAdView(Context context, String placementKey, ViewGroup bannerContainer) {
        return attachAdView(context, placementKey, bannerContainer, null);
    }

    public static boolean attachAdView(Context context, String placementKey, AdListener adsLoadListener) {
        return attachAdView(context, placementKey, null, adsLoadListener);
    }

    /**
     * Attaches the first unit of the placement found by key. Delegates are not resolved. Later
     * units are tried only through the onAdError chain set up in the private attachAdView. The
     * return value says a unit was handed off, not that an ad loaded.
     */
    public static boolean attachAdView(Context context, String placementKey, ViewGroup bannerContainer, AdListener adsLoadListener) {
        initAdsConfigIfNeed();
        boolean result = false;
        // The first-launch gate is checked before the test-no-ads gate here, which is the reverse
        // of requestAdBackground. Either one still blocks.
        if (shouldDisableAdsForFirstTime()) {
            AdsLogger.error(TAG, "showInterAds, ads disabled for first time");
        } else if (testNoAdsShowThisPosition(placementKey)) {
            AdPlacementInfo adPositionInfo = AdsConfig.getInstance().getAdPositionInfo(placementKey);
            if (adPositionInfo == null) {
                AdsLogger.error(TAG, "show banner ads, placementKey info is null:" + placementKey);
            } else if (!adPositionInfo.placementEnable) {
                AdsLogger.error(TAG, "show banner ads, placementKey disabled");
            } else {
                AdsLogger.error(TAG, "attachAdView, placementKey:" + adPositionInfo.placementKey);
                // A placement with a null or empty unit list leaves the result false, without any
                // listener call.
                if (adPositionInfo.optionAdUnit != null && adPositionInfo.optionAdUnit.size() > 0) {
                    attachAdView(context, adPositionInfo.optionAdUnit.get(0), placementKey, bannerContainer, adsLoadListener);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Each successful interstitial show, from any placement, adds one. The third show in a process
     * sends the platform with the value 3.
     */
    public static void onInterAdShown(String adUnitPlatform) {
        sInterAdShownCount++;
        sendInterAdsEvent(adUnitPlatform, sInterAdShownCount);
    }

    /**
     * 销毁除开屏广告外的插屏广告
     */
    public static void destroyInterAdsNotIncludeSplash() {

        //首先获取需要销毁的PlacementInfo
        ArrayList<AdPlacementInfo> needDestroyInterAdsKey = new ArrayList<AdPlacementInfo>();
        // Collects placements the same way requestInterAdBackgroundWithoutSplash does (enabled,
        // inter, not splash, resolved to delegate, de-duplicated), so the two methods act on the
        // same set.
        for (AdPlacementInfo adPlacementInfo : AdsConfig.getInstance().adsInfo) {
            if (adPlacementInfo.placementEnable && adPlacementInfo.isInterPositionInfo() && !adPlacementInfo.placementKey.equals(POSITION_SPLASH_AD)) {
                AdsLogger.verbose(TAG, "========collect destroyInterAds key:" + adPlacementInfo.placementKey + "========");
                //取出委托对象
                adPlacementInfo = adPlacementInfo.getDelegatePlacementInfo();
                if (!needDestroyInterAdsKey.contains(adPlacementInfo)) {
                    needDestroyInterAdsKey.add(adPlacementInfo);
                }
            }
        }

        //对二级的placementInfo进行destroy操作
        for (AdPlacementInfo adPlacementInfo : needDestroyInterAdsKey) {
            AdsLogger.verbose(TAG, "========do destroyInterAds key:" + adPlacementInfo.placementKey + "========");
            // Only interstitial units are destroyed, and each shared delegate is destroyed once.
            for (AbsAd absAd : adPlacementInfo.optionAdUnit) {
                if (absAd instanceof AbsInterAd) {
                    AbsInterAd absInterAd = (AbsInterAd) absAd;
                    absInterAd.destroy();
                }
            }
        }
    }

    /**
     * Destroys every banner unit on the placement itself. It neither resolves delegates nor checks
     * placementEnable. While the first-launch rule is active it logs and destroys nothing.
     */
    public static void clearAdView(String placementKey) {
        if (shouldDisableAdsForFirstTime()) {
            AdsLogger.error(TAG, "showInterAds, ads disabled for first time");
        } else {
            AdPlacementInfo adPositionInfo = AdsConfig.getInstance().getAdPositionInfo(placementKey);
            if (adPositionInfo == null) {
                AdsLogger.error(TAG, "show banner ads, placementKey info is null:" + placementKey);
            } else {
                for (AbsAd absAd : adPositionInfo.optionAdUnit) {
                    if (absAd instanceof AbsBannerAd) {
                        AbsBannerAd absBannerAd = (AbsBannerAd) absAd;
                        absBannerAd.destroy();
                    }
                }
            }
        }
    }

    /**
     * Defaults to true before init, so logging stays off and the test-device getters return null
     * until an InitConfig is supplied.
     */
    public static boolean isRelease() {
        if (sInitConfig == null) {
            AdsLogger.info("sInitConfig is null");
            return true;
        } else {
            return sInitConfig.isRelease();
        }
    }

    /**
     * Before init these return built-in hosts. After init the InitConfig values are used.
     */
    public static String getBaseUrl() {
        if (sInitConfig == null) {
            AdsLogger.info("sInitConfig is null");
            return "http://api.ads-config.example/";
        }
        return sInitConfig.getBaseUrl();
    }

    public static String getTestBaseUrl() {
        if (sInitConfig == null) {
            AdsLogger.info("sInitConfig is null");
            return "http://test.ads-config.example/";
        }
        return sInitConfig.getTestBaseUrl();
    }

    /**
     * Returns the array as stored from InitConfig, which may be null before init.
     */
    public static String[] getWhiteListWithoutShowInterval() {
        return WHITE_LIST;
    }

    /**
     * The app config string is the one ServerConfigLoader holds. loadServerConfig replaces it
     * after a newer server config is applied.
     */
    public static String getAppConfigJson() {
        AdsLogger.verbose("App get app config json");
        return ServerConfigLoader.getInstance().getAppConfig();
    }

    public static long getSplashAdWaitTime() {
        return AdsConfig.getInstance().splashAdWaitTime;
    }

    /**
     * Test device ids are exposed only in non-release builds, and release builds always get null.
     */
    public static String getTestDevice() {
        return isRelease() ? null : sTestDevice;
    }

    public static String getFbTestDevice() {
        return isRelease() ? null : sFbTestDevice;
    }

    /**
     * The default-only flag from InitConfig applies only in non-release builds. init uses it to
     * decide whether to skip the server fetch.
     */
    boolean isOnlyUseDefaultConfig() {
        return !isRelease() && isOnlyUseDefaultConfig;
    }

    /**
     * 根据配置创建不同平台的AbsAd
     *
     * @param adUnitConfig adUnitConfig
     * @return AbsAd
     */
    public AbsAd newAdObject(JAdUnitConfig adUnitConfig) {
        // Factory for a platform-specific ad from a unit config, delegated to InitConfig. It gives
        // null when the unit config is null or init has not run.
        if (adUnitConfig == null || sInitConfig == null) {
            return null;
        }
        return sInitConfig.newAdObject(adUnitConfig);
    }

    /**
     * Attaches one unit and installs a wrapping listener that forwards events to the caller's
     * listener and chains to the next unit on error.
     */
    private static void attachAdView(Context context, AbsAd absAd, String placementKey, ViewGroup
            bannerContainer, AdListener adsLoadListener) {

        if (absAd == null) {
            AdsLogger.verbose(TAG, "ad is null, attach ad failed");
        } else {
            // This replaces whatever listener the unit had. Each forwarding method ignores a null
            // caller listener.
            absAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(AbsAd ad) {
                    if (adsLoadListener != null) {
                        adsLoadListener.onAdLoaded(ad);
                    }
                }

                @Override
                public void onAdShown(AbsAd ad) {
                    if (adsLoadListener != null) {
                        adsLoadListener.onAdShown(ad);
                    }
                }

                @Override
                public void onAdClicked(AbsAd ad) {
                    if (adsLoadListener != null) {
                        adsLoadListener.onAdClicked(ad);
                    }
                }

                @Override
                public void onAdClosed(AbsAd ad) {
                    if (adsLoadListener != null) {
                        adsLoadListener.onAdClosed(ad);
                    }
                }

                @Override
                public void onAdError(AbsAd ad) {
                    boolean success = false;
                    // The placement is looked up again when the error arrives, not captured at
                    // attach time. If the unit is no longer in the current list, indexOf gives -1
                    // and the error goes straight to the caller's listener.
                    AdPlacementInfo adPositionInfo = AdsConfig.getInstance().getAdPositionInfo(placementKey);
                    int index = adPositionInfo.optionAdUnit.indexOf(ad);
                    AdsLogger.verbose("ads", "attachAdView onAdError index:" + index + " placementKey:" + adPositionInfo
                            .placementKey);
                    // Fallback chain: this listener treats onAdError (a load failure) from a unit as the
                    // signal to attach the next unit in the list. With units [A, B, C], a call from A
                    // attaches B, and a call from B attaches C. A call from C gives index 2, and 2
                    // + 1 > 2, so it reaches the caller's listener instead.
                    if (index >= 0 && index + 1 <= adPositionInfo.optionAdUnit.size() - 1) {
                        attachAdView(context, adPositionInfo.optionAdUnit.get(index + 1), placementKey,
                                bannerContainer, adsLoadListener);
                        success = true;
                    }
                    if (!success) {
                        if (adsLoadListener != null) {
                            adsLoadListener.onAdError(ad);
                        }
                    }
                }

                // Without a caller listener, every ad is allowed to show.
                @Override
                public boolean shouldShowAd(AbsAd ad) {
                    if (adsLoadListener != null) {
                        return adsLoadListener.shouldShowAd(ad);
                    }
                    return true;
                }
            });

            // A banner that is already loaded reports onAdLoaded at once, since no new load event
            // may follow. It is then attached to the container.
            if (absAd instanceof AbsBannerAd) {
                AdsLogger.verbose(TAG, "attach banner ad:" + absAd);
                AbsBannerAd absBannerAd = (AbsBannerAd) absAd;
                try {
                    if (absBannerAd.isReady()) {
                        if (adsLoadListener != null) {
                            adsLoadListener.onAdLoaded(absBannerAd);
                        }
                    }
                    absBannerAd.showAds(context, bannerContainer);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions from the banner are swallowed in release builds. In non-release
                    // builds they surface as IllegalArgumentException.
                    if (!AdsManager.isRelease()) {
                        throw new IllegalArgumentException("showAds Exception!!!");
                    }
                }
            } else if (absAd instanceof AbsInterAd) {
                AdsLogger.verbose(TAG, "attach inter ad");
                AbsInterAd absInterAd = (AbsInterAd) absAd;
                absInterAd.requestAndShow(context);
            }
        }
    }

    /**
     * Fetches the ad config, sending the last applied version, and applies the response only when
     * its version is newer. The work runs on the IO schedulers from RxHelper, so the callbacks
     * fire after init has returned.
     */
    private static void loadServerConfig() {
        AdsLogger.verbose("begin to load config");
        if (!shouldLoadServerConfig()) {
            return;
        }
        // Version 0 is sent when nothing has been applied yet, so any positive server version
        // counts as newer.
        int localAdsConfigVersion = PrefsUtils.getInt(ADS_CONFIG_VERSION, 0);
        AdApi.config().fetchAdConfig(String.valueOf(localAdsConfigVersion)).compose(RxHelper
                .<CommonResponse>applyIoSchedulers()).subscribe(new
                CommonResponseSubscriber<CommonResponse>() {

                    @Override
                    public void onSuccess(CommonResponse response) {
                        AdsLogger.verbose(TAG, "load config server success :-)");
                        JMainConfig mainConfig = null;
                        LinkedTreeMap dataResponse = null;
                        // The data map is turned into JSON and parsed back so that it can be read
                        // as a typed JMainConfig.
                        if (response != null) {
                            AdsLogger.debug(response);
                            dataResponse = (LinkedTreeMap) response.getData();
                            AdsLogger.debug(dataResponse);
                            String config = JsonUtils.toJson(dataResponse);
                            AdsLogger.debug(config);
                            mainConfig = JsonUtils.fromJson(config, JMainConfig.class);
                            AdsLogger.debug(mainConfig);
                        }
                        AdsLogger.verbose(mainConfig);
                        // An empty config is logged as an expected outcome, for example when the
                        // server has nothing newer than the version sent.
                        if (mainConfig == null || mainConfig.getConfig() == null || mainConfig.getConfig().getAdConfig() ==
                                null) {
                            AdsLogger.verbose("load config from server, but config is empty, maybe you your local config version is same the server config version. local config version:" + localAdsConfigVersion);
                        } else {
                            int serverAdsConfigVersion = mainConfig.getConfigVersion();
                            // Worked case: with a stored version of 5, a server version of 5 is
                            // ignored, and 6 is stored and applied.
                            if (serverAdsConfigVersion <= localAdsConfigVersion) {
                                AdsLogger.verbose("this config version is too old, and not update local config");
                            } else {
                                // The new version is saved before the config is applied, so an
                                // error in the steps below will not cause the same version to be
                                // applied again.
                                PrefsUtils.putInt(ADS_CONFIG_VERSION, serverAdsConfigVersion);
                                JAdConfig adConfig = mainConfig.getConfig().getAdConfig();
                                AdsLogger.verbose(TAG, adConfig);
                                AdsManager.getInstance().updateConfigIfNeed(adConfig);

                                AdsLogger.verbose(dataResponse);
                                // The raw "config" map is persisted as it came, and appConfig is
                                // extracted from its nested "adConfig" entry as a JSON string.
                                LinkedTreeMap dataMap = (LinkedTreeMap) dataResponse.get("config");
                                ServerConfigLoader.saveConfigAsync(dataMap);
                                Log.e("aaaaaaa", ((LinkedTreeMap) dataMap.get("adConfig")).toString());
                                String appConfig = JsonUtils.toJson(((LinkedTreeMap) dataMap.get("adConfig")).get
                                        ("appConfig"));
                                ServerConfigLoader.getInstance().setAppConfig(appConfig);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        AdsLogger.warn(TAG, "load config from server failed :-(");
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Rate-limits the server fetch. The timestamp is written when the fetch is allowed, not when
     * it succeeds, so a failed fetch still waits a full interval.
     */
    private static boolean shouldLoadServerConfig() {
        boolean result;
        // -1 means fetch every time. No timestamp is read or written on that path.
        if (sLoadServerConfigInterval == -1) {
            result = true;
            AdsLogger.verbose(TAG, "load server ad every time, " +
                    "you can not load ad config every time by getLoadServerConfigInterval() in InitConfig");
        } else {
            long lastLoadTime = PrefsUtils.getLong(LAST_LOAD_SERVER_AD_CONFIG_TIME, 0L);
            long now = System.currentTimeMillis();

            // Worked case: with an interval of 3,600,000 ms, a last fetch at 1,000,000 and a
            // current time of 2,000,000, the gap of 1,000,000 is too short, and the log reports
            // 2600 s left.
            if ((now - lastLoadTime) > sLoadServerConfigInterval) {
                PrefsUtils.putLong(LAST_LOAD_SERVER_AD_CONFIG_TIME, now);
                result = true;
                AdsLogger.verbose(TAG, "load server ad config :-)");
            } else {
                result = false;
                AdsLogger.warn(TAG, "Load server ad config too frequently, not load this time. Will load ad config in "
                        + ((sLoadServerConfigInterval - (now - lastLoadTime)) / 1000) + "s");
            }
        }

        return result;
    }

    /**
     * True when the ad's placementKey is in NOT_AUTO_SEND_LTV_SHOW_EVENT, which stops
     * sendLTVAdClick from forwarding it. A null or empty list gives false, and null entries are
     * skipped.
     */
    private static boolean notAutoSendLtvShowEvent(AbsAd adInfo) {
        boolean result = true;
        if (NOT_AUTO_SEND_LTV_SHOW_EVENT == null || NOT_AUTO_SEND_LTV_SHOW_EVENT.length == 0) {
            result = false;
        } else {
            for (String key : NOT_AUTO_SEND_LTV_SHOW_EVENT) {
                if (key != null && key.equals(adInfo.placementKey)) {
                    AdsLogger.verbose(TAG, "not auto send show event to this position");
                    return true;
                }
            }
            result = false;
        }

        return result;
    }

    /**
     * Throws on a null InitConfig, and otherwise copies every setting and listener into static
     * fields. Later calls read those copies, so changing the InitConfig afterwards has no effect
     * on them.
     */
    private void initConfigFromInitConfig(InitConfig initConfig) {
        if (initConfig == null) {
            AdsLogger.info("initConfig is null");
            throw new RuntimeException("you must init InitConfig with InitConfig");
        }

        // sInitConfig has to be assigned before the AdsLogger line below, because isRelease reads
        // it. Before assignment isRelease would report release and disable logging.
        sInitConfig = initConfig;
        sAnalyzeListener = sInitConfig.getAnalyzeListener();
        sCrashReportListener = sInitConfig.getCrashReportListener();
        sLtvListener = sInitConfig.getLtvListener();
        SUPPORTED_POSITIONS = sInitConfig.getAdSupportedPosition();
        WHITE_LIST = sInitConfig.getWhiteListWithoutShowInterval();
        TEST_NO_ADS_BUT_SHOW_THESE_POSITION = sInitConfig.getTestNoAdsButShowThesePosition();
        POSITION_SPLASH_AD = sInitConfig.getPositionSplashAd();
        NOT_AUTO_SEND_LTV_SHOW_EVENT = sInitConfig.getNotAutoSendLtvShowEvent();
        isOnlyUseDefaultConfig = sInitConfig.isOnlyUseDefaultConfig();
        sTestDevice = sInitConfig.getTestDevice();
        sFbTestDevice = sInitConfig.getFbTestDevice();
        sLoadServerConfigInterval = sInitConfig.getLoadServerConfigInterval();

        // Logging is switched on only for non-release builds.
        AdsLogger.setEnabled(!isRelease());
        AdsLogger.verbose(TAG, "init initConfig success");
    }

    /**
     * Lets the InitConfig adjust an OkHttp request builder. Before init it does nothing.
     */
    public static void updateRequestBuilder(Request.Builder builder) {
        if (sInitConfig != null) {
            sInitConfig.updateRequestBuilder(builder);
        }
    }
}
