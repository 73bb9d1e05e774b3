/*
 * Exercises AdsManager and its config loading with stub ad networks and a stub config server under
 * Robolectric. setUp resets StubAds, stops the server and clears ServerConfigLoader's cached
 * instance, so the next init reads config afresh, from the bundled config or from config.json in
 * the app's files dir, which initWithSavedConfig writes. Tests read AdsConfig placements through
 * units, load ads through requestAdBackground or attachAdView, and use waitFor so that main-looper
 * callbacks run. Recorder counts the listener events.
 */
package com.minovex.library.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.minovex.library.ads.bean.AbsAd;
import com.minovex.library.ads.bean.admob.AdmobBanner;
import com.minovex.library.ads.bean.admob.AdmobInter;
import com.minovex.library.ads.bean.admob.AdmobNative;
import com.minovex.library.ads.bean.facebook.FbBanner;
import com.minovex.library.ads.bean.facebook.FbInter;
import com.minovex.library.ads.bean.facebook.FbNativeInter;
import com.minovex.library.ads.config.AdsConfig;
import com.minovex.library.ads.config.JAdConfig;
import com.minovex.library.ads.listeners.DefaultAdListener;
import com.minovex.library.util.AppInitializer;
import com.minovex.library.util.PrefsUtils;

import daily.horoscope.ads.banner.AdmobInterAd;
import daily.horoscope.ads.banner.CookieResultBannerAd;
import daily.horoscope.ads.banner.ExitSummaryBannerAd;
import daily.horoscope.ads.facebook.FbCookieResultCard;
import daily.horoscope.ads.facebook.FbExitThumbnailAd;
import daily.horoscope.config.AdInitConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubads.StubAds;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsManagerTest {
    /**
     * The %s fills notShowAdFirstInstall and the %d fills testNoAdPercentage; cookieResult has an
     * fb banner at priority 2 and an admob banner at priority 1, and the tests expect the fb unit
     * first.
     */
    private static final String BANNERS = "{\"adConfig\":{\"globalAdsConfig\":{\"notShowAdFirstInstall\":%s,"
            + "\"interAdShowDuration\":30000,\"splashAdWaitTime\":3000,\"testNoAdPercentage\":%d},"
            + "\"placementAdsConfig\":[{\"placementKey\":\"cookieResult\",\"placementEnable\":\"true\",\"optionAdUnits\":["
            + "{\"adUnitPriority\":2,\"adUnitPlatform\":\"fb\",\"adUnitId\":\"f\",\"adUnitType\":\"banner\"},"
            + "{\"adUnitPriority\":1,\"adUnitPlatform\":\"admob\",\"adUnitId\":\"a\",\"adUnitType\":\"banner\"}]}],"
            + "\"appConfig\":{}}}";
    /**
     * Gives the switch placement an interstitial unit at index 0 and a native_inter unit after it,
     * for the destroy test.
     */
    private static final String INTER_AND_NATIVE = "{\"adConfig\":{\"globalAdsConfig\":{},\"placementAdsConfig\":["
            + "{\"placementKey\":\"switch\",\"placementEnable\":\"true\",\"optionAdUnits\":["
            + "{\"adUnitPriority\":2,\"adUnitPlatform\":\"fb\",\"adUnitId\":\"i\",\"adUnitType\":\"interstitial\"},"
            + "{\"adUnitPriority\":1,\"adUnitPlatform\":\"fb\",\"adUnitId\":\"n\",\"adUnitType\":\"native_inter\"}]}],"
            + "\"appConfig\":{}}}";

    private Application app;
    /**
     * The file that initWithSavedConfig writes, and that the server test expects the loader to
     * create after a newer config arrives.
     */
    private File savedConfig;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        savedConfig = app.getFileStreamPath("config.json");
        StubAds.reset();
        // No server unless a test starts one: the refresh that init sends then fails.
        StubServer.stop();
        restartLoader();
    }

    @After
    public void tearDown() {
        // The server and the stub failure flags are static, so they are reset again for the next
        // class.
        StubServer.stop();
        StubAds.reset();
    }

    /** A new process reads the config again: the loader caches what it read once. */
    public static void restartLoader() throws Exception {
        // The field is private and static, so reflection clears it, with a null target.
        Field instance = ServerConfigLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void init() {
        // Each call passes a new AdInitConfig to the same AdsManager instance.
        AdsManager.getInstance().init(app, new AdInitConfig());
    }

    private void initWithSavedConfig(String json) throws Exception {
        // Written before init so that the loader picks this JSON up as the saved config.
        try (FileOutputStream out = new FileOutputStream(savedConfig)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        init();
    }

    private static void waitFor(long maxMillis, BooleanSupplier done) throws InterruptedException {
        // Polls until done or maxMillis passes, idling the main looper and sleeping 20 ms each
        // round; it returns quietly on timeout, so callers assert afterwards, and the always-false
        // form simply waits the full time.
        for (long end = System.nanoTime() + maxMillis * 1000000L; !done.getAsBoolean() && System.nanoTime() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static List<AbsAd> units(String key) {
        // Units come back in the placement's configured order, which index-based tests depend on.
        return AdsConfig.getInstance().getAdPositionInfo(key).optionAdUnit;
    }

    @Test
    public void initLoadsBundledConfig() {
        init();
        AdsConfig config = AdsConfig.getInstance();
        // The bundled config has four placements: splashV2, switch, cookieResult and exitSummery.
        assertEquals(4, config.adsInfo.size());
        assertEquals(3000, config.splashAdWaitTime);
        assertEquals(30000, config.interAdShowDuration);
        List<AbsAd> splash = units("splashV2");
        assertTrue(splash.get(0) instanceof FbInter);
        assertTrue(splash.get(1) instanceof AdmobInter);
        assertTrue(splash.get(2) instanceof FbNativeInter);
        assertEquals("splashV2", splash.get(0).placementKey);
        // Exact classes are checked because some units are app subclasses of the generic ad types.
        assertClasses(units("switch"), AdmobInterAd.class, FbInter.class, AdmobInter.class);
        assertClasses(units("cookieResult"), FbCookieResultCard.class, CookieResultBannerAd.class,
                AdmobNative.class, FbBanner.class);
        assertClasses(units("exitSummery"), FbExitThumbnailAd.class, ExitSummaryBannerAd.class, AdmobBanner.class);
        assertTrue(config.getAdPositionInfo("switch").isInterPositionInfo());
    }

    @Test
    public void newerServerConfigIsAppliedSavedAndKeptAfterRestart() throws Exception {
        StubServer.start();
        init();
        // The stub server's config sets interAdShowDuration to 45000; the wait ends once it is
        // applied and saved.
        waitFor(10000, () -> AdsConfig.getInstance().interAdShowDuration == 45000 && savedConfig.exists());
        assertEquals(45000, AdsConfig.getInstance().interAdShowDuration);
        // The applied server version is kept in preferences under adsConfigVersion.
        assertEquals(2, PrefsUtils.getInt("adsConfigVersion", 0));
        // The file can exist before its content is written, so the test waits for the new value in
        // it.
        waitFor(5000, () -> read(savedConfig).contains("45000"));
        assertTrue(read(savedConfig).startsWith("{\"adConfig\":"));

        StubServer.stop();
        // Resets AdsConfig and the loader as a new process would; with the server down, only
        // config.json can still supply 45000.
        AdsConfig.init(new JAdConfig());
        restartLoader();
        init();
        assertEquals(45000, AdsConfig.getInstance().interAdShowDuration);
        assertEquals(4, AdsConfig.getInstance().adsInfo.size());
    }

    @Test
    public void equalServerVersionChangesNothing() throws Exception {
        AppInitializer.init(app);
        // Stores 2, the version the previous test found on the server, so the refresh sees nothing
        // newer.
        PrefsUtils.putInt("adsConfigVersion", 2);
        StubServer.start();
        init();
        // Gives the refresh 1.5 seconds to act before the test checks that nothing changed.
        waitFor(1500, () -> false);
        assertEquals(30000, AdsConfig.getInstance().interAdShowDuration);
        assertFalse(savedConfig.exists());
    }

    @Test
    public void failingServerKeepsOldConfig() throws Exception {
        int closedPort;
        // Takes a free port and closes the socket, so connections to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Sends HTTP through a proxy on the closed port, so the config request fails.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        init();
        waitFor(1500, () -> false);
        assertEquals(30000, AdsConfig.getInstance().interAdShowDuration);
        // The version stays at the default 0, since no server config was applied.
        assertEquals(0, PrefsUtils.getInt("adsConfigVersion", 0));
        assertFalse(savedConfig.exists());
    }

    @Test
    public void requestAdBackgroundLoadsThePlacementUnits() throws Exception {
        init();
        assertTrue(AdsManager.requestAdBackground(app, "splashV2"));
        // Every splashV2 unit has to load, not only the first.
        waitFor(2000, () -> units("splashV2").stream().allMatch(AbsAd::isReady));
        for (AbsAd ad : units("splashV2")) {
            assertTrue(ad + " not loaded", ad.isReady());
        }
    }

    @Test
    public void attachAdViewShowsFirstUnitAndClearAdViewEmptiesContainer() throws Exception {
        // false with -1 turns off both ad-suppression rules for this test.
        initWithSavedConfig(String.format(BANNERS, false, -1));
        FrameLayout container = new FrameLayout(app);
        Recorder listener = new Recorder();
        assertTrue(AdsManager.attachAdView(app, "cookieResult", container, listener));
        waitFor(2000, () -> container.getChildCount() > 0);
        AbsAd fb = units("cookieResult").get(0);
        assertTrue(fb instanceof FbBanner);
        // The fb unit, with priority 2, fills the container first.
        assertSame(((FbBanner) fb).getAdView(), container.getChildAt(0));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, listener.count("loaded"));
        assertEquals(1, listener.count("shown"));

        // A click reaches the caller and does not move on to the next unit.
        container.getChildAt(0).performClick();
        assertEquals(1, listener.count("clicked"));
        assertSame(((FbBanner) fb).getAdView(), container.getChildAt(0));

        AdsManager.clearAdView("cookieResult");
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());

        // With the higher unit gone, a lower one of the same placement may fill the container.
        StubAds.failFacebook = true;
        AdsManager.attachAdView(app, "cookieResult", container, listener);
        waitFor(2000, () -> container.getChildCount() > 0);
        assertSame(((AdmobBanner) units("cookieResult").get(1)).getAdView(), container.getChildAt(0));
    }

    @Test
    public void attachAdViewFallsBackToNextUnitWhenOneFails() throws Exception {
        initWithSavedConfig(String.format(BANNERS, false, -1));
        StubAds.failFacebook = true;
        FrameLayout container = new FrameLayout(app);
        Recorder listener = new Recorder();
        AdsManager.attachAdView(app, "cookieResult", container, listener);
        waitFor(2000, () -> container.getChildCount() > 0);
        AbsAd admob = units("cookieResult").get(1);
        assertTrue(admob instanceof AdmobBanner);
        assertSame(((AdmobBanner) admob).getAdView(), container.getChildAt(0));
        // The fb failure is not reported while a later unit remains to try.
        assertEquals(0, listener.count("error"));
        assertEquals(1, listener.count("loaded"));
        assertEquals(1, listener.count("shown"));

        // When the last unit fails too, the caller hears of it once.
        AdsManager.clearAdView("cookieResult");
        StubAds.failAdmob = true;
        AdsManager.attachAdView(app, "cookieResult", container, listener);
        // Both units now fail; the caller gets one error and the container stays empty.
        waitFor(1000, () -> listener.count("error") > 0);
        assertEquals(1, listener.count("error"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void showInterAdsRefusesInsideIntervalUnlessWhitelisted() throws Exception {
        init();
        AdsManager.requestAdBackground(app, "switch");
        AdsManager.requestAdBackground(app, "splashV2");
        // Waits for the FbInter at switch index 1 and the first splashV2 unit.
        waitFor(2000, () -> units("splashV2").get(0).isReady() && units("switch").get(1).isReady());
        assertTrue(AdsManager.showInterAds("switch", null));
        // A second show within the 30000 ms interval is refused.
        assertFalse(AdsManager.showInterAds("switch", null));
        // splashV2 is shown despite the interval that the switch show just started.
        assertTrue(AdsManager.showInterAds("splashV2", null));
    }

    @Test
    public void destroyInterAdsPassesOverUnitsThatAreNoInterAds() throws Exception {
        initWithSavedConfig(INTER_AND_NATIVE);
        AdsManager.requestAdBackground(app, "switch");
        waitFor(2000, () -> units("switch").get(0).isReady());
        AdsManager.destroyInterAdsNotIncludeSplash();
        // Destroy drops the loaded interstitial, which the native_inter unit in the same placement
        // does not prevent.
        assertFalse(units("switch").get(0).isReady());
    }

    @Test
    public void nativeInterNoButtonReportsClosedOnce() throws Exception {
        init();
        // Index 2 of splashV2 is the FbNativeInter in the bundled config.
        AbsAd nativeInter = units("splashV2").get(2);
        Recorder listener = new Recorder();
        nativeInter.setAdListener(listener);
        FrameLayout container = new FrameLayout(app);
        ((FbNativeInter) nativeInter).showAds(app, container);
        waitFor(2000, () -> container.getChildCount() > 0);
        container.findViewById(R.id.btn_no).performClick();
        // Advances the main looper four seconds so that any delayed close runs; closed must still
        // be counted once.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, listener.count("closed"));
    }

    @Test
    public void firstInstallRuleSuppressesAdsUntilNextLaunch() throws Exception {
        // true sets notShowAdFirstInstall, so on this first launch both calls refuse ads.
        initWithSavedConfig(String.format(BANNERS, true, -1));
        assertFalse(AdsManager.requestAdBackground(app, "cookieResult"));
        assertFalse(AdsManager.attachAdView(app, "cookieResult", new FrameLayout(app), null));

        // A fresh loader and init count as the next launch, when the rule no longer applies.
        restartLoader();
        init();
        assertTrue(AdsManager.requestAdBackground(app, "cookieResult"));
    }

    @Test
    public void noAdTestGroupSuppressesAds() throws Exception {
        // A no-ad percentage of 100 puts this install in the no-ad group, so every request is
        // refused.
        initWithSavedConfig(String.format(BANNERS, false, 100));
        assertFalse(AdsManager.requestAdBackground(app, "cookieResult"));
        assertFalse(AdsManager.attachAdView(app, "cookieResult", new FrameLayout(app), null));
    }

    private static void assertClasses(List<AbsAd> ads, Class<?>... classes) {
        assertEquals(classes.length, ads.size());
        for (int i = 0; i < classes.length; i++) {
            assertSame(classes[i], ads.get(i).getClass());
        }
    }

    /**
     * Returns an empty string when the file is missing or unreadable, so polling in waitFor does
     * not throw.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** Records the events a caller's listener hears. */
    public static class Recorder extends DefaultAdListener {
        /**
         * Each callback appends its own event name here; count scans the list for one name.
         */
        public final List<String> events = new ArrayList<>();

        int count(String event) {
            int n = 0;
            for (String e : events) {
                if (e.equals(event)) {
                    n++;
                }
            }
            return n;
        }

        @Override
        public void onAdLoaded(AbsAd ad) {
            events.add("loaded");
        }

        @Override
        public void onAdShown(AbsAd ad) {
            events.add("shown");
        }

        @Override
        public void onAdClicked(AbsAd ad) {
            events.add("clicked");
        }

        @Override
        public void onAdClosed(AbsAd ad) {
            events.add("closed");
        }

        @Override
        public void onAdError(AbsAd ad) {
            events.add("error");
        }
    }
}
