package daily.horoscope;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;

import com.minovex.library.ads.config.AdsConfig;
import com.zalrara.pluto.ads.AdManagerTest;

import daily.horoscope.ui.FullScreenActivity;
import daily.horoscope.util.PrefsUtils;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import stubads.StubAds;
import stubserver.StubServer;

/** Base of the app's screen tests, which run under the app's own App. */
public abstract class ScreenTests {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Before the first App starts, so its SDKs reach the stand-in server. */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** The pluto SDK keeps the App of its first init: this test's App takes its place. */
    @Before
    public void initPlutoAgain() throws Exception {
        AdManagerTest.initAgain(RuntimeEnvironment.getApplication());
    }

    /**
     * Ends the screens a test opened (they leave the event bus) and drops the preferences
     * PrefsUtils keeps in a static, so the next test's App reads its own.
     */
    @After
    public void closeAll() throws Exception {
        StubAds.reset();
        StubServer.start();
        for (ActivityController<?> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
        Field prefs = PrefsUtils.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /** Starts the activity an intent names, with an accelerometer on the device. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        OPEN.add(controller);
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Opens the cookie screen the way the splash does. */
    public static FullScreenActivity openCookieScreen() {
        FullScreenActivity.startCookie(RuntimeEnvironment.getApplication());
        return open(FullScreenActivity.class, nextStarted(null));
    }

    /** The next activity started from the given one, or from the application context. */
    public static Intent nextStarted(Activity from) {
        Intent next = from == null ? null : shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String nextScreen(Activity from) {
        return nextStarted(from).getComponent().getClassName();
    }

    /**
     * No ad loads: the Facebook and AdMob stand-ins fail; offline, no server answers either (http
     * goes to a closed port until the next test) and the device reports no network.
     */
    public static void noAds(boolean offline) throws Exception {
        StubAds.failFacebook = true;
        StubAds.failAdmob = true;
        if (offline) {
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            }
            Context app = RuntimeEnvironment.getApplication();
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
    }

    /** Runs the main looper until background work (the stand-in servers' answers) has landed. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits for the server's ad config (45 s between interstitials), which replaces the bundled
     * one and its units, so the ads a test then loads stay.
     */
    public static void waitForServerAdConfig() throws InterruptedException {
        waitFor(() -> AdsConfig.getInstance().interAdShowDuration == 45000);
    }

    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
