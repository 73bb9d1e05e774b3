/*
 * Shared base for interstitial ads that adds request throttling and a show gate to AbsAd. request
 * checks the requesting and ready state, the OS level and a retry cap before calling
 * initPlatformInterAdIfNeed and doRequestAd, which subclasses build on. shouldShowAds lets a
 * subclass's show decide. It needs a ready ad, the listener's consent, and either a white-listed
 * placement or enough time since the last show stored by onAdsShow.
 */
package com.minovex.library.ads.bean;

import android.content.Context;
import android.os.Build;

import com.common.log.AdsLogger;
import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.config.AdsConfig;
import com.minovex.library.util.PrefsUtils;

import java.util.Calendar;

public abstract class AbsInterAd extends AbsAd {
    protected static final String TAG = "ads";

    /**
     * Every instance uses this same preference key, so the show interval counts from the last
     * recorded show of any interstitial.
     */
    private String KEY_LAST_INTERSTITIAL_AD_SHOWING = "last_interstitial_ad_showing";

    //try get ad count;
    private int mGetAdTimes = 0;

    protected boolean mShowWhenReady = false;
    protected boolean mInited = false;

    protected abstract void initPlatformInterAdIfNeed(Context context);


    public abstract boolean show();

    protected boolean shouldShowAds() {
        AdsLogger.verbose(TAG, "try to show " + adUnitPlatform + " interstitial ads " + placementKey);
        if (!isReady()) {
            AdsLogger.verbose(TAG, " interstitial ads NOT ready, or is clicked in this browser life cycle, skip to show " + placementKey);
            return false;
        }
        AdsLogger.verbose(TAG, "listener:" + mAdListener);
        if (mAdListener != null) {
            if (!mAdListener.shouldShowAd(this)) {
                AdsLogger.verbose(TAG, "ad blocked, not showing: " + adUnitPlatform + "interstitial ads " + placementKey);
                return false;
            }
        }

        //check should not showing ads

        if (AdsManager.getWhiteListWithoutShowInterval() != null) {
            // A white-listed placement skips the interval check below, but it has already passed
            // the readiness and listener checks above.
            String[] list = AdsManager.getWhiteListWithoutShowInterval();
            for (String item : list) {
                if (item.equals(placementKey)) {
                    return true;
                }
            }
        }

        long lastShowTime = PrefsUtils.getLong(KEY_LAST_INTERSTITIAL_AD_SHOWING, 0L);
        Calendar lastShowCalendar = Calendar.getInstance();
        lastShowCalendar.setTimeInMillis(lastShowTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Example: with interAdShowDuration 30000 and a last show at T, at T+20000 the shifted
        // time T-10000 is not after T, so no show; at T+40000 it is T+10000, and the ad shows.
        // With no stored value, the default 0 lets the first show pass.
        calendar.add(Calendar.MILLISECOND, -AdsConfig.getInstance().interAdShowDuration);
        if (calendar.after(lastShowCalendar)) {
            AdsLogger.verbose(TAG, "interstitial ads is ready, show it " + placementKey);
            return true;
        } else {
            AdsLogger.verbose(TAG, "should not show ads ,interAdShowDuration is " + AdsConfig.getInstance().interAdShowDuration / 1000, " s, last show time  is" + lastShowCalendar.getTime());
        }

        return false;
    }


    public void request(Context context) {
        AdsLogger.verbose(TAG, "request " + adUnitPlatform + " interstitial ads, count=" + mGetAdTimes + " for placementKey:" + placementKey);
        if (isRequesting()) {
            AdsLogger.info(TAG, adUnitPlatform + " inter ads is requesting, skip requesting. placementKey = " + placementKey);
            return;
        }

        if (isReady()) {
            AdsLogger.info(TAG, adUnitPlatform + " inter ads is ready, skip requesting.");
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            AdsLogger.info(TAG, "play service does't support request insterstitial ads on android 2.1/2.2");
            return;
        }

        // The count rises in doRequestAd and passes this check at values 0 to 10, so at most 11
        // requests run; destroy does not reset it.
        if (mGetAdTimes > 10) {
            AdsLogger.verbose(TAG, "retry 10 times for " + adUnitPlatform + " interstitial, skip load");
            return;
        }

        initPlatformInterAdIfNeed(context);
        doRequestAd();
    }

    /**
     * Counts the attempt and marks the ad as requesting, so request skips repeat calls until
     * mRequesting is cleared, as destroy does.
     */
    protected void doRequestAd() {
        AdsLogger.verbose(TAG, "doRequestAd platform:" + adUnitPlatform + " placementKey:" + placementKey);
        mGetAdTimes++;
        mRequesting = true;
    }


    protected void onAdsShow() {
        PrefsUtils.putLong(KEY_LAST_INTERSTITIAL_AD_SHOWING, System.currentTimeMillis());
    }

    public void requestAndShow(Context context) {
        if (isReady()) {
            show();
        } else {
            // When mInited is already true, neither a request nor the show-when-ready flag is set.
            if (!mInited) {
                request(context);
                mShowWhenReady = true;
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        mShowWhenReady = false;
        mInited = false;
    }
}
