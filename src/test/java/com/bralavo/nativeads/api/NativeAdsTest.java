/*
 * Drives NativeAds end to end against the stub server: a load, the registration of clickable
 * views, the click flow with its stat report, and a load that fails. The listener built in load
 * records each event as a string in events and checks that onAdLoaded runs on the main looper.
 * Loading and stat posting run off the test thread, so waitFor polls a condition while it idles
 * the main looper, which lets posted callbacks run. setUp clears the static ad cache and the
 * stub's recorded stats, and initialises the SDK before each test.
 */
package com.bralavo.nativeads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavo.ad.request.SdkManager;
import com.bralavo.api.Ad;
import com.bralavo.api.AdError;
import com.bralavo.api.AdListener;
import com.bralavo.api.SDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BralavoStub;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private List<Ad> loaded;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        SdkManager.adCache.clear();
        // Stats recorded by an earlier test would otherwise satisfy the wait on a non-empty list.
        BralavoStub.STATS.clear();
        SDK.init(app, "app1", "key1");
    }

    @Test
    public void loadAdReportsAdsAndAClickOpensTheUrlAndRecordsTheStat() throws Exception {
        NativeAds nativeAds = load("YOUR_NATIVE_AD_PLACEMENT_ID");
        waitFor(() -> loaded != null);
        Ad ad = loaded.get(0);
        assertEquals("Star Sudoku", ad.getTitle());
        assertTrue(ad.getImageUrl(), ad.getImageUrl().startsWith("http://images.stub/"));

        // the drawer header's views, registered the way CookieFragment does
        LinearLayout adView = new LinearLayout(app);
        TextView desc = new TextView(app);
        TextView name = new TextView(app);
        ImageView icon = new ImageView(app);
        ImageView close = new ImageView(app);
        for (View v : Arrays.asList(desc, name, icon, close)) {
            adView.addView(v);
        }
        // Only desc, name and icon are registered as clickable; close is left out and is expected
        // to get no click listener.
        nativeAds.registerView(ad, adView, Arrays.<View>asList(desc, name, icon));
        assertFalse(close.hasOnClickListeners());
        icon.performClick();

        // A click opens the store page built from the ad's package name.
        assertEquals("market://details?id=com.example.starsudoku",
                shadowOf(app).getNextStartedActivity().getDataString());
        // The listener hears start, clicked and end, in that order, for the one click.
        assertEquals(Arrays.asList("start 1001", "clicked 1001", "end 1001"), events);
        // A clicked ad's id is expected to enter the SDK's ad id list.
        assertEquals(Collections.singletonList(1001L), SdkManager.getAdIdList());
        // The stat is posted asynchronously, so the test waits for the stub to record it before
        // reading it.
        waitFor(() -> !BralavoStub.STATS.isEmpty());
        assertEquals("1001", BralavoStub.STATS.get(0).get("ad_id"));
        assertEquals("2", BralavoStub.STATS.get(0).get("action"));
    }

    @Test
    public void loadAdReportsAFailureOnTheMainThread() throws Exception {
        load("no_such_placement");
        waitFor(() -> !events.isEmpty());
        // The "main " marker shows that the error callback ran on the main looper.
        assertTrue(events.get(0), events.get(0).startsWith("error main"));
    }

    private NativeAds load(String placement) {
        NativeAds nativeAds = new NativeAds(app, placement, 1);
        nativeAds.setListener(new AdListener() {
            @Override
            public void onLoadError(AdError adError) {
                // Adds "main " only when the callback runs on the main looper, so the second test
                // can check the thread from the string.
                events.add("error " + (Looper.myLooper() == Looper.getMainLooper() ? "main " : "")
                        + adError.getMessage());
            }

            @Override
            public void onAdLoaded(List<Ad> ads) {
                // A failure thrown here shows up in the callback, not in a test method, so loaded
                // stays null and the later wait fails.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                loaded = ads;
            }

            @Override
            public void onAdClicked(Ad ad) {
                events.add("clicked " + ad.getId());
            }

            @Override
            public void onAdClickStart(Ad ad) {
                events.add("start " + ad.getId());
            }

            @Override
            public void onAdClickEnd(Ad ad) {
                events.add("end " + ad.getId());
            }
        });
        nativeAds.loadAd();
        return nativeAds;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds of 25 ms, about ten seconds; the final assert turns a timeout into a
        // test failure.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
