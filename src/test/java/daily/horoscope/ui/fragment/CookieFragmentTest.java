/*
 * Tests the cookie fragment shown in FullScreenActivity. A tap or a shake opens the cookie, an
 * opening animation plays, and a CookieResultFragment then shows a fortune from the panda set.
 * Shakes are fed as accelerometer events through the shadow SensorManager, which ScreenTests.open
 * gave an accelerometer; time only moves when a test idles the main looper. Other tests cover the
 * drawer: the voice toggle, which carries over to a new screen, rate us, and the native ad. They
 * also cover the SoundPool being replaced on return from the result, and the cookie's offsets in
 * dp on a screen whose xdpi differs from its density.
 */
package daily.horoscope.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import daily.horoscope.ScreenTests;
import daily.horoscope.model.game.CookieResult;
import daily.horoscope.model.game.CookieResultManager;
import daily.horoscope.model.game.PandaCookieResultManager;
import daily.horoscope.ui.CommonActivity;
import daily.horoscope.ui.FullScreenActivity;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CookieFragmentTest extends ScreenTests {

    /**
     * The fragment in the root frame layout, which holds either the cookie fragment or the result
     * fragment.
     */
    static Fragment shownFragment(FullScreenActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root_framelayout);
    }

    /** Waits out the opening; the result screen then shows a fortune of the panda set. */
    static CookieResultFragment assertResultShown(FullScreenActivity activity) throws Exception {
        // Two seconds of looper time cover the opening before the fragment is read. The fragment
        // must then be a CookieResultFragment, or the cast fails.
        idle(2000);
        CookieResultFragment shown = (CookieResultFragment) shownFragment(activity);
        String fortune = ((TextView) shown.getView().findViewById(R.id.result_tv_cookie)).getText().toString();
        // Reads the private results list declared on CookieResultManager from a new
        // PandaCookieResultManager, so the expected set is whatever that subclass fills in.
        Field results = CookieResultManager.class.getDeclaredField("results");
        results.setAccessible(true);
        List<String> panda = new ArrayList<>();
        for (CookieResult result : (List<CookieResult>) results.get(new PandaCookieResultManager())) {
            panda.add(result.getResult());
        }
        // The fortune is passed as the failure message, so a mismatch shows the text that was
        // displayed.
        assertTrue(fortune, panda.contains(fortune));
        return shown;
    }

    private static void shake(FullScreenActivity activity) {
        // Lets 300 ms of looper time pass, then sends one reading of three times Earth's gravity,
        // about 29.4 m/s², along x to the accelerometer that ScreenTests.open added.
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        idle(300);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor,
                new float[]{3 * SensorManager.GRAVITY_EARTH, 0, 0}).build());
    }

    @Test
    public void aTapPlaysTheOpeningThenShowsAPandaFortune() throws Exception {
        FullScreenActivity activity = openCookieScreen();
        // Right after the tap, before any time passes, the prompt text is already hidden.
        activity.findViewById(R.id.card_cookie).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_content_cookie).getVisibility());
        // Half a second in, the frame animation on the cookie image must be running.
        idle(500);
        ImageView cookie = activity.findViewById(R.id.iv_cookie_result);
        assertTrue(((AnimationDrawable) cookie.getDrawable()).isRunning());
        assertResultShown(activity);
    }

    @Test
    public void aShakeOpensTheCookieAndTheGuideShowsOnTheFirstVisitOnly() throws Exception {
        FullScreenActivity first = openCookieScreen();
        // The guide shows on the first cookie screen, because ScreenTests drops the cached
        // preferences after each test.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_shake_cover_guide).getVisibility());
        // After three shakes, each preceded by 300 ms of looper time, the cookie has opened and
        // the guide is gone.
        for (int i = 0; i < 3; i++) {
            shake(first);
        }
        assertEquals(View.GONE, first.findViewById(R.id.iv_shake_cover_guide).getVisibility());
        // Shaking on during the opening opens nothing more.
        for (int i = 0; i < 3; i++) {
            shake(first);
        }
        assertResultShown(first);
        // The single back-stack entry is the one result transaction; a second opening would have
        // added another.
        assertEquals(1, first.getSupportFragmentManager().getBackStackEntryCount());

        // A second cookie screen in the same test reads the same preferences, so the guide stays
        // hidden after the first visit.
        FullScreenActivity second = openCookieScreen();
        assertEquals(View.GONE, second.findViewById(R.id.iv_shake_cover_guide).getVisibility());
    }

    @Test
    public void drawerTogglesVoiceOpensRateUsShowsTheVersionAndTheNativeAd() throws Exception {
        FullScreenActivity activity = openCookieScreen();
        activity.findViewById(R.id.ic_menu).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.rl_cookie_container);
        // Thirty steps of 16 ms, 480 ms in all, give the drawer's slide time to finish before the
        // test checks it is open.
        for (int i = 0; i < 30; i++) {
            // Robolectric draws no frames; the drawer's slide advances on computeScroll.
            idle(16);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());

        ImageView icon = activity.findViewById(R.id.icon_voice);
        // soundPool is private, so it is read by reflection; its shadow records which raw
        // resources were played.
        Field poolField = CookieFragment.class.getDeclaredField("soundPool");
        poolField.setAccessible(true);
        SoundPool sounds = (SoundPool) poolField.get(shownFragment(activity));
        // Voice starts on: the icon shows volume-up and a shake plays the shaking sound.
        assertEquals(R.drawable.ic_volume_up, shadowOf(icon.getDrawable()).getCreatedFromResId());
        shake(activity);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.shaking_voice));
        // Tapping the voice item turns sound off. The icon switches to volume-off, and after the
        // played record is cleared, a shake plays nothing.
        activity.findViewById(R.id.menu_voice_container).performClick();
        assertEquals(R.drawable.ic_volume_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        shadowOf(sounds).clearPlayed();
        shake(activity);
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.shaking_voice));
        // A new cookie screen opens with the off icon, so the choice outlives the screen that made
        // it.
        FullScreenActivity again = openCookieScreen();
        ImageView againIcon = again.findViewById(R.id.icon_voice);
        assertEquals(R.drawable.ic_volume_off, shadowOf(againIcon.getDrawable()).getCreatedFromResId());

        again.findViewById(R.id.menu_rate_us_container).performClick();
        // Rate us starts CommonActivity, which is read from the next started intent.
        assertEquals(CommonActivity.class.getName(), nextScreen(again));

        View ad = again.findViewById(R.id.rlAdView);
        // The native ad arrives later, so its visibility is polled. Tapping close then hides it at
        // once.
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        assertFalse(((TextView) again.findViewById(R.id.tvAdName)).getText().toString().isEmpty());
        again.findViewById(R.id.close_iv).performClick();
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void backFromTheResultReleasesTheFormerSoundPoolAndTheNewOnePlays() throws Exception {
        FullScreenActivity activity = openCookieScreen();
        // ReflectionHelpers reads the private field without the setAccessible steps used above.
        SoundPool first = ReflectionHelpers.getField(shownFragment(activity), "soundPool");
        activity.findViewById(R.id.card_cookie).performClick();
        assertResultShown(activity);
        // Back from the result returns to a cookie fragment that holds a different SoundPool.
        activity.findViewById(R.id.ic_back).performClick();
        idle(500);
        SoundPool second = ReflectionHelpers.getField(shownFragment(activity), "soundPool");
        assertNotSame(first, second);
        // PlayerBase state 0 is released.
        assertEquals(0, (int) ReflectionHelpers.getField(first, "mState"));
        shake(activity);
        // The new pool still plays the shaking sound on a shake.
        assertTrue(shadowOf(second).wasResourcePlayed(R.raw.shaking_voice));
    }

    @Test
    public void theCookieMovesByScreenWidthsInDpWhereXdpiDiffersFromTheDensity() {
        // A screen whose physical xdpi (240) differs from its logical density (160 dpi).
        Resources.getSystem().getDisplayMetrics().xdpi = 240f;
        // Both the system and the application display metrics get the changed xdpi, so code
        // reading either one sees 240.
        RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().xdpi = 240f;
        FullScreenActivity activity = openCookieScreen();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The expected offsets come from density, not xdpi. For example, 480 px at density 1.0
        // gives 480 dp, so the x offset is 480 / 4 = 120, and after the tap the y offset is -(480
        // / 5) = -96; int division truncates any remainder.
        int widthDp = Math.round(metrics.widthPixels / metrics.density);
        View cookie = activity.findViewById(R.id.iv_cookie_container);
        assertEquals(widthDp / 4, cookie.getTranslationX(), 0f);
        activity.findViewById(R.id.card_cookie).performClick();
        // Half a second after the tap, the cookie must have moved up by a fifth of the width in
        // dp.
        idle(500);
        assertEquals(-widthDp / 5, cookie.getTranslationY(), 0f);
    }
}
