/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * a native ad of any format. A click on one of its registered asset views reports
 * onAdLeftApplication to the loader's AdListener.
 */
package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;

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

    void clicked() {
        if (listener != null) {
            listener.onAdLeftApplication();
        }
    }

    public void destroy() {
        listener = null;
    }
}
