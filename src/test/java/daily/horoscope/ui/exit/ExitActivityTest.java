/*
 * Tests the exit screen reached by pressing back on the cookie screen, using ScreenTests to open
 * activities and advance the main looper clock. With the server ad config loaded, the first back
 * does not finish the screen, the ad container shows after two seconds, and a later back finishes
 * both screens. With no ads and no network, the container stays hidden and the exit button
 * finishes both screens.
 */
package daily.horoscope.ui.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import daily.horoscope.ScreenTests;
import daily.horoscope.ui.FullScreenActivity;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest extends ScreenTests {
    private FullScreenActivity cookie;

    /** Back on the cookie screen opens the exit screen, which shows a quote. */
    private ExitActivity backOnTheCookieScreen() {
        cookie = openCookieScreen();
        cookie.onBackPressed();
        ExitActivity exit = open(ExitActivity.class, nextStarted(cookie));
        assertFalse(((TextView) exit.findViewById(R.id.readTimeTv)).getText().toString().isEmpty());
        return exit;
    }

    private static void back(ExitActivity exit) {
        // Calls onKeyDown directly with a back key-down instead of onBackPressed, so the
        // activity's own key handling decides whether to finish.
        exit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void afterTwoSecondsTheAdShowsAndBackThenClosesTheApp() throws Exception {
        // Must come before the screens open, so the exit ad is requested under the server's
        // config.
        waitForServerAdConfig();
        ExitActivity exit = backOnTheCookieScreen();
        back(exit);
        assertFalse(exit.isFinishing());
        idle(2000);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.adContainerRoot).getVisibility());
        // One more second passes before the second back. That back then finishes the exit screen
        // and the cookie screen together.
        idle(1000);
        back(exit);
        assertTrue(exit.isFinishing());
        assertTrue(cookie.isFinishing());
    }

    @Test
    public void withoutAnAdTheExitButtonShowsAndClosesTheApp() throws Exception {
        noAds(true);
        ExitActivity exit = backOnTheCookieScreen();
        idle(2000);
        assertEquals(View.GONE, exit.findViewById(R.id.adContainerRoot).getVisibility());
        exit.findViewById(R.id.exitApp).performClick();
        assertTrue(exit.isFinishing());
        assertTrue(cookie.isFinishing());
    }
}
