/*
 * Analytics callbacks for string, int and ad events; InitConfig supplies none by default.
 */
package com.minovex.library.ads.listeners;

import com.minovex.library.ads.bean.AbsAd;

public interface AnalyzeListener {
    void onStringEvent(String category, String action, String label);

    void onIntEvent(String key, int value);

    void onAdEvent(AbsAd absAd, String action);

    void onAdTrack(AbsAd absAd, String track);
}
