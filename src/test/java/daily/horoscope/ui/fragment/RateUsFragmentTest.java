/*
 * Robolectric checks of the rate screen, reached by clicking the rate entry in the cookie screen's
 * drawer. They cover what submit does with five stars and with fewer, and which screen follows
 * when the rate screen is left once a "switch" interstitial is ready. The three private helpers
 * open the screen, tap a star by its horizontal position and read the description text. Opening
 * screens, waiting and following started intents go through helpers inherited from ScreenTests.
 */
package daily.horoscope.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.minovex.library.ads.bean.AbsAd;
import com.minovex.library.ads.config.AdsConfig;

import daily.horoscope.ScreenTests;
import daily.horoscope.ui.CommonActivity;
import daily.horoscope.ui.FullScreenActivity;
import daily.horoscope.widget.StarView;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateUsFragmentTest extends ScreenTests {

    /** Opens the rate screen from the cookie screen's drawer. */
    private static CommonActivity openRateUs() {
        FullScreenActivity cookie = openCookieScreen();
        cookie.findViewById(R.id.menu_rate_us_container).performClick();
        // The drawer click only records an intent, so the rate screen is then built from that
        // intent and gets whatever extras the app put in it.
        return open(CommonActivity.class, nextStarted(cookie));
    }

    private static void tapStar(CommonActivity activity, int star) {
        StarView stars = activity.findViewById(R.id.starView);
        // Aims at the middle of the star's fifth of the view's width: for star 2 on a 500 px wide
        // view, x = 500 × 1.5 / 5 = 150.
        float x = stars.getWidth() * (star - 0.5f) / 5;
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP is sent with no down before it, and the star view picks on that up,
        // which the widget tests rely on too.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private static String description(CommonActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString();
    }

    @Test
    public void fiveStarsOpenTheStoreAndClose() {
        CommonActivity activity = openRateUs();
        // Before any tap the screen already shows the strongly-like text, so submit here acts on
        // the rating the screen starts with.
        assertEquals(activity.getString(R.string.rate_strongly_like), description(activity));
        activity.findViewById(R.id.btn_submit).performClick();
        Intent store = nextStarted(activity);
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fewerStarsNeedFeedbackBeforeClosing() {
        CommonActivity activity = openRateUs();
        tapStar(activity, 2);
        assertEquals(activity.getString(R.string.rate_dislike), description(activity));
        activity.findViewById(R.id.btn_submit).performClick();
        // With two stars and an empty input, submit only shows a toast and keeps the screen open.
        assertEquals(activity.getString(R.string.feedback_input_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_input)).setText("More fortunes, please");
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingShowsTheSwitchInterstitialWhenOneIsReady() throws Exception {
        // Gets the server ad config in place before opening, so the "switch" position read below
        // has its units.
        waitForServerAdConfig();
        CommonActivity activity = openRateUs();
        // Polls until any unit of the "switch" position reports ready.
        waitFor(() -> {
            for (AbsAd ad : AdsConfig.getInstance().getAdPositionInfo("switch").optionAdUnit) {
                if (ad.isReady()) {
                    return true;
                }
            }
            return false;
        });
        closeAll();
        assertTrue(nextScreen(activity).endsWith("InterstitialActivity"));
    }
}
