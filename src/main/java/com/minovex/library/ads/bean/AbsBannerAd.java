/*
 * Shared base for banner-style ads that place a platform view into a caller's ViewGroup. showAds
 * either lets the subclass's init build and load the view for that container, or attaches a view
 * that already exists. onAdLoaded marks the ad loaded and attaches it to the given container or
 * the remembered one. attach arbitrates through the container's tag, which holds the AbsAd
 * currently shown there; only a unit of the same placement with equal or higher priority replaces
 * it. destroy hides and empties the remembered container and resets the loaded state.
 */
package com.minovex.library.ads.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.common.log.AdsLogger;
import com.minovex.library.ads.AdsManager;

public abstract class AbsBannerAd extends AbsAd {

    private ViewGroup mParent;
    private boolean mAdsLoaded = false;

    @Override
    public boolean isReady() {
        return mAdsLoaded;
    }


    public void setParent(ViewGroup parent) {
        mParent = parent;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the tag frees the container, so the next ad attached there faces no priority
        // check.
        if (mParent != null) {
            mParent.setVisibility(View.GONE);
            mParent.removeAllViews();
            mParent.setTag(null);
            mParent = null;
        }
        mAdsLoaded = false;
    }

    /**
     * The listener gets onAdLoaded before attach can fire onAdShown. Subclasses report a load
     * only through this method, never to mAdListener themselves, so it is heard once.
     */
    protected void onAdLoaded(ViewGroup parent) {
        AdsLogger.debug(TAG, "ad load" + getAdLog() + ", adContainer:" + parent);
        mAdsLoaded = true;
        if (mAdListener != null) {
            mAdListener.onAdLoaded(this);
        }
        attach(parent != null ? parent : mParent);
    }

    protected abstract void init(Context context, ViewGroup parent);


    /**
     * Always returns true; whether anything becomes visible depends on the load state and the
     * checks in attach.
     */
    public boolean showAds(Context context, ViewGroup parent) {
        if (getAdView() == null) {
            init(context, parent);
        } else {
            attach(parent);
        }
        return true;
    }


    private void attach(ViewGroup parent) {
        if (parent == null) {
            AdsLogger.error(TAG, "container is null ,not attach");
            return;
        }
        // Kept so that a load finishing later attaches here and destroy empties this container.
        setParent(parent);
        AdsLogger.error(TAG, "try to attach " + adUnitType + " " + adUnitPlatform + " " + placementKey);
        if (!mAdsLoaded) {
            AdsLogger.error(TAG, "ad not loaded");
            return;
        }
        if (getAdView() == null) {
            AdsLogger.error(TAG, "adView is null, not attach");
            return;
        }
        if (!canShowView()) {
            AdsLogger.error(TAG, "can not show view, the view contain something null");
            return;
        }

        // The tag must only ever hold an AbsAd set by attach, since it is cast without a check.
        // Example: a shown priority of 3 against this unit's 2 keeps the shown ad and only makes
        // the container visible, while this unit at 3 or 4 replaces it.
        Object tag = parent.getTag();
        if (tag != null) {
            AbsAd showedModel = (AbsAd) tag;
            // A different placement already owns this container, so this unit leaves it alone.
            if (!showedModel.placementKey.equals(placementKey)) {
                AdsLogger.error(TAG, placementKey + " try to attach " + adUnitType + ", and " + showedModel.placementKey + " attached");
                return;
            }
            if (showedModel.adUnitPriority > adUnitPriority) {
                AdsLogger.error(TAG, placementKey + " try to attach " + adUnitType + ", and " + showedModel.adUnitPlatform + " priority is higher: " + showedModel.adUnitPriority + ", current priority is:" + adUnitPriority);
                parent.setVisibility(View.VISIBLE);
                return;
            } else if (showedModel.adUnitPriority == adUnitPriority) {
                AdsLogger.error(TAG, "equal ads found:" + showedModel.adUnitPriority + " platform:" + showedModel.adUnitPlatform);
            } else {
                AdsLogger.error(TAG, "lower ads found:" + showedModel.adUnitPriority + " platform:" + showedModel.adUnitPlatform);
            }
        }
        // The view is first removed from any previous container, since Android allows a view only
        // one parent and addView would otherwise throw.
        detach();
        AdsLogger.error(TAG, "=====================attach " + adUnitType + " " + adUnitPlatform + " placementid:" + adUnitId);
        parent.removeAllViews();
        parent.addView(getAdView());
        parent.setVisibility(View.VISIBLE);
        // Tagging records this unit as the shown one for the next attach on this container.
        parent.setTag(this);
        AdsManager.sendAdsEvent(this, "show");
        AdsManager.sendLTVAdImpression(this);
        if (mAdListener != null) {
            mAdListener.onAdShown(this);
        }
        AdsLogger.error(TAG, "=========================attach end==========================");

    }

    /**
     * 如果在attach的时候需要检查View中的一些内容，比如文字广告，可以在attach之前检查。
     * 比如原生广告，如果不符合规范就不要显示。
     *
     * @return true 显示View，false不显示View
     */
    protected boolean canShowView() {
        return true;
    }

    protected abstract View getAdView();

    protected void detach() {
        AdsLogger.error(TAG, "try to detach " + adUnitType + " " + adUnitPlatform);
        View view = getAdView();
        if (view != null && view.getParent() != null) {
            AdsLogger.error(TAG, "detach " + adUnitType + " " + adUnitPlatform);
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }


}
