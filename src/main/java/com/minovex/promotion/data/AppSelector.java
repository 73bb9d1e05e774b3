package com.minovex.promotion.data;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.minovex.promotion.PlacementRecorder;
import com.minovex.promotion.Promoter;
import com.minovex.promotion.model.AppModel;
import com.minovex.promotion.model.Config;

import java.util.ArrayList;

public class AppSelector {

    /** The config's apps that belong to the placement, in config order. */
    public static ArrayList<AppModel> getAppModels(Config config, String placement) {
        ArrayList<AppModel> apps = new ArrayList<>();
        for (AppModel app : config.items) {
            if (app.placements != null && app.placements.contains(placement)) {
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * The placement's app that is not installed yet and was shown least often there (the counts
     * PromotionActivity records); the first such app on a tie; null when none is left.
     */
    public static AppModel selectApp(Activity activity, Config config, String placement) {
        PlacementRecorder recorder = Promoter.getInstance().getRecorder();
        AppModel selected = null;
        int least = Integer.MAX_VALUE;
        for (AppModel app : getAppModels(config, placement)) {
            if (isInstalled(activity, app.packageName)) {
                continue;
            }
            int count = recorder.getCount(placement, app.url, app.image);
            if (count < least) {
                least = count;
                selected = app;
            }
        }
        return selected;
    }

    private static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
