/*
 * Checks the app's own ad unit classes as the ads config places them. Each test looks up a unit by
 * placement key and class, makes the shared recorder its listener, shows or requests it in a plain
 * activity, and compares the recorded event names. setUp re-initialises the pluto side, restarts
 * the AdsManager loader and calls AdsManager.init with AdInitConfig, so the units come from the
 * config set up for this test's Application. Native and banner units are judged by the views they
 * add to a container. The interstitial is judged by the activity it starts and by its state after
 * a close or a failure.
 */
package daily.horoscope.ads.banner;

import static com.zendanex.adsdk.nativeads.KoalaAppWallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.AdsManagerTest;
import com.minovex.library.ads.bean.AbsAd;
import com.minovex.library.ads.bean.AbsBannerAd;
import com.minovex.library.ads.config.AdsConfig;
import com.zalrara.pluto.ads.AdManagerTest;
import com.zendanex.adsdk.nativeads.InterstitialActivity;

import daily.horoscope.ads.facebook.FbCookieResultCard;
import daily.horoscope.ads.facebook.FbExitThumbnailAd;
import daily.horoscope.config.AdInitConfig;
import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppAdUnitsTest {
    /**
     * One recorder per test instance. events is its list of callback names in arrival order, and
     * every unit returned by unit() reports into it.
     */
    private final AdsManagerTest.Recorder recorder = new AdsManagerTest.Recorder();
    private final List<String> events = recorder.events;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
        // Re-initialises the pluto side for this test's Application. This runs before the loader
        // restart and before AdsManager.init builds the config's units.
        AdManagerTest.initAgain(app);
        AdsManagerTest.restartLoader();
        AdsManager.getInstance().init(app, new AdInitConfig());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The unit of that class the ads config places at the placement. */
    private <T extends AbsAd> T unit(String placementKey, Class<T> type) {
        // Walks the placement's optionAdUnit list in config order and takes the first instance of
        // the class. The recorder is set on that same object, so the events come from the unit the
        // test drives.
        for (AbsAd ad : AdsConfig.getInstance().getAdPositionInfo(placementKey).optionAdUnit) {
            if (type.isInstance(ad)) {
                ad.setAdListener(recorder);
                return type.cast(ad);
            }
        }
        // Reaching this line means the config does not place that class at the key, so the test
        // fails here instead of getting null.
        throw new AssertionError(type + " not placed at " + placementKey);
    }

    @Test
    public void xmNativeBannerFillsAndShowsItsLayout() throws Exception {
        ExitSummaryBannerAd unit = unit("exitSummery", ExitSummaryBannerAd.class);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The container gets its child later, not during showAds, so the test waits for exactly
        // one child before reading its views.
        unit.showAds(activity, container);
        waitFor(() -> container.getChildCount() == 1);
        TextView title = container.findViewById(R.id.title_txt);
        assertEquals("Star Garden (xm_exit_summary_banner)", title.getText().toString());
        assertEquals("Install", ((TextView) container.findViewById(R.id.cta_btn)).getText().toString());
        // Clicking the inflated root must add a click after the load and show events, which gives
        // exactly three events in that order.
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("loaded", "shown", "clicked"), events);
    }

    @Test
    public void facebookUnitsFillTheirLayouts() throws Exception {
        // Each placement yields a different class. The two run in sequence on fresh containers,
        // and the shared recorder keeps events from both, which gives the four entries checked at
        // the end.
        AbsAd[] units = {unit("cookieResult", FbCookieResultCard.class), unit("exitSummery", FbExitThumbnailAd.class)};
        for (AbsAd unit : units) {
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            ((AbsBannerAd) unit).showAds(activity, container);
            waitFor(() -> container.getChildCount() == 1);
            assertEquals("Stand-in ad", ((TextView) container.findViewById(R.id.adTitleTv)).getText().toString());
            // The ad-choices container must have received exactly one child view.
            assertEquals(1, ((ViewGroup) container.findViewById(R.id.ad_choices_container)).getChildCount());
        }
        assertEquals(Arrays.asList("loaded", "shown", "loaded", "shown"), events);
    }

    @Test
    public void xmInterstitialShowsAndClosesThroughAdmobInterAd() throws Exception {
        AdmobInterAd unit = unit("switch", AdmobInterAd.class);
        // request starts a load that completes later, so isReady is polled before show is called.
        unit.request(activity);
        waitFor(unit::isReady);
        assertTrue(unit.show());
        // show starts InterstitialActivity from the Application, and Robolectric does not launch
        // it. The test therefore takes the intent from the Application's shadow and builds the
        // activity itself.
        InterstitialActivity shown = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The first child of the content frame is the ad's root view, and the root's first child
        // is the view clicked to close the ad.
        ViewGroup root = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        assertTrue(shown.isFinishing());
        assertEquals(Arrays.asList("loaded", "shown", "closed"), events);
        assertFalse("a closed ad is released", unit.isReady());
    }

    @Test
    public void aFailureReportedAtOnceLeavesTheInterstitialFreeToRequestAgain() {
        // With no active network, the request fails before it returns. The error event is
        // therefore recorded without any wait, and isRequesting must already be false so a later
        // request can go ahead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AdmobInterAd unit = unit("switch", AdmobInterAd.class);
        unit.request(activity);
        assertEquals(Collections.singletonList("error"), events);
        assertFalse(unit.isRequesting());
    }
}
