/*
 * Base type for one ad unit. It holds the placement, unit id, type, platform and priority read
 * from config, plus a listener and a requesting flag. Subclasses get type mapping, log text and
 * ordering by priority.
 */
package com.minovex.library.ads.bean;

import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.listeners.AdListener;

public abstract class AbsAd implements Comparable<AbsAd> {
    public static final String TAG = "ads";
    public String placementKey;
    public String adUnitId;
    public String adUnitType;
    public String adUnitPlatform;
    public int adUnitPriority;
    protected boolean mRequesting = false;
    protected AdListener mAdListener;

    public abstract boolean isReady();


    public int getAdType() {
        // Only these five strings map to a type; any other, such as nativeLarge or nativeMedium,
        // gives TYPE_UNKNOW.
        switch (adUnitType) {
            case "rect":
                return AdsManager.TYPE_RECT;
            case "native":
                return AdsManager.TYPE_NATIVE;
            case "interstitial":
                return AdsManager.TYPE_INTERSTITIAL;
            case "native_inter":
                return AdsManager.TYPE_NATIVE_INTER;
            case "banner":
                return AdsManager.TYPE_BANNER;
        }
        return AdsManager.TYPE_UNKNOW;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public boolean isRequesting() {
        return mRequesting;
    }

    /**
     * Clears the requesting flag and drops the listener, so later callbacks from this object reach
     * no one.
     */
    public void destroy() {
        mRequesting = false;
        setAdListener(null);
    }

    public String getAdLog() {
        return ": placementKey:" + placementKey + ", adUnitType:" + adUnitType + ", adUnitId:" + adUnitId;
    }


    @Override
    public int compareTo(AbsAd o) {
        // Orders by descending priority: comparing a unit of priority 5 to one of priority 2 gives
        // 2 - 5 = -3, so the higher one sorts first.
        return o.adUnitPriority - adUnitPriority;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("                obj:").append(super.toString()).append("\n");
        sb.append("                placementKey:").append(placementKey).append("\n");
        sb.append("                unitType:").append(adUnitType).append("\n");
        sb.append("                platform:").append(adUnitPlatform).append("\n");
        sb.append("                priority:").append(adUnitPriority).append("\n");
        sb.append("                unitId:").append(adUnitId);

        return sb.toString();

    }

}
