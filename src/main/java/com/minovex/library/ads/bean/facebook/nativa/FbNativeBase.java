/*
 * Loads a Facebook native ad for one ad unit and binds its title, body, call-to-action, media and
 * icon into a layout that a subclass supplies. init creates the NativeAd and attaches a listener.
 * On load, that listener runs inflateView before onAdLoaded, so the view fields are filled before
 * the base class hears the ad is ready. mRequesting is set in init and cleared on either load or
 * error. Subclasses provide the root view and the AdChoices container, and may override the
 * typeface, background, layout-param and inflate-complete hooks. destroy detaches the SDK object
 * and drops every view reference.
 */
package com.minovex.library.ads.bean.facebook.nativa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.log.AdsLogger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.minovex.library.util.CollectionUtils;
import com.minovex.library.util.TypefaceUtils;
import com.minovex.library.util.StringUtils;
import com.minovex.library.util.ViewFinder;
import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.R;
import com.minovex.library.ads.bean.AbsBannerAd;
import com.minovex.library.ads.config.AdsConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class FbNativeBase extends AbsBannerAd {

    /**
     * Set in init and nulled by destroy; the load callback checks it, so a load that finishes
     * after destroy binds nothing.
     */
    NativeAd mNativeAd;
    private ViewGroup mAdView;
    private Button actionBtn;
    private TextView titleTv;

    @Override
    protected void init(Context context, final ViewGroup parent) {
        mRequesting = true;
        // The test device is registered only when one is configured, and before the ad object is
        // created.
        if (!StringUtils.isEmpty(AdsManager.getFbTestDevice())) {
            AdSettings.addTestDevice(AdsManager.getFbTestDevice());
        }
        mNativeAd = new NativeAd(context, adUnitId);
        mNativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(final Ad ad, final AdError adError) {
                onAdError(adError);
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                if (mNativeAd != null) {
                    // Binding happens before the load is reported, so getAdView and canShowView
                    // already see the filled views.
                    inflateView(mNativeAd, parent, context);
                    FbNativeBase.this.onAdLoaded(parent);
                }
            }

            @Override
            public void onAdClicked(final Ad ad) {
                FbNativeBase.this.onAdClicked();
            }


            @Override
            public void onLoggingImpression(final Ad ad) {
                AdsLogger.debug("ads", "ad logging impression" + getAdLog());
            }
        });
        // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media as part of this load.
        mNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        AdsLogger.info("ads", "fb native ad load" + getAdLog());
    }

    @Override
    public View getAdView() {
        // Null until an ad has loaded and been inflated, and null again after destroy.
        return mAdView;
    }

    @Override
    protected void onAdLoaded(final ViewGroup parent) {
        // The request flag is cleared before delegating to the base class.
        mRequesting = false;
        super.onAdLoaded(parent);
    }

    @Override
    public void destroy() {
        super.destroy();
        // clearAd must run while mNativeAd still holds the ad; nulling it first would leave the
        // SDK object registered.
        clearAd(mNativeAd);
        mNativeAd = null;
        mAdView = null;
        actionBtn = null;
        titleTv = null;
    }

    /**
     * Failure path: the request flag is cleared, the listener (if any) is notified, and a failure
     * event carrying the SDK message and code is reported.
     */
    void onAdError(final AdError adError) {
        mRequesting = false;
        AdsLogger.error("ads", "fb native ad load error" + getAdLog() + ", errorMessage:" + adError.getErrorMessage());
        if (mAdListener != null) {
            mAdListener.onAdError(this);
        }
        AdsManager.sendAdsFaildEvent(this, adError.getErrorMessage() + " code:" + adError.getErrorCode());
    }

    /**
     * Each click reaches the listener and is reported twice: as a "click" event and as an LTV
     * click.
     */
    protected void onAdClicked() {
        AdsLogger.info("ads", "fb native ad clock" + getAdLog());
        if (mAdListener != null) {
            mAdListener.onAdClicked(this);
        }
        AdsManager.sendAdsEvent(this, "click");
        AdsManager.sendLTVAdClick(this);
    }

    private void clearAd(final NativeAd nativeAd) {
        if (nativeAd != null) {
            // The listener is removed before teardown, so no further SDK callbacks reach this
            // object.
            nativeAd.setAdListener(null);
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
    }

    private void inflateView(final NativeAd nativeAd, final ViewGroup parent, final Context context) {
        AdsLogger.info("ads", "fb native ad inflate" + getAdLog());
        // parent may be null; that choice decides which completion hook runs at the end.
        setParent(parent);

        mAdView = getRootView(context, parent);
        // Any lookup returns null when the layout lacks that id, and every later use checks for
        // this. Title and button are kept in fields for canShowView and childClick.
        titleTv = ViewFinder.findView(mAdView, R.id.adTitleTv);
        actionBtn = ViewFinder.findView(mAdView, R.id.adActionBtn);
        final TextView descTv = ViewFinder.findView(mAdView, R.id.adDescTv);
        final MediaView mediaView = ViewFinder.findView(mAdView, R.id.adMediaView);
        final CircleImageView iconImg = ViewFinder.findView(mAdView, R.id.adIconImg);

        if (titleTv != null && getTitleTypeface() != null) {
            titleTv.setTypeface(getTitleTypeface());
        }

        if (actionBtn != null) {
            actionBtn.setText(nativeAd.getAdCallToAction());
            if (getActionBtnTypeface() != null) {
                actionBtn.setTypeface(getActionBtnTypeface());
            }
            // The default background comes from the colour name held in AdsConfig.
            if (getActionBtnDrawable(context) != null) {
                actionBtn.setBackgroundDrawable(getActionBtnDrawable(context));
            }
        }

        if (descTv != null) {
            descTv.setText(nativeAd.getAdBody());
        }
        if (titleTv != null) {
            titleTv.setText(nativeAd.getAdTitle());
        }

        if (mediaView != null) {
            // The cover image is checked only for logging; the media view takes its content from
            // setNativeAd.
            mediaView.setBackgroundColor(Color.WHITE);
            NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
            if (adCoverImage != null) {
                AdsLogger.debug("ads", "adCoverImage is not null");
                if (adCoverImage.getUrl() != null) {
                    AdsLogger.debug("ads", "url is not null");
                }
            } else {
                AdsLogger.debug("ads", "adCoverImage is null");
            }
            mediaView.setNativeAd(nativeAd);
        }

        if (iconImg != null) {
            final NativeAd.Image adIcon = nativeAd.getAdIcon();
            // The icon is loaded only for a non-empty URL. A Glide exception is reported and
            // swallowed so binding continues.
            if (adIcon != null && !StringUtils.isEmpty(adIcon.getUrl())) {
                try {
                    Glide.with(context).load(adIcon.getUrl()).into(iconImg);
                } catch (Exception e) {
                    e.printStackTrace();
                    AdsManager.postException(e);
                }
            }
        }

        // Only views present in the layout become click targets, with mAdView registered as the
        // container; the root's own click listener is then cleared.
        ArrayList<View> clickableListView = new ArrayList<>();
        if (titleTv != null) {
            clickableListView.add(titleTv);
        }
        if (actionBtn != null) {
            clickableListView.add(actionBtn);
        }
        if (descTv != null) {
            clickableListView.add(descTv);
        }
        if (mediaView != null) {
            clickableListView.add(mediaView);
        }
        if (iconImg != null) {
            clickableListView.add(iconImg);
        }
        if (!CollectionUtils.isEmpty(clickableListView)) {
            nativeAd.registerViewForInteraction(mAdView, clickableListView);
            mAdView.setOnClickListener(null);

        }
        final ViewGroup adChoiceContainer = getAdChoiceContainer(mAdView);
        if (adChoiceContainer != null) {
            // The AdChoices badge is added only when the subclass returns a container for it.
            final AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            adChoiceContainer.addView(adChoicesView);
        }

        final NativeAd.Image adIcon = nativeAd.getAdIcon();
        if (adIcon != null) {
            // Only the icon object is checked, so the hook can receive a null or empty URL.
            fetchIconUrl(adIcon.getUrl());
        }

        final ImageView picAboveImg = ViewFinder.findView(mAdView, R.id.adPicAbove);
        if (picAboveImg != null) {
            picAboveImg.setVisibility(View.VISIBLE);
        }

        // With no parent, the optional default params replace the inflated ones (null keeps them)
        // and the no-parent hook runs; otherwise onInflateComplete runs.
        if(parent==null){
            if(getDefaultLayoutParams()!=null) {
                mAdView.setLayoutParams(getDefaultLayoutParams());
            }
            onInflateCompleteWithOutParent(context, mAdView);
        }else {
            onInflateComplete(context,mAdView);
        }

    }

    protected void onInflateComplete(Context context, ViewGroup adView) {
    }

    protected void onInflateCompleteWithOutParent(Context context, ViewGroup adView) {
    }

    protected Drawable getActionBtnDrawable(final Context context) {
        return context.getResources().getDrawable(AdsConfig.getInstance().getActionBgResId());
    }

    protected Typeface getActionBtnTypeface() {
        return TypefaceUtils.getDefaultTypeface();
    }

    protected Typeface getTitleTypeface() {
        // Null leaves the title with the layout's own typeface.
        return null;
    }

    protected abstract ViewGroup getRootView(final Context context, final ViewGroup parent);

    /**
     * Null leaves the inflated params unchanged.
     */
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return null;
    }

    protected abstract ViewGroup getAdChoiceContainer(final View adView);

    protected void fetchIconUrl(final String iconUrl) {
    }

    protected ArrayList<View> getClickableListView(final ViewGroup parent) {
        return null;
    }

    /**
     * Blocks showing when a present button or title ended up with empty text, e.g. an ad with no
     * call-to-action. Views missing from the layout do not block it.
     */
    @Override
    protected boolean canShowView() {
        boolean canShow = true;
        if (actionBtn != null && StringUtils.isEmpty(actionBtn.getText())) {
            canShow = false;
            AdsLogger.error("ads", "actionBtn is empty");
        }
        if (titleTv != null && StringUtils.isEmpty(titleTv.getText())) {
            canShow = false;
            AdsLogger.error("ads", "titleTv is empty");
        }
        return canShow;
    }

    @SuppressLint("NewApi")
    protected void childClick() {
        if (actionBtn != null) {
            actionBtn.callOnClick();
        }
    }
}
