/*
 * Tests AdManager against StubServer settings and StubAds sources. It covers init and the fetched
 * priorities, refusal of a repeat request for one slot, and interstitial fall-through, show, click
 * and close. It also covers the loaders' maps after close, pooling of FB native ads, and clicks on
 * a registered view. setUp re-runs init for each test's Application and tearDown resets StubAds.
 * The events and ads lists collect what the listeners receive, while waitFor from KoalaAppWallTest
 * polls for loads that finish in the background.
 */
package com.zalrara.pluto.ads;

import static com.zendanex.adsdk.nativeads.KoalaAppWallTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zalrara.pluto.common.AdSource;
import com.zalrara.pluto.util.AdConfig;
import com.zendanex.adsdk.config.AdPriority;
import com.zendanex.adsdk.nativeads.AdListeners;
import com.zendanex.adsdk.nativeads.AdRequest;
import com.zendanex.adsdk.nativeads.AppLoader;
import com.zendanex.adsdk.nativeads.NativeAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubads.StubAds;
import stubads.StubInterstitialActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdManagerTest {
    /**
     * Failures as "failed <code>", the interstitial displayed, clicked and closed callbacks, and
     * messages from openInterstitialAd and view listeners, in arrival order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Ads from onLoaded, in order; tests index into it, so each waitFor waits for the next count.
     */
    private final List<NativeAd> ads = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        initAgain(RuntimeEnvironment.getApplication());
    }

    /**
     * The SDK keeps the context of its first init for the process, while Robolectric gives each
     * test a new Application: drop the old one so the test's app receives what the SDK starts.
     */
    public static void initAgain(Application app) throws Exception {
        // Clearing the static initialized flag by reflection lets AdManager.init run its setup
        // again for the new Application.
        Field initialized = AdManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        // AppLoader's static instance is cleared too, so nothing built for an earlier test's
        // Application is reused.
        Field loader = AppLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, null);
        AdManager.init(app);
    }

    @After
    public void tearDown() {
        // Resets StubAds state such as failAdmob, so a forced failure does not carry into the next
        // test.
        StubAds.reset();
    }

    private AdListeners.AdLoadListener nativeListener() {
        return new AdListeners.AdLoadListener() {
            @Override
            public void onLoaded(NativeAd nativeAd) {
                ads.add(nativeAd);
            }

            @Override
            public void onFailed(String errorInfo, int errorCode) {
                events.add("failed " + errorCode);
            }
        };
    }

    private AdListeners.InterstitialAdListener interstitialListener() {
        return new AdListeners.InterstitialAdListener() {
            @Override
            public void onLoaded(NativeAd interstitialAd) {
                ads.add(interstitialAd);
            }

            @Override
            public void onFailed(String errorInfo, int errorCode) {
                events.add("failed " + errorCode);
            }

            @Override
            public void onClicked(String adSource, String placementId) {
                events.add("clicked " + adSource);
            }

            @Override
            public void onDisplayed() {
                events.add("displayed");
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }
        };
    }

    @Test
    public void initFetchesTheSdkSettings() throws Exception {
        assertTrue(AdManager.isInitialized());
        // The settings arrive in the background; the interstitial priority stays null until they
        // are applied.
        waitFor(() -> AdPriority.getInterstitialPriority() != null);
        // From the fetched settings: interstitial order AM, FB, XM, and FB as the first online
        // source for the "drawer" slot.
        assertArrayEquals(new String[]{"AM", "FB", "XM"}, AdPriority.getInterstitialPriority());
        assertEquals("FB", AdConfig.onlineAdSources.get("drawer").get(0).getName());
    }

    @Test
    public void secondRequestForTheSameSlotWithinOneSecondIsRefused() throws Exception {
        // Two back-to-back requests for one unit: the second is refused at once with code 1024,
        // before any load ends, while the first still delivers an XM ad.
        AdManager.loadAd(AdRequest.forAdUnit("throttled").setPlatform("XM"), nativeListener());
        AdManager.loadAd(AdRequest.forAdUnit("throttled").setPlatform("XM"), nativeListener());
        assertEquals(Collections.singletonList("failed 1024"), events);
        waitFor(() -> ads.size() == 1);
        assertEquals("XM", ads.get(0).getAdSource());
    }

    @Test
    public void interstitialFallsThroughTheSourceOrderThenShowsAndCloses() throws Exception {
        // With failAdmob set, AM, first in the fetched interstitial order, fails, and the load
        // falls through to FB, so exactly one FB ad arrives.
        StubAds.failAdmob = true;
        AdManager.loadInterstitialAd(AdRequest.forAdUnit("switch"), interstitialListener());
        waitFor(() -> ads.size() == 1);

        // Opening starts an activity on the application; building it from that intent and clicking
        // the ad, then close, yields the show message, displayed, clicked FB and closed, in that
        // order.
        AdManager.openInterstitialAd(ads.get(0), events::add);
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StubInterstitialActivity activity = Robolectric.buildActivity(StubInterstitialActivity.class, shown).setup().get();
        activity.findViewById(StubInterstitialActivity.ID_AD).performClick();
        activity.findViewById(StubInterstitialActivity.ID_CLOSE).performClick();
        assertEquals(Arrays.asList("Facebook InterstitialAd is shown.", "displayed", "clicked FB", "closed"), events);
    }

    @Test
    public void closedInterstitialLeavesItsLoadersMap() throws Exception {
        // Runs the same load, open and close once with AM and once with FB, forcing the source
        // with setPlatform.
        for (Class<?> loader : Arrays.asList(AdmobInterstitialLoader.class, FacebookInterstitialLoader.class)) {
            ads.clear();
            String source = loader == AdmobInterstitialLoader.class ? "AM" : "FB";
            AdManager.loadInterstitialAd(AdRequest.forAdUnit("closing").setPlatform(source), interstitialListener());
            waitFor(() -> ads.size() == 1);
            AdManager.openInterstitialAd(ads.get(0), events::add);
            Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Robolectric.buildActivity(StubInterstitialActivity.class, shown).setup().get()
                    .findViewById(StubInterstitialActivity.ID_CLOSE).performClick();
            // After close, the loader's private static loadedAds map, read by reflection, no
            // longer has the ad as a key.
            Field loadedAds = loader.getDeclaredField("loadedAds");
            loadedAds.setAccessible(true);
            assertFalse(source, ((Map<?, ?>) loadedAds.get(null)).containsKey(ads.get(0)));
        }
        assertEquals(Arrays.asList("Admob InterstitialAd is shown.", "displayed", "closed",
                "Facebook InterstitialAd is shown.", "displayed", "closed"), events);
    }

    @Test
    public void facebookNativeAdIsPooledAndReusedPerAdConfig() throws Exception {
        // A one-hour cache expiry and a preset FB source for "pool" route this unit through the FB
        // native ad pool.
        AdConfig.cacheExpiryHours.put("pool", 1);
        AdConfig.presetAdSources.put("pool", Collections.singletonList(new AdSource("FB", "pool_pid")));
        AdManager.loadAd(AdRequest.forAdUnit("pool"), nativeListener());
        waitFor(() -> ads.size() == 1);
        assertEquals("FB", ads.get(0).getAdSource());
        // Waits just over one second so the next request for the slot is not refused as a repeat,
        // as in the throttling test.
        Thread.sleep(1001);
        AdManager.loadAd(AdRequest.forAdUnit("pool"), nativeListener());
        waitFor(() -> ads.size() == 2);
        // The first ad is still out, so the second request gets a different object.
        assertNotSame("a shown ad is not handed out again", ads.get(0), ads.get(1));

        // Unregistering the first ad's view releases it back to the pool.
        AdManager.unregisterNativeAdView(ads.get(0));
        Thread.sleep(1001);
        AdManager.loadAd(AdRequest.forAdUnit("pool"), nativeListener());
        // No waitFor comes before this check, so the pooled ad is delivered during loadAd itself
        // and ads.get(2) already exists.
        assertSame("the released ad comes back from the pool", ads.get(0), ads.get(2));
    }

    @Test
    public void registeredViewReportsAClick() throws Exception {
        AdManager.loadAd(AdRequest.forAdUnit("clicks").setPlatform("XM"), nativeListener());
        waitFor(() -> ads.size() == 1);
        // A plain View serves as the ad view; registerNativeAdView hooks its click, so
        // performClick reports through onClicked.
        View view = new View(RuntimeEnvironment.getApplication());
        AdManager.registerNativeAdView(ads.get(0), view, new AdListeners.AdViewListener() {
            @Override
            public void onClicked(String message) {
                events.add(message);
            }

            @Override
            public void onOpened(String message) {
            }
        });
        view.performClick();
        // Exactly one click message arrives, and it carries the unit name "clicks".
        assertEquals(Collections.singletonList("xm ad clicked > Star Garden (clicks)"), events);
    }
}
