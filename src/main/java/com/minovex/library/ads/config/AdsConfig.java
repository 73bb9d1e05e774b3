/*
 * Process-wide ad settings, built from a parsed JAdConfig. init resets the singleton and copies
 * the global settings. For each supported, enabled placement it then builds an AdPlacementInfo
 * with ad objects sorted by AbsAd order; delegating placements get no units of their own. Callers
 * read placements by key and the action-button background by colour name.
 */
package com.minovex.library.ads.config;

import android.text.TextUtils;

import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.R;
import com.minovex.library.ads.bean.AbsAd;

import java.util.ArrayList;
import java.util.Collections;

public class AdsConfig {


    /**
     * Set once init finishes; clear does not reset it.
     */
    private static boolean sInited = false;

    private static AdsConfig gInstance = null;
    private String actionButtonBackground = null;
    public ArrayList<AdPlacementInfo> adsInfo = new ArrayList<>();
    public boolean donotShowAdFirstTime;
    public int interAdShowDuration;
    /**
     * Default wait until init copies the global value over it.
     */
    public int splashAdWaitTime = 3000;
    public int testNoAdPercentage = 0;

    private AdsConfig() {

    }

    public static AdsConfig getInstance() {
        // Created lazily on first call; the same instance is used for the life of the process.
        if (gInstance == null) gInstance = new AdsConfig();
        return gInstance;
    }


    public AdPlacementInfo getAdPositionInfo(String key) {
        for (AdPlacementInfo adPlacementInfo : this.adsInfo) {
            // A null key throws NullPointerException. With duplicate keys the first match wins; an
            // unknown key gives null.
            if (key.equals(adPlacementInfo.placementKey)) {
                return adPlacementInfo;
            }
        }
        return null;
    }

    public static boolean isInited() {
        return sInited;
    }

    public static void init(JAdConfig adsConfig) {

        AdsConfig.clear();
        // clear may return without creating the instance, so this call makes sure gInstance exists
        // before updateGlobalConfig dereferences it.
        AdsConfig.getInstance();
        updateGlobalConfig(adsConfig);
        for (JPlacementAdsConfig jPlacementAdsConfig : adsConfig.placementAdsConfig) {
            // Placements the manager does not support are skipped entirely.
            if (!AdsManager.isSupportedPosition(jPlacementAdsConfig.placementKey)) continue;
            AdPlacementInfo placementInfo = new AdPlacementInfo();
            // Only the exact string "true" enables a placement; "TRUE", an empty string or null
            // all disable it, and it is then skipped.
            placementInfo.placementEnable = !TextUtils.isEmpty(jPlacementAdsConfig.placementEnable)
                    && jPlacementAdsConfig.placementEnable.equals("true");
            if (!placementInfo.placementEnable) continue;
            placementInfo.placementKey = jPlacementAdsConfig.placementKey;
            placementInfo.delegatePlacementKey = jPlacementAdsConfig.delegatePlacementKey;
            // Delegating placements are still listed, so lookups find them, but their unit list
            // stays empty.
            AdsConfig.getInstance().adsInfo.add(placementInfo);
            if (!TextUtils.isEmpty(placementInfo.delegatePlacementKey)) {
                continue;
            }
            for (JAdUnitConfig jAdUnitConfig : jPlacementAdsConfig.optionAdUnits) {
                AbsAd absAd = AdsManager.getInstance().newAdObject(jAdUnitConfig);
                // Units for which the manager builds no ad object are dropped.
                if (absAd == null) continue;

                // The id is overridden only when non-empty; otherwise the ad object keeps whatever
                // id newAdObject gave it.
                if (!TextUtils.isEmpty(jAdUnitConfig.adUnitId)) {
                    absAd.adUnitId = jAdUnitConfig.adUnitId;
                }
                absAd.adUnitPlatform = jAdUnitConfig.adUnitPlatform;
                absAd.placementKey = placementInfo.placementKey;
                absAd.adUnitPriority = jAdUnitConfig.adUnitPriority;
                absAd.adUnitType = jAdUnitConfig.adUnitType;
                placementInfo.optionAdUnit.add(absAd);
            }
            // Candidate order is whatever AbsAd.compareTo defines.
            Collections.sort(placementInfo.optionAdUnit, AbsAd::compareTo);
        }

        sInited = true;
    }

    public int getActionBgResId() {

        // A null or empty name gives the default background, and unknown names fall through the
        // switch to the same default.
        if (TextUtils.isEmpty(actionButtonBackground)) {
            return R.drawable.bg_ad_action_button;
        } else {
            switch (actionButtonBackground) {
                case "orange":
                    return R.drawable.bg_ad_action_button_orange;
                case "yellow":
                    return R.drawable.bg_ad_action_button_yellow;
                case "rose":
                    return R.drawable.bg_ad_action_button_rose;
                case "purple":
                    return R.drawable.bg_ad_action_button_purple;
                case "brown":
                    return R.drawable.bg_ad_action_button_brown;
                case "blue":
                    return R.drawable.bg_ad_action_button_blue;

            }
        }
        return R.drawable.bg_ad_action_button;
    }

    private static void updateGlobalConfig(JAdConfig adsConfig) {
        // All four values are copied unconditionally, so a splashAdWaitTime of 0 replaces the 3000
        // default.
        gInstance.donotShowAdFirstTime = adsConfig.globalAdsConfig.notShowAdFirstInstall;
        gInstance.interAdShowDuration = adsConfig.globalAdsConfig.interAdShowDuration;
        gInstance.splashAdWaitTime = adsConfig.globalAdsConfig.splashAdWaitTime;
        gInstance.testNoAdPercentage = adsConfig.globalAdsConfig.testNoAdPercentage;
        AdsManager.disableAdForTestIfNeed();
    }

    private static void clear() {
        // Nothing is reset when no placements are loaded; otherwise only the list and
        // interAdShowDuration are cleared, because the other globals are overwritten right after.
        if (gInstance == null || gInstance.adsInfo.size() == 0) {
            return;
        }
        gInstance.interAdShowDuration = 0;
        gInstance.adsInfo.clear();
    }

}
