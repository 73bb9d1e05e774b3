/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * the native ad loader. loadAd hands the placeholder ad on the main looper to the app-install
 * listener (or, without one, the content listener), or reports onAdFailedToLoad when
 * stubads.StubAds.failAdmob is set.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import stubads.StubAds;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * This stub ignores the request, unlike AdMob, which sends its targeting with the load.
     */
    public void loadAd(AdRequest request) {
        StubAds.post(() -> {
            AdListener listener = builder.adListener;
            if (StubAds.failAdmob) {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
                return;
            }
            // With both listeners set, this stub always delivers an app-install ad, unlike AdMob,
            // which may deliver either kind.
            if (builder.installListener != null) {
                builder.installListener.onAppInstallAdLoaded(new NativeAppInstallAd(listener));
            } else if (builder.contentListener != null) {
                builder.contentListener.onContentAdLoaded(new NativeContentAd(listener));
            }
        });
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * This stub ignores the options, unlike AdMob, which applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
