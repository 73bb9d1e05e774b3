/*
 * Tests the result screen reached by tapping the cookie. Play again and back both return to the
 * cookie fragment. Share starts a chooser that wraps an image send. The ad slot shows an ad, or,
 * with no ads, a promotion view shows instead. openResult reuses CookieFragmentTest's
 * assertResultShown, then idles one more second before each test acts.
 */
package daily.horoscope.ui.fragment;

import static daily.horoscope.ui.fragment.CookieFragmentTest.assertResultShown;
import static daily.horoscope.ui.fragment.CookieFragmentTest.shownFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import daily.horoscope.ScreenTests;
import daily.horoscope.ui.FullScreenActivity;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieResultFragmentTest extends ScreenTests {

    private static FullScreenActivity openResult() throws Exception {
        FullScreenActivity activity = openCookieScreen();
        activity.findViewById(R.id.card_cookie).performClick();
        assertResultShown(activity);
        // One more second of looper time, by which point the test without ads expects the
        // promotion banner to be showing.
        idle(1000);
        return activity;
    }

    @Test
    public void playAgainAndBackReturnToTheCookie() throws Exception {
        FullScreenActivity activity = openResult();
        View playAgain = activity.findViewById(R.id.play_again);
        assertEquals(View.VISIBLE, playAgain.getVisibility());
        playAgain.performClick();
        idle(500);
        assertTrue(shownFragment(activity) instanceof CookieFragment);

        activity.findViewById(R.id.card_cookie).performClick();
        assertResultShown(activity);
        activity.findViewById(R.id.ic_back).performClick();
        idle(500);
        assertTrue(shownFragment(activity) instanceof CookieFragment);
    }

    @Test
    public void shareSendsTheImageThroughTheChooser() throws Exception {
        FullScreenActivity activity = openResult();
        // A screen whose physical xdpi (240) differs from its logical density (160 dpi).
        Resources.getSystem().getDisplayMetrics().xdpi = 240f;
        // Share must show the sharing container, write an image and start a chooser from this
        // activity, all before the assertions below run without any idling.
        activity.findViewById(R.id.ic_share).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sharing_container).getVisibility());
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image URI uses the app's fileprovider authority. Its last path segment names a file
        // directly under getFilesDir, and that file must be non-empty.
        assertEquals(activity.getPackageName() + ".fileprovider", image.getAuthority());
        File file = new File(activity.getFilesDir(), image.getLastPathSegment());
        assertTrue(file.length() > 0);
        // The cookie with 140 dp, 140 px at density 1, below it.
        assertEquals(activity.findViewById(R.id.iv_cookie_container).getHeight() + 140,
                BitmapFactory.decodeFile(file.getPath()).getHeight());
    }

    @Test
    public void theAdSlotShowsAnAd() throws Exception {
        FullScreenActivity activity = openResult();
        ViewGroup ads = activity.findViewById(R.id.ads_container);
        // With ads available, the slot is visible and has content while the promotion view stays
        // gone; the last test expects the reverse.
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.promoterView).getVisibility());
    }

    @Test
    public void withoutAnAdThePromotionBannerShowsAfterOneSecond() throws Exception {
        // noAds(true) makes both ad networks' units fail and takes the device offline, so the slot
        // stays hidden and the promotion view shows in its place.
        noAds(true);
        FullScreenActivity activity = openResult();
        assertEquals(View.GONE, activity.findViewById(R.id.ads_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promoterView).getVisibility());
    }
}
