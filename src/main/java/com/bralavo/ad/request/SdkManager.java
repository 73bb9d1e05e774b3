/*
 * Process-wide singleton that holds the SDK's context and credentials, the list of installed
 * non-system packages, and a static ad cache that AdLoader2 reads. init keeps the application
 * context, stores the credentials both in fields and in preferences, refreshes the cache manager
 * and marks the SDK initialized. The credential getters reload from preferences when a field is
 * empty. refreshAdCache prunes the shared cache: it keeps entries whose package name is in the
 * package list, plus other entries stamped within the last five days, and then saves the result.
 * post and postDelayed run work on the main thread.
 */
package com.bralavo.ad.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralavo.ad.manager.AdCacheManager;
import com.bralavo.ad.manager.AdStatsManager;
import com.bralavo.ad.model.AdCacheEntry;
import com.bralavo.ad.util.DeviceInfo;
import com.common.log.AdsLogger;
import com.bralavo.ad.util.PrefsUtils;
import com.bralavo.ad.util.store.AppIdStore;
import com.bralavo.api.SDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class SdkManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SdkManager instance;
    Context context;
    String appId;
    private String appKey;
    private String extraConfig;
    /**
     * Bound to the main Looper when the singleton is built, so posted runnables run on the main
     * thread whatever the caller's thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by registerPackage or getPackageNames. refreshAdCache keeps cached entries whose
     * package name appears here.
     */
    public static List<String> nonSystemPackages = new CopyOnWriteArrayList<String>();
    /**
     * Becomes FLAG_ON only as the last step of init, so isInitialized stays false if init returns
     * early or throws.
     */
    private static int initState = MobConstants.FLAG_OFF;

    public static int sdkChannel = MobConstants.FLAG_ON;

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * getAdCache hands out this same set, so callers see later changes. refreshAdCache may replace
     * it with a loaded set when it is empty.
     */
    public static CopyOnWriteArraySet<AdCacheEntry> adCache = new CopyOnWriteArraySet<>();

    public static Set<AdCacheEntry> getAdCache() {
        return adCache;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * When the field is null or empty, the value is read from preferences through the stored
     * context, so init or setContext must have run first.
     */
    public final String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = PrefsUtils.getString(context, "com.bralavo", "appid", "");
        }
        return appId;
    }
    private void setAppId(String appId) {
        this.appId = appId;
        PrefsUtils.putString(context, "com.bralavo", "appid", appId);
    }

    public final String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            appKey = PrefsUtils.getString(context, "com.bralavo", "appkey", "");
        }
        return appKey;
    }

    private void setAppKey(String appKey) {
        this.appKey = appKey;
        PrefsUtils.putString(context, "com.bralavo", "appkey", appKey);
    }

    /**
     * A null context returns before anything is stored, leaving the SDK uninitialized. Only the
     * application context is kept. The credentials go to the same preference file and keys that
     * the getters read back.
     */
    public final void init(Context context, String appId, String appKey) {
        if (context == null) return;
        // Device info is gathered here only when SDK.SPEED_INIT is false.
        if (!SDK.SPEED_INIT) {
            DeviceInfo.loadDeviceInfo(context);
        }
        AdsLogger.d("SDKContext", "init");
        this.context = context.getApplicationContext();
        this.appId = appId;
        PrefsUtils.putString(this.context, "com.bralavo", "appid", appId);
        this.appKey = appKey;
        PrefsUtils.putString(this.context, "com.bralavo", "appkey", appKey);
        this.startWorkerThread();
        AdCacheManager.getInstance(this.context).refresh();
        AppIdStore.saveAppId(this.context, this.appId);
        initState = MobConstants.FLAG_ON;
    }

    private void startWorkerThread() {
        new Thread(new Runnable() {
            public void run() {
            }
        }).start();
    }

    /**
     * Adds a name only if it is not already present, so duplicates are ignored.
     */
    public static void registerPackage(String packageName) {
        if (nonSystemPackages == null) {
            nonSystemPackages = new CopyOnWriteArrayList<String>();
        }
        if (!nonSystemPackages.contains(packageName)) {
            nonSystemPackages.add(packageName);
        }
    }

    /**
     * With needRefresh, the method re-queries the package manager and refills the shared list.
     * Without it, a non-empty list is returned as is, and a null or empty one is rebuilt. The
     * shared static list itself is returned, not a copy. Any exception yields null.
     */
    public final List<String> getPackageNames(boolean needRefresh) {
        List<String> ret = null;
        try {
            if (needRefresh) {
                List<PackageInfo> packageInfos = this.context.getPackageManager().getInstalledPackages(0);
                if (nonSystemPackages == null) {
                    nonSystemPackages = new ArrayList<String>();
                }
                // a refresh re-reads the list instead of appending it a second time
                nonSystemPackages.clear();
                for (int i = 0; i < packageInfos.size(); ++i) {
                    PackageInfo info = packageInfos.get(i);
                    // ANDing with FLAG_SYSTEM gives either 0 or that bit, so this test keeps only
                    // apps whose system bit is clear.
                    if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        nonSystemPackages.add(info.packageName);
                    }
                }
                ret = nonSystemPackages;
            } else if (nonSystemPackages != null && nonSystemPackages.size() > 0) {
                ret = nonSystemPackages;
            } else {
                nonSystemPackages = new ArrayList<String>();
                List<PackageInfo> packageInfos = this.context.getPackageManager().getInstalledPackages(0);

                for (int i = 0; i < packageInfos.size(); ++i) {
                    PackageInfo info = packageInfos.get(i);
                    if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        nonSystemPackages.add(info.packageName);
                    }
                }
                ret = nonSystemPackages;
            }
        } catch (Exception e) {
            AdsLogger.e("SDKContext", "get package info list error");
            ret = null;
        }
        return ret;
    }

    public final void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public final void postDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * The cache manager is refreshed before the stat is saved.
     */
    public final void saveAdStat(String adId, int action) {
        AdCacheManager.getInstance(context).refresh();
        AdStatsManager.getInstance(this.context).save(adId, action);
    }

    /**
     * Returns distinct IDs in set order, or null when the cache is empty or an unexpected error
     * occurs. AdLoader2 treats both outcomes as "no IDs from memory".
     */
    public static List<Long> getAdIdList() {
        try {
            if (adCache == null || adCache.size() <= 0) {
                return null;
            }
            Iterator<AdCacheEntry> iterator = adCache.iterator();
            List<Long> list = new ArrayList<>();
            while (iterator.hasNext()) {
                AdCacheEntry entry = iterator.next();
                try {
                    Long adId = Long.valueOf(entry.getAdId());
                    if (!list.contains(adId)) {
                        list.add(adId);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return list;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Synchronized on the singleton, so two refreshes cannot interleave.
     */
    public final synchronized void refreshAdCache() {
        try {
            // 1. load
            if (adCache == null || adCache.size() <= 0) {
                // Storage is loaded only when memory holds nothing. The read uses the appId field
                // as stored, without the preference fallback that getAppId applies.
                adCache = AdCacheHelper.getInstance(context).loadAdCache(appId);
            }
            if (adCache == null || adCache.size() == 0) {
                return;
            }
            CopyOnWriteArraySet<AdCacheEntry> newAdCache = new CopyOnWriteArraySet<AdCacheEntry>();
            // 2. check install state
            Iterator<AdCacheEntry> iterator = adCache.iterator();
            while (iterator.hasNext()) {
                try {
                    AdCacheEntry entry = iterator.next();
                    // When the package list is empty, no entry passes this step, and survival
                    // depends only on the age check below.
                    if (nonSystemPackages != null && nonSystemPackages.size() > 0) {
                        for (int i = 0; i < nonSystemPackages.size(); i++) {
                            String pkg = nonSystemPackages.get(i);
                            if (pkg.equals(entry.getPackageName())) {
                                // A matching entry gets a fresh timestamp, so it always passes the
                                // five-day age check on a later refresh.
                                entry.setTimestamp(System.currentTimeMillis());
                                newAdCache.add(entry);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AdsLogger.e("SDKContext", "remove list error");
                }
            }
            // 3. check expire
            if (adCache != null) {
                for (AdCacheEntry entry : adCache) {
                    if (!newAdCache.contains(entry)) {
                        // Five days is 5·24·60·60·1000 = 432,000,000 ms, computed as a long. For
                        // example, an entry stamped four days ago is kept and one stamped six days
                        // ago is dropped.
                        if (entry.getTimestamp() > System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000L) {
                            newAdCache.add(entry);
                        }
                    }
                }
            }
            // The same set object is cleared and refilled rather than swapped, so references from
            // getAdCache see the pruned contents.
            if (adCache != null) {
                adCache.clear();
            }
            if (newAdCache.size() > 0) {
                adCache.addAll(newAdCache);
            }
            // Saved even when pruning left the set empty.
            AdCacheHelper.getInstance(context).saveAdCache(adCache);
        } catch (Throwable e) {
            AdsLogger.e("SDKContext", "refresh ad cache error " + e);
        }
    }

    /**
     * Unlike refreshAdCache, an empty cache is not written. Errors are swallowed.
     */
    public final void saveAdCache() {
        try {
            if (adCache == null || adCache.size() <= 0) {
                return;
            }
            AdCacheHelper.getInstance(context).saveAdCache(adCache);
        } catch (Throwable e) {
        }
    }

    public static boolean isInitialized() {
        return initState == MobConstants.FLAG_ON;
    }
}
