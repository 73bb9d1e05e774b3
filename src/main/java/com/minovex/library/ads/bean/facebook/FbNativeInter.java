/*
 * Presents a Facebook native ad as an interstitial-style view on top of AbsBannerAd. init creates
 * the NativeAd, attaches a listener and starts loading with all media cached, setting mRequesting.
 * On load the listener inflates ad_fb_native_inter, fills and registers its views through
 * initView, starts a roughly three-second countdown whose end reports the ad closed, and hands the
 * container to the base onAdLoaded. The cancel button stops the countdown and reports closed at
 * once. destroy cancels the timer, unregisters and destroys the NativeAd, and drops the inflated
 * view.
 */
package com.minovex.library.ads.bean.facebook;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.log.AdsLogger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.R;
import com.minovex.library.ads.bean.AbsBannerAd;
import com.minovex.library.util.StringUtils;
import com.minovex.library.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class FbNativeInter extends AbsBannerAd {
    @Override
    protected void init(final Context context, final ViewGroup container) {
        AdsLogger.verbose("ads", "FbNativeInter init");
        // Kept because the load callback and initView inflate the layout and build the
        // AdChoicesView later, outside this method.
        mContext = context;
        
        if (!StringUtils.isEmpty(AdsManager.getFbTestDevice())) {
            AdSettings.addTestDevice(AdsManager.getFbTestDevice());
        }
        
        mNativeAd = new NativeAd(context, adUnitId);
        mNativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors clear mRequesting and tell only mAdListener; no AdsManager failure event
                // is sent here.
                mRequesting = false;
                AdsLogger.verbose("ads", "FbNativeInter onError");
                
                if (mAdListener != null) {
                    mAdListener.onAdError(FbNativeInter.this);
                }
            }
            
            @Override
            public void onAdLoaded(Ad ad) {
                mRequesting = false;
                AdsLogger.verbose("ads", "FbNativeInter onAdLoaded");
                // A new parentless container is inflated on each successful load; initView must
                // run before the timer starts because onTick writes to mCountdownView, which
                // initView assigns.
                nativeAdContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ad_fb_native_inter, null);
                initView();
                // 3100 ms with 1000 ms ticks: the first tick sees about 3100 ms left and shows 3s,
                // then about 2100 gives 2s and 1100 gives 1s; the extra 100 ms keeps the first
                // division at 3 even if a few milliseconds pass before it runs.
                mTimer = new CountDownTimer(3100, 1000) {
                    public void onTick(long millisUntilFinished) {
                        mCountdownView.setText(String.format("%ss", String.valueOf((int) (millisUntilFinished / 1000))));
                    }
                    
                    // When the countdown ends the listener hears closed; the native ad itself
                    // stays alive until destroy.
                    public void onFinish() {
                        AdsLogger.verbose("ads", "FbNativeInter CountDownTimer onFinish");
                        
                        if (mAdListener != null) {
                            mAdListener.onAdClosed(FbNativeInter.this);
                        }
                    }
                };
                mTimer.start();
                // Called only after nativeAdContainer is inflated and filled, so getAdView returns
                // the finished view from here on.
                FbNativeInter.this.onAdLoaded(container);
            }
            
            @Override
            public void onAdClicked(Ad ad) {
                AdsLogger.verbose("ads", "FbNativeInter onAdClicked");
                
                if (mAdListener != null) {
                    mAdListener.onAdClicked(FbNativeInter.this);
                }
                
                AdsManager.sendLTVAdClick(FbNativeInter.this);
            }
            
            @Override
            public void onLoggingImpression(Ad ad) {
                AdsLogger.debug("ads", "ad logging impression" + getAdLog());
            }
        });
        // MediaCacheFlag.ALL asks the SDK to cache icon and media before onAdLoaded, so initView
        // can show them immediately.
        mNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        mRequesting = true;
    }
    
    /**
     * Needs nativeAdContainer and a loaded mNativeAd; each looked-up view is used without a null
     * check, so the layout must contain every one of these ids.
     */
    private void initView() {
        // 获取广告视图中的标题视图
        TextView title = ViewFinder.findView(nativeAdContainer, R.id.tv_title);
        MediaView nativeAdImage = ViewFinder.findView(nativeAdContainer, R.id.adMediaView);
        ViewGroup adRoot = ViewFinder.findView(nativeAdContainer, R.id.ad_root);
        ImageView icon = ViewFinder.findView(nativeAdContainer, R.id.img_icon);
        TextView desc = ViewFinder.findView(nativeAdContainer, R.id.tv_desc);
        Button cancel = ViewFinder.findView(nativeAdContainer, R.id.btn_no);
        Button submit = ViewFinder.findView(nativeAdContainer, R.id.btn_yes);
        ViewGroup clickView = ViewFinder.findView(nativeAdContainer, R.id.rl_content);
        mCountdownView = ViewFinder.findView(nativeAdContainer, R.id.tv_count_down);
        TextView action = ViewFinder.findView(nativeAdContainer, R.id.tv_action);
        
        // 显示icon
        NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), icon);
        
        // 显示title, desc, action
        title.setText(mNativeAd.getAdTitle());
        String adDesc = mNativeAd.getAdBody();
        
        // Falls back to the subtitle when the body is null or empty.
        if (TextUtils.isEmpty(adDesc)) {
            adDesc = mNativeAd.getAdSubtitle();
        }
        
        nativeAdImage.setNativeAd(mNativeAd);
        
        desc.setText(adDesc);
        action.setText(mNativeAd.getAdCallToAction());
        
        // 注册广告组件后才能点击
        List<View> clickableViews = new ArrayList<>();
        // Media, content area and yes button become clickable; the no button is left out so it
        // only closes.
        clickableViews.add(nativeAdImage);
        clickableViews.add(clickView);
        clickableViews.add(submit);
        // 调用 registerViewForInteraction 才可以进行点击。
        mNativeAd.registerViewForInteraction(adRoot, clickableViews);
        // Cancel stops the timer, so the listener hears closed once. It does not destroy the ad.
        cancel.setOnClickListener(view -> {
            mTimer.cancel();
            if (mAdListener != null) {
                mAdListener.onAdClosed(FbNativeInter.this);
            }
        });
        
        // Guarded so the AdChoicesView is created and inserted at index 0, ahead of adRoot's other
        // children, only the first time initView runs.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(mContext, mNativeAd, true);
            // 调用了 registerViewForInteraction 后将 addView 放到 registerViewForInteraction 后面调用
            adRoot.addView(adChoicesView, 0);
        }
        
        // The root is shown only after every view is bound and registered.
        adRoot.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void destroy() {
        super.destroy();
        detach();
        // Cancelling the timer keeps onFinish from reporting closed after teardown.
        if (mTimer != null) {
            mTimer.cancel();
        }
        
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
            mNativeAd.setAdListener(null);
            mNativeAd.destroy();
            mNativeAd = null;
        }
        
        // Dropping the container makes getAdView return null after destroy.
        nativeAdContainer = null;
    }
    
    @Override
    public View getAdView() {
        return nativeAdContainer;
    }
    
    private NativeAd mNativeAd;
    private Context mContext;
    private ViewGroup nativeAdContainer;
    private AdChoicesView adChoicesView;
    /**
     * Null until the first successful load; both the cancel button and destroy stop it.
     */
    private CountDownTimer mTimer;
    private TextView mCountdownView;
}
