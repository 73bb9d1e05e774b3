/*
 * Lets an app load native ads for one placement and wire clicks on its own views. The constructor
 * sets up an AdLoader2 and adapts its results to the public AdListener, handing each callback to
 * SdkManager.post, and loadAd starts a request. registerView attaches one shared click handler to
 * the views. The handler opens the ad's link, adds the ad to the exclusion cache and sends a click
 * stat, with click start and end callbacks before and after.
 */
package com.bralavo.nativeads.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bralavo.ad.model.AdCacheEntry;
import com.bralavo.ad.model.AdResult;
import com.bralavo.ad.request.AdLoader2;
import com.bralavo.ad.request.MobConstants;
import com.bralavo.ad.request.SdkManager;
import com.bralavo.api.Ad;
import com.bralavo.api.AdError;
import com.bralavo.api.AdListener;

import java.util.List;

/** Native ads of one placement: loads them through AdLoader2 and handles clicks on their views. */
public class NativeAds {
    private final Context context;
    private final AdLoader2 loader;
    private AdListener listener;

    public NativeAds(Context context, String placementId, int count) {
        this.context = context;
        loader = new AdLoader2(context, placementId, false);
        loader.setAdCount(count);
        loader.setListener(new com.bralavo.ad.request.AdListener() {
            @Override
            public void onSuccess(final AdResult result) {
                SdkManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the posted task runs, not when the load ends,
                        // so a listener set or cleared in between is the one used. With no
                        // listener the result is dropped.
                        if (listener == null) {
                            return;
                        }
                        // An answer with no ads is reported as a load error with the message "no
                        // fill", never as onAdLoaded with an empty list.
                        if (result.getAds().isEmpty()) {
                            listener.onLoadError(new AdError("no fill"));
                        } else {
                            listener.onAdLoaded(result.getAds());
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String reason) {
                SdkManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadError(new AdError(reason));
                        }
                    }
                });
            }
        });
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loader.load(false);
    }

    /**
     * A click on any of clickViews opens the ad's click URL, records the click and keeps the ad
     * out of the next requests (the exclusion cache).
     */
    public void registerView(final Ad ad, View adView, List<View> clickViews) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClickStart(ad);
                    listener.onAdClicked(ad);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getClickUrl()));
                // Needed because the stored context may be an application context, which cannot
                // start an activity outside a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The entry carries the click time as its timestamp. It is equal to any other
                // entry with the same ad id.
                SdkManager.getAdCache().add(new AdCacheEntry(ad.getId(), ad.getPackageName(),
                        System.currentTimeMillis()));
                SdkManager.getInstance().saveAdStat(ad.getId(), MobConstants.ACTION_CLICK);
                if (listener != null) {
                    listener.onAdClickEnd(ad);
                }
            }
        };
        // Only the views in clickViews get the handler, so an empty list leaves the ad
        // unclickable.
        for (View view : clickViews) {
            view.setOnClickListener(onClick);
        }
    }
}
