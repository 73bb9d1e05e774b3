/*
 * Abstract configuration that a host app subclasses to drive the ads library: it supplies release
 * mode, ad positions, the splash position, the interval white list, optional listeners and request
 * tweaks. getNewObject turns a JAdUnitConfig into a new AdMob or Facebook ad object for the
 * built-in platforms, while newAdObject is left to the subclass for other platforms. isRelease
 * gates the test-device and default-config switches. The defaults here are empty arrays, null
 * listeners and an untouched request builder, so only the abstract members must be written.
 */
package com.minovex.library.ads;

import android.text.TextUtils;

import okhttp3.Request;

import com.minovex.library.ads.bean.AbsAd;
import com.minovex.library.ads.bean.admob.AdmobBanner;
import com.minovex.library.ads.bean.admob.AdmobInter;
import com.minovex.library.ads.bean.admob.AdmobNative;
import com.minovex.library.ads.bean.facebook.FbBanner;
import com.minovex.library.ads.bean.facebook.FbInter;
import com.minovex.library.ads.bean.facebook.FbNativeInter;
import com.minovex.library.ads.config.JAdUnitConfig;
import com.minovex.library.ads.listeners.AnalyzeListener;
import com.minovex.library.ads.listeners.CrashReportListener;
import com.minovex.library.ads.listeners.LtvListener;

public abstract class InitConfig {
    static final String BASE_URL = "http://api.example/";
    static final String TEST_BASE_URL = "http://test-api.example/";

    private static final String FILENAME = "config.json";
    private static final String ASSET_BASE_CONFIG = "config/" + FILENAME;


    /**
     * Matches the platform first, then the unit type; adUnitConfig itself must be non-null. For
     * example admob with nativeLarge gives AdmobNative, fb with native gives null because the fb
     * switch has no native case, and native_inter exists only for fb. An empty platform or type,
     * or any unmatched pair, returns null.
     */
    public final AbsAd getNewObject(JAdUnitConfig adUnitConfig) {
        if (TextUtils.isEmpty(adUnitConfig.adUnitPlatform)) return null;
        if (TextUtils.isEmpty(adUnitConfig.adUnitType)) return null;
        if (adUnitConfig.adUnitPlatform.equals("admob")) {
            switch (adUnitConfig.adUnitType) {
                case "rect":
                case "banner":
                    return new AdmobBanner();
                case "native":
                case "nativeMedium":
                case "nativeLarge":
                    return new AdmobNative();
                case "interstitial":
                    return new AdmobInter();

            }
        } else if (adUnitConfig.adUnitPlatform.equals("fb")) {
            switch (adUnitConfig.adUnitType) {
                case "banner":
                case "rect":
                    return new FbBanner();
                case "interstitial":
                    return new FbInter();
                case "native_inter":
                    return new FbNativeInter();

            }
        }
        return null;
    }

    /**
     * 自定义的新model，用来扩展其它平台的ACB的model
     *
     * @param adUnitConfig
     * @return 返回一个实例
     */
    public abstract AbsAd newAdObject(JAdUnitConfig adUnitConfig);

    public abstract boolean isRelease();

    public String getBaseUrl() {
        return BASE_URL;
    }

    public String getTestBaseUrl() {
        return TEST_BASE_URL;
    }

    /**
     * @return filename
     */
    public String getConfigFileName() {
        return FILENAME;
    }

    /**
     * @return filename with path
     */
    public String getAssetConfigFileNameWithPath() {
        return ASSET_BASE_CONFIG;
    }

    /**
     * Not final, so a subclass can return a device id; the release check comes first, so release
     * builds get null here.
     */
    public String getTestDevice() {
        if (isRelease()) {
            return null;
        }
        //fixme add your test device
        return null;
    }

    public String getFbTestDevice() {
        if (isRelease()) {
            return null;
        }
        //fixme add your test device
        return null;
    }

    public boolean isOnlyUseDefaultConfig() {
        if (isRelease()) {
            return false;
        }
        return false;
    }

    public abstract String[] getAdSupportedPosition();

    public abstract String getPositionSplashAd();

    public abstract String[] getWhiteListWithoutShowInterval();

    public AnalyzeListener getAnalyzeListener() {
        return null;
    }

    public CrashReportListener getCrashReportListener() {
        return null;
    }


    public LtvListener getLtvListener() {
        return null;
    }

    /**
     * Returns a new empty array rather than null, so callers can iterate without a null check;
     * getNotAutoSendLtvShowEvent does the same.
     */
    public String[] getTestNoAdsButShowThesePosition() {
        return new String[0];
    }

    public String[] getNotAutoSendLtvShowEvent() {
        return new String[0];
    }

    public long getLoadServerConfigInterval() {
        return -1;
    }

    /**
     * Hook on the OkHttp builder before the request is built; a subclass can add a header or
     * similar, and the default leaves the builder unchanged.
     */
    public void updateRequestBuilder(Request.Builder requestBuilder) {
        //do nothing
    }
}
