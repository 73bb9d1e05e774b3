/*
 * Process-wide entry point that holds the promotion config and hands out promoted apps. init must
 * run first: it stores the application context and package name, opens the "promotion" preferences
 * shared with PlacementRecorder, and loads the cached config. It then fetches a fresh config; on
 * success it replaces the config, saves it and broadcasts "NewConfig". Until that happens,
 * showSplash and getPromotions work from the cached config, and before init they report failure or
 * null.
 */
package com.minovex.promotion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.log.AdsLogger;
import com.google.gson.Gson;
import com.minovex.promotion.data.AppSelector;
import com.minovex.promotion.data.ConfigStore;
import com.minovex.promotion.data.PromotionClient;
import com.minovex.promotion.model.AppModel;
import com.minovex.promotion.model.Config;
import com.minovex.promotion.view.PromotionActivity;

import java.util.ArrayList;

public class Promoter {

    private Context context;
    private String packageName;

    private PromotionCallback callback;
    private Config config;

    private PlacementRecorder recorder;

    private SharedPreferences preferences;

    private static Promoter instance;

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static Promoter getInstance() {
        if (instance == null) {
            synchronized (Promoter.class) {
                if (instance == null) {
                    instance = new Promoter();
                }
            }
        }
        return instance;
    }

    private Promoter() {

    }

    public void init(Application application, String pkgName, String versionName, int versionCode, boolean debug) {
        this.context = application;
        this.packageName = pkgName;
        preferences = application.getSharedPreferences("promotion", Context.MODE_PRIVATE);
        // Loads the cached config so promotions are available before the network fetch returns, or
        // if it fails.
        config = ConfigStore.loadConfig();
        recorder = new PlacementRecorder(preferences);
        // The callback may run after init returns, so config can change between later calls to
        // showSplash or getPromotions.
        PromotionClient.getInstance().fetchPromotions(application, pkgName, versionName, versionCode, debug,
                new PromotionClient.Callback() {

                    @Override
                    public void onSuccess(Config newConfig) {
                        config = newConfig;
                        ConfigStore.saveConfig(config);
                        // Views showing promotions (PromoterView) reload from the new config.
                        PromotionBroadcastManager.getInstance(context).sendBroadcast(new Intent("NewConfig"));
                        AdsLogger.log("Promoter", config);
                    }

                    @Override
                    public void onError(Throwable error) {
                        AdsLogger.log("Promoter", error);
                        // On a failed fetch, the config goes back to whatever is in the cache,
                        // which may be null.
                        config = ConfigStore.loadConfig();
                    }
                });
    }

    /**
     * Runs its checks in order: init done, activity still alive, network up, config has items. The
     * first failing check calls onFailure and returns, so the callback fires at most once per call
     * here.
     */
    public void showSplash(Activity activity, PromotionCallback callback) {

        if (TextUtils.isEmpty(packageName)) {
            AdsLogger.warn("Promoter", "PackageName is null !");
            callback.onFailure(new Throwable("PackageName is null !"));
            return;
        }

        if (activity.isFinishing()) {
            AdsLogger.warn("Promoter", "activity is finishing !");
            callback.onFailure(new Throwable("activity is finishing !"));
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            AdsLogger.warn("Promoter", "No Network !");
            callback.onFailure(new Throwable("No Network !"));
            return;
        }

        if (config == null || config.items == null || config.items.size() == 0) {
            AdsLogger.warn("Promoter", "Config is null !");
            callback.onFailure(new Throwable("Config is null !"));
            return;
        }

        // The callback is kept only when every check passes, so getCallback returns the one from
        // the latest call that got this far.
        this.callback = callback;
        // Chooses an app for the "splash" placement. If one is found, it starts PromotionActivity
        // with that app as the "app_model" extra. If none is found, the caller gets onFailure.
        AppModel appModel = AppSelector.selectApp(activity, config, "splash");
        if (appModel != null) {
            Intent intent = new Intent(activity, PromotionActivity.class);
            intent.putExtra("app_model", appModel);
            activity.startActivity(intent);
            return;
        }

        AdsLogger.warn("Promoter", "appModel is null ,skip !");
        callback.onFailure(new Throwable("appModel is null ,skip !"));
    }

    /**
     * Returns null before init or when the config has no items. Otherwise it returns AppSelector's
     * list for the placement.
     */
    public ArrayList<AppModel> getPromotions(String placement) {
        if (TextUtils.isEmpty(packageName)) {
            AdsLogger.warn("Promoter", "PackageName is null !");
            return null;
        }

        if (config == null || config.items == null || config.items.size() == 0) {
            AdsLogger.warn("Promoter", "Config is null !");
            return null;
        }

        return AppSelector.getAppModels(config, placement);
    }

    public Context getContext() {
        return context;
    }

    public PromotionCallback getCallback() {
        return callback;
    }

    public PlacementRecorder getRecorder() {
        return recorder;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Reuses the Gson instance owned by PromotionClient.
     */
    public Gson getGson() {
        return PromotionClient.getInstance().getGson();
    }

    public interface PromotionCallback {
        void onClose();

        void onReady(AppModel appModel);

        void onFailure(Throwable throwable);

        void onClick(AppModel appModel);
    }
}
