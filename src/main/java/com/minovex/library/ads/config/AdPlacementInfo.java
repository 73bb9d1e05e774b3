/*
 * Holds one configured placement: its key, whether it is enabled, its candidate ad objects in
 * priority order, and an optional key of another placement it delegates to. The delegate is looked
 * up in AdsConfig at each call.
 */
package com.minovex.library.ads.config;

import android.text.TextUtils;

import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.bean.AbsAd;

import java.util.ArrayList;

public class AdPlacementInfo {
    public String placementKey;
    public boolean placementEnable;
    public ArrayList<AbsAd> optionAdUnit = new ArrayList<>();
    public String delegatePlacementKey;

    public boolean isInterPositionInfo() {
        // Uses the delegate's first unit when the delegate resolves. A missing delegate falls back
        // to this placement's own list, which init leaves empty for delegating placements, giving
        // false.
        if (!TextUtils.isEmpty(delegatePlacementKey)) {
            AdPlacementInfo adPlacementInfo = getDelegatePlacementInfo();
            if (adPlacementInfo != null) {
                return adPlacementInfo.optionAdUnit.size() > 0 ? adPlacementInfo.optionAdUnit.get(0).getAdType() == AdsManager.TYPE_INTERSTITIAL : false;
            }
        }
        return optionAdUnit.size() > 0 ? optionAdUnit.get(0).getAdType() == AdsManager.TYPE_INTERSTITIAL : false;
    }

    /**
     * Returns this when there is no delegate key; returns null when the delegate key is not among
     * the loaded placements.
     */
    public AdPlacementInfo getDelegatePlacementInfo() {
        if (!TextUtils.isEmpty(delegatePlacementKey))
            return AdsConfig.getInstance().getAdPositionInfo(delegatePlacementKey);
        return this;
    }
}
