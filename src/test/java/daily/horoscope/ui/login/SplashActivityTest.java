/*
 * Robolectric checks of the splash screen's three ways out, with looper time moved by idle(ms).
 * With an ad, the splash interstitial is shown and then the cookie screen. Without an ad, the
 * promotion splash is shown, and with neither an ad nor a promotion, the cookie screen opens. Each
 * test prepares ads or promotions before the splash is built.
 */
package daily.horoscope.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.minovex.promotion.Promoter;
import com.minovex.promotion.view.PromotionActivity;

import daily.horoscope.ScreenTests;
import daily.horoscope.ui.FullScreenActivity;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubads.StubInterstitialActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ScreenTests {

    @Test
    public void showsProgressAndTipsThenTheSplashAdThenTheCookieScreen() throws Exception {
        waitForServerAdConfig();
        SplashActivity splash = open(SplashActivity.class, null);
        RoundCornerProgressBar progress = splash.findViewById(R.id.progress);
        // After one second of looper time the bar has moved and the first tip is showing.
        idle(1000);
        assertTrue(progress.getProgress() > 0);
        assertEquals(splash.getString(R.string.tip_progress_1),
                ((TextView) splash.findViewById(R.id.tipTV)).getText().toString());

        // By 3.5 s in all, the splash has started the stub interstitial.
        idle(2500);
        Intent ad = nextStarted(splash);
        assertEquals(StubInterstitialActivity.class.getName(), ad.getComponent().getClassName());
        // The interstitial is built from the started intent and closed by its close view; idle(0)
        // then runs the tasks already due, after which the cookie screen is started and the splash
        // is finishing.
        Robolectric.buildActivity(StubInterstitialActivity.class, ad).setup().get()
                .findViewById(StubInterstitialActivity.ID_CLOSE).performClick();
        idle(0);
        assertEquals(FullScreenActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAnAdShowsThePromotionSplash() throws Exception {
        noAds(false);
        // Waits for the "splash" promotions to load so that the 3.5 s idle finds them.
        waitFor(() -> Promoter.getInstance().getPromotions("splash") != null);
        SplashActivity splash = open(SplashActivity.class, null);
        idle(3500);
        assertEquals(PromotionActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void withoutAnAdOrAPromotionOpensTheCookieScreen() throws Exception {
        noAds(true);
        SplashActivity splash = open(SplashActivity.class, null);
        idle(3500);
        assertEquals(FullScreenActivity.class.getName(), nextScreen(splash));
    }
}
