/*
 * Talks to one remote server for two jobs: loading house ads tagged XM, as native ads or
 * interstitials, and loading app-wall sections and images. Every network call runs on a shared
 * cached thread pool. Ad and section results are posted through HandlerUtils's handler, while
 * image results are handed over directly on the pool thread. Interstitials follow load, then show:
 * the interstitial loadAd records the ad with its listener in a static map, and showAd checks that
 * map, stores the ad in showing and starts InterstitialActivity. Native ads get click handling and
 * show/click tracking from registerView, which unregisterView or releaseAd undoes.
 */
package com.zendanex.adsdk.nativeads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrara.pluto.util.AdCallbacks;
import com.zalrara.pluto.util.AdEventTracker;
import com.zendanex.adsdk.post.PostWrapper;
import com.zendanex.adsdk.utils.HandlerUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the house-ad ("XM") and app-list server: native and interstitial XM ads, and the
 * Koala wall's app lists with their images. Network work runs in the background; ad and list
 * results come back on the main thread, images on the background thread.
 */
public class AppLoader implements NativeAdLoader {
    static final String BASE_URL = "http://api.zendanex.example/koala/";
    /**
     * A cached pool adds threads on demand, so several loads and image fetches can run at once and
     * finish in any order.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();
    private static AppLoader instance;
    /** Loaded XM interstitials and who hears of their show. */
    static final Map<NativeAd, AdListeners.InterstitialAdListener> interstitials = new HashMap<>();
    /** The interstitial being opened, taken by InterstitialActivity. */
    static NativeAd showing;
    /**
     * Remembers which view got a click listener for each ad, so unregisterView can detach it.
     */
    private final Map<NativeAd, View> views = new HashMap<>();
    private final Context context;

    public AppLoader(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first callers share one instance. Contexts passed later are
     * ignored; the first one is kept for launching activities.
     */
    public static synchronized AppLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AppLoader(context);
        }
        return instance;
    }

    /** Loads one XM native ad for the slot. */
    @Override
    public void loadAd(NativeAdRequest.AdRequestSetting setting, final AdListeners.AdLoadListener listener) {
        loadAds(setting, new AdListeners.AdLoaderCallback() {
            @Override
            public void onLoaded(String slotId, List<NativeAd> ads) {
                // The request asks for one ad, and loadAds reports success only for a non-empty
                // list, so index 0 exists.
                AdCallbacks.notifyLoaded(listener, ads.get(0));
            }

            @Override
            public void onFailed(String errorInfo, int errorCode) {
                AdCallbacks.notifyLoadFailed(listener, errorInfo, errorCode);
            }
        }, 1, false);
    }

    /** Loads one XM interstitial; showAd opens it. */
    public void loadAd(NativeAdRequest.AdRequestSetting setting, final AdListeners.InterstitialAdListener listener) {
        loadAds(setting, new AdListeners.AdLoaderCallback() {
            @Override
            public void onLoaded(String slotId, List<NativeAd> ads) {
                // Recording the listener makes the ad showable, because showAd refuses ads missing
                // from this map.
                interstitials.put(ads.get(0), listener);
                AdCallbacks.notifyInterstitialLoaded(listener, ads.get(0));
            }

            @Override
            public void onFailed(String errorInfo, int errorCode) {
                AdCallbacks.notifyInterstitialLoadFailed(listener, errorInfo, errorCode);
            }
        }, 1, true);
    }

    /** Asks the server for up to count XM ads of the setting's slot; an empty answer fails. */
    public void loadAds(final NativeAdRequest.AdRequestSetting setting, final AdListeners.AdLoaderCallback callback,
            final int count, final boolean interstitial) {
        // The slot is read on the caller's thread, stamped on each returned ad, and passed back to
        // onLoaded.
        final String slot = setting.getOid();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<NativeAd> ads = null;
                String error = null;
                try {
                    // Example: slot "home", count 1 and interstitial true request
                    // ads?slot=home&count=1&size=<image size>&type=interstitial. Only the slot is
                    // URL-encoded, and the TypeToken maps the JSON array to NativeAd objects.
                    ads = GSON.fromJson(PostWrapper.get(BASE_URL + "ads?slot=" + URLEncoder.encode(slot, "UTF-8")
                            + "&count=" + count + "&size=" + setting.getImageSize()
                            + "&type=" + (interstitial ? "interstitial" : "native")),
                            new TypeToken<List<NativeAd>>() { }.getType());
                    // A null result (empty body) or an empty list counts as failure, so onLoaded
                    // always gets at least one ad.
                    if (ads == null || ads.isEmpty()) {
                        error = "no xm ad for slot " + slot;
                    } else {
                        for (NativeAd ad : ads) {
                            // Tagging each ad with XM and its slot lets later show and click
                            // events carry the slot through getOid.
                            ad.setSource("XM");
                            ad.setOid(slot);
                        }
                    }
                } catch (Exception e) {
                    // Network and JSON errors land here and become the failure text.
                    error = "xm ad load failed, " + e.getMessage();
                }
                // These are copied into final locals so the posted runnable can capture them.
                final List<NativeAd> result = ads;
                final String failure = error;
                // Both outcomes go through one handler post, so the callback runs on the handler's
                // thread and not on the pool thread.
                HandlerUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onFailed(failure, 1001);
                        } else {
                            callback.onLoaded(slot, result);
                        }
                    }
                });
            }
        });
    }

    /** Opens a loaded XM interstitial full screen. */
    public void showAd(NativeAd nativeAd, AdListeners.AdOpenListener listener) {
        // Only ads loaded through the interstitial loadAd are in the map. Any other ad gets a
        // failure message through the same onShown callback.
        if (!interstitials.containsKey(nativeAd)) {
            AdCallbacks.notifyOpenResult(listener, "xm interstitial ad not loaded");
            return;
        }
        // The ad is stored in a static field so InterstitialActivity can pick it up after launch;
        // each showAd overwrites the previous value.
        showing = nativeAd;
        context.startActivity(new Intent(context, InterstitialActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // "Shown" is reported as soon as the launch is requested, before the activity appears.
        AdCallbacks.notifyOpenResult(listener, "XM InterstitialAd is shown.");
    }

    /** A tap on the view opens the ad's link and reports the click. */
    @Override
    public void registerView(final NativeAd nativeAd, View view, final AdListeners.AdViewListener listener) {
        // Registering the same ad again replaces its map entry with the new view.
        views.put(nativeAd, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens before the click is reported and tracked; if startActivity
                // throws, neither happens.
                openUrl(nativeAd.getClickUrl());
                AdCallbacks.notifyClicked(listener, "xm ad clicked > " + nativeAd.getTitle());
                AdEventTracker.track(context, "ad_click", nativeAd.getOid(), "0", "click", nativeAd.getExtras());
            }
        });
        // The show event is tracked once per registerView call, at registration time, not when the
        // view becomes visible.
        AdEventTracker.track(context, "ad_show", nativeAd.getOid(), "0", "show", nativeAd.getExtras());
    }

    @Override
    public void unregisterView(NativeAd nativeAd) {
        // Removing the entry drops the loader's reference to the view; an ad that was never
        // registered is a no-op.
        View view = views.remove(nativeAd);
        if (view != null) {
            view.setOnClickListener(null);
        }
    }

    @Override
    public void releaseAd(NativeAd nativeAd) {
        // Releasing only detaches the view's click listener and reference.
        unregisterView(nativeAd);
    }

    @Override
    public void prepareAd(NativeAd nativeAd) {
    }

    @Override
    public void setAdStateListener(NativeAd nativeAd, AdListeners.AdOpenListener listener) {
    }

    /** Loads a section of the app wall: its title and apps. */
    public void load(final AppData.AppInfo section, final AppLoaderListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: section type "list" with index 2 requests apps?type=list&index=2;
                    // the parsed section carries its title and child apps.
                    final AppData.AppInfo info = GSON.fromJson(PostWrapper.get(BASE_URL + "apps?type=" + section.type
                            + "&index=" + section.index), AppData.AppInfo.class);
                    HandlerUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaded(info, info.apps);
                        }
                    });
                } catch (final Exception e) {
                    // Load failures also reach the listener on the handler's thread, as the
                    // exception's toString text.
                    HandlerUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e.toString());
                        }
                    });
                }
            }
        });
    }

    /** Loads an image; onImageLoaded gets it on the background thread. */
    public void loadImage(final String url, final AppLoaderListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = PostWrapper.getBytes(url);
                    // The bitmap and any error go to the listener on the pool thread, so it must
                    // post UI work itself. Undecodable bytes give a null bitmap rather than
                    // onError.
                    listener.onImageLoaded(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                } catch (Exception e) {
                    listener.onError(e.toString());
                }
            }
        });
    }

    /** Opens an app's store page. */
    public void openApp(AppData.AppInfo app, Callbacks.StringCallback callback) {
        try {
            openUrl(app.url);
            // Success is reported with the url only after startActivity returns. Any exception,
            // such as no app for the url, goes to onFailure instead.
            callback.onSuccess(app.url);
        } catch (Exception e) {
            callback.onFailure(e.toString());
        }
    }

    void openUrl(String url) {
        // NEW_TASK is always added because the stored context is whichever one was passed at
        // construction, and it need not be an Activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * One listener object serves both section loads and image loads, so it receives onError from
     * either.
     */
    public interface AppLoaderListener {
        void onLoaded(AppData.AppInfo info, List<AppData.AppInfo> apps);

        void onError(String error);

        void onImageLoaded(Bitmap bitmap);
    }
}
