/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * a native ad of any format, holding the placeholder ad's texts and images. A click on one of
 * its registered asset views reports onAdLeftApplication to the loader's AdListener.
 */
package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

import stubads.StubAds;

public abstract class NativeAd {
    public static class Image {
        private final Uri uri;

        Image(String url) {
            uri = Uri.parse(url);
        }

        public Uri getUri() {
            return uri;
        }
    }

    private AdListener listener;

    NativeAd(AdListener listener) {
        this.listener = listener;
    }

    public CharSequence getHeadline() {
        return StubAds.TITLE;
    }

    public CharSequence getBody() {
        return StubAds.BODY;
    }

    public CharSequence getCallToAction() {
        return StubAds.CALL_TO_ACTION;
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(new NativeAd.Image(StubAds.COVER_URL));
    }

    void clicked() {
        if (listener != null) {
            listener.onAdLeftApplication();
        }
    }

    public void destroy() {
        listener = null;
    }
}
