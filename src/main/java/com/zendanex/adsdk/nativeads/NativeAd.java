package com.zendanex.adsdk.nativeads;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad of any source ("XM", "FB", "AM"), also the handle of a loaded interstitial. The source
 * and the slot (oid) it was loaded for route later calls back to the loader that made it. Kept
 * with identity equality, since loaders use it as a map key.
 */
public class NativeAd {
    private String title;
    private String description;
    private String iconUrl;
    private String callToAction;
    /** Image URL by size ("1200x628"); never null. */
    private Map<String, String> creatives = new HashMap<>();
    /** Where a tap on an XM ad leads. */
    private String clickUrl;
    private String adSource;
    private String oid;
    private Map<String, String> extras = new HashMap<>();
    private transient com.facebook.ads.NativeAd nativeAd;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public Map<String, String> getCreatives() {
        return creatives;
    }

    public void setImageUrls(Map<String, String> imageUrls) {
        this.creatives = imageUrls;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setSource(String source) {
        this.adSource = source;
    }

    public String getOid() {
        return oid;
    }

    /** The slot is the oid the ad was loaded for. */
    public String getSlotId() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public com.facebook.ads.NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(com.facebook.ads.NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /** A short description for logs. */
    public String getAdInfo() {
        return adSource + "/" + oid + " " + title;
    }
}
