/*
 * Sets up the app process: attachBaseContext installs MultiDex, then onCreate stores the
 * application context in a static field, applies the theme, loads install-tracking data when some
 * exists and runs initSdks. initSdks starts a fixed sequence of attribution, analytics,
 * crash-reporting and ad libraries. The static getVersionName and getVersionCode read a
 * PackageInfo that is fetched once through appContext and then cached, so they need onCreate to
 * have set appContext first.
 */
package fortuna.fortune.cookie.clairvoyant.psychic.horoscope.oracle;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import com.altamob.sdk.AltamobAdSDK;
import com.common.log.AdsLogger;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.zalrara.pluto.ads.AdManager;
import com.minovex.library.ads.AdsManager;
import com.minovex.promotion.Promoter;
import com.bralavo.api.SDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.install.tracker.InstallData;
import com.install.tracker.InstallTracker;

import daily.horoscope.util.stats.ActivityTracker;
import daily.horoscope.common.helper.Analytics;
import daily.horoscope.config.AdInitConfig;
import daily.horoscope.date.DateFormatter;
import daily.horoscope.util.PrefsUtils;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

import java.util.Date;

public class App extends Application {
    private static boolean initialized = false;
    public static boolean debugEnabled = false;
    public static boolean crashReportingEnabled = false;
    /**
     * Null until onCreate runs; loadPackageInfo dereferences it, so the version helpers cannot be
     * used before then.
     */
    public static Context appContext;

    public static boolean getInitialized() {
        return initialized;
    }
    public static void setInitialized(boolean initialized) {
        App.initialized = initialized;
    }

    /**
     * Filled on first use by loadPackageInfo and kept for the rest of the process, so the package
     * manager is queried only once.
     */
    private static PackageInfo packageInfo;
    private InstallData installData;

    private static ActivityTracker activityTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initSdks, whose getVersionCode and getVersionName calls reach
        // loadPackageInfo and would fail on a null appContext.
        appContext = getApplicationContext();
        appContext.setTheme(R.style.Theme_Horoscope);

        // installData is loaded only when hasInstallData returns true, and otherwise stays null.
        // SDK setup runs on every launch.
        if (InstallTracker.hasInstallData(this)) {
            installData = InstallTracker.loadInstallData(this);
        }
        initSdks();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes held in secondary dex files can load during SDK setup.
        MultiDex.install(this);
    }

    private void initSdks() {
        // -1 marks a first run with empty preferences. The version code and install date are
        // written only then, so later upgrades keep the values from the first install.
        if (PrefsUtils.getLong("install_version_code", -1L) == -1L) {
            PrefsUtils.putLong("install_version_code", getVersionCode());
            PrefsUtils.putString("install_date_string_LTV", DateFormatter.format(new Date(System.currentTimeMillis()), "yy_MM_dd"));
        }

        // A failure here is caught and reported, so the remaining SDK setup below still runs.
        try {
            Promoter.getInstance().init(this, getPackageName(), getVersionName(), getVersionCode(), true);
        } catch (Exception e) {
            AdsLogger.e("Promoter", "get promoter error");
            CrashReport.postCatchedException(e);
        }

        FacebookSdk.sdkInitialize(appContext);
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        Analytics.init(appContext);

        // Reading ConfigStrings.primaryKey triggers ConfigStrings class initialization, which
        // builds every key field declared there, not just this one.
        AdsLogger.d("bugly", "BuildConfig.BUGLY_ID: " + ConfigStrings.primaryKey);
        CrashReport.initCrashReport(getApplicationContext(), ConfigStrings.primaryKey, false);

        activityTracker = new ActivityTracker();
        activityTracker.init(0);
        // Registered after init so that activities created from now on report their lifecycle
        // events to the tracker.
        registerActivityLifecycleCallbacks(activityTracker);

        AdsLogger.setEnabled(false);

        AdManager.init(this);

        SDK.init(this, "YOUR_BRALAVO_APP_ID", "YOUR_BRALAVO_APP_KEY");
        AltamobAdSDK.getInstance().init(getApplicationContext());
        AdsManager.getInstance().init(this, new AdInitConfig());
        // Depends on the AdsManager init on the line above having run first.
        AdsManager.requestAdBackground(this, "splashV2");
    }


    /**
     * Lazily fetches this app's own PackageInfo with flags 0. Later calls return at once because
     * the field is already set.
     */
    private static void loadPackageInfo() {
        if (packageInfo == null) {
            try {
                packageInfo = appContext.getPackageManager().getPackageInfo(
                        appContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // Querying the app's own package name is not expected to fail, so the checked
                // exception is rethrown unchecked instead of being handled.
                throw new RuntimeException(
                        "NameNotFoundException when querying own package. Should not happen", e);
            }
        }
    }

    public static String getVersionName() {
        loadPackageInfo();
        return packageInfo.versionName;
    }

    public static int getVersionCode() {
        loadPackageInfo();
        return packageInfo.versionCode;
    }
}
