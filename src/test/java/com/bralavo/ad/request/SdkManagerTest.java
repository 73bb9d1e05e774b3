/*
 * Checks how SDK.init and the ad cache refresh treat the ad cache, which lives both in a static
 * list in SdkManager and as JSON in shared preferences under a key built from the app id. setUp
 * empties the static list so each test starts from what it writes itself. One test seeds
 * preferences and expects init to load them, and the other seeds the list and expects refresh to
 * prune it and write the result back.
 */
package com.bralavo.ad.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.bralavo.ad.manager.AdCacheManager;
import com.bralavo.ad.model.AdCacheEntry;
import com.bralavo.api.SDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkManagerTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The static cache outlives a test, so it is cleared before the next one reads it.
        SdkManager.adCache.clear();
        prefs = app.getSharedPreferences("com.bralavo", 0);
    }

    @Test
    public void initStoresCredentialsAndLoadsTheCache() {
        // One JSON entry stored under the app's key; init is expected to turn its string id "8"
        // into the Long 8.
        prefs.edit().putString("adcache_app1", "[{\"adId\":\"8\",\"packageName\":\"com.x\",\"timestamp\":"
                + System.currentTimeMillis() + "}]").apply();

        SDK.init(app, "app1", "key1");

        assertEquals("app1", prefs.getString("appid", null));
        assertEquals("key1", prefs.getString("appkey", null));
        assertEquals(Collections.singletonList(8L), SdkManager.getAdIdList());
    }

    @Test
    public void refreshKeepsInstalledAndYoungEntriesAndDropsTheRest() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Registers the package with the shadow package manager, so the refresh sees it as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        SDK.init(app, "app1", "key1");
        long now = System.currentTimeMillis();
        // Entry 1 is installed but 30 days old, entry 2 is not installed and one day old, and
        // entry 3 is not installed and six days old.
        SdkManager.getAdCache().addAll(Arrays.asList(
                new AdCacheEntry("1", "com.example.installed", now - 30 * DAY),
                new AdCacheEntry("2", "com.example.gone", now - DAY),
                new AdCacheEntry("3", "com.example.gone", now - 6 * DAY)));

        AdCacheManager.getInstance(app).refresh();

        // Ids 1 and 2 stay and 3 goes, so the installed entry survives at 30 days while the
        // cut-off for a missing package lies between one and six days.
        assertEquals(Arrays.asList(1L, 2L), SdkManager.getAdIdList());
        // The pruned list is also expected in preferences, not only in memory.
        assertEquals(Arrays.asList(1L, 2L), toIds(AdCacheHelper.getInstance(app).loadAdCache("app1")));
    }

    private static List<Long> toIds(Iterable<AdCacheEntry> entries) {
        List<Long> ids = new ArrayList<>();
        for (AdCacheEntry e : entries) {
            ids.add(Long.valueOf(e.getAdId()));
        }
        // Sorted so that the comparison does not depend on storage order.
        Collections.sort(ids);
        return ids;
    }
}
