/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, 4.x API), not served here:
 * the native ad. loadAd reports the placeholder ad (title, body, call to action, icon and cover
 * URLs of the stand-in server) on the main looper, or an error when stubads.StubAds.failFacebook
 * is set. A click on a registered view reports clicked.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import stubads.StubAds;

public class NativeAd implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private AdListener listener;
    private boolean loaded;
    private final List<View> registered = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StubAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (StubAds.failFacebook) {
                listener.onError(this, new AdError(1001, "No fill"));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public void loadAd(MediaCacheFlag flag) {
        loadAd();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return loaded ? StubAds.TITLE : null;
    }

    public String getAdBody() {
        return loaded ? StubAds.BODY : null;
    }

    public String getAdSubtitle() {
        return loaded ? StubAds.BODY : null;
    }

    public String getAdCallToAction() {
        return loaded ? StubAds.CALL_TO_ACTION : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image(StubAds.ICON_URL) : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image(StubAds.COVER_URL) : null;
    }

    /** The view and every view inside it report a click. */
    public void registerViewForInteraction(View view) {
        registered.add(view);
        StubAds.setClick(view, v -> clicked());
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View v : clickableViews) {
            registered.add(v);
            v.setOnClickListener(c -> clicked());
        }
    }

    private void clicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    public void unregisterView() {
        for (View v : registered) {
            StubAds.setClick(v, null);
        }
        registered.clear();
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image != null) {
            StubAds.loadImage(image.getUrl(), view);
        }
    }
}
