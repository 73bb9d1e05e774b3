/*
 * Drives a PromoterView banner through loading a placement, a click, detaching and reattaching,
 * and a fetch still running when it loads. setUp gives it an image loader that records each path
 * instead of drawing. The shown and clicked lists collect what the banner loads and what the click
 * listener receives. The main looper is run by hand, so work the banner posts happens inside the
 * test.
 */
package com.minovex.promotion.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.minovex.promotion.PromoTests;
import com.minovex.promotion.PromotionBroadcastManager;
import com.minovex.promotion.model.AppModel;
import com.youth.banner.loader.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PromoterViewTest {
    /**
     * Paths passed to the image loader, one entry per display request.
     */
    private final List<Object> shown = new ArrayList<>();
    /**
     * Titles handed to the promotion click listener.
     */
    private final List<String> clicked = new ArrayList<>();
    private Activity activity;
    private PromoterView view;

    /** The banner as CookieResultFragment sets it up, with a loader that notes each image. */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PromoterView(activity);
        activity.setContentView(view);
        view.setView(R.layout.view_promoter);
        view.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                shown.add(path);
            }
        });
        // Pages change every 2000 ms, the span the first test advances the clock by.
        view.getBanner().setDelayTime(2000);
        view.setPromotionClickListener(new PromotionClickListener() {
            @Override
            public void onPromotionClick(AppModel app) {
                clicked.add(app.title);
            }
        });
    }

    @Test
    public void showsThePlacementBannerAndAClickOpensTheUrl() throws Exception {
        PromoTests.fetch(null);
        view.loadPromotions("cookieBanner");
        // Runs banner work posted within the 2000 ms delay; afterwards the loader has seen the
        // images of the first two cookieBanner apps, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        List<AppModel> apps = com.minovex.promotion.Promoter.getInstance().getPromotions("cookieBanner");
        assertEquals("[" + apps.get(0).image + ", " + apps.get(1).image + "]", shown.toString());

        // A click on the first child both reaches the listener with Moon Phases and starts an
        // ACTION_VIEW to that app's market URL.
        view.getBanner().getChildAt(0).performClick();
        assertEquals("[Moon Phases]", clicked.toString());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.moonphases", opened.getDataString());
    }

    @Test
    public void aRemovedBannerNoLongerReloadsOnNewConfigUntilShownAgain() throws Exception {
        PromoTests.fetch(null);
        view.loadPromotions("cookieBanner");
        // Replacing the content view detaches the banner, and a "NewConfig" broadcast sent while
        // detached loads no image.
        activity.setContentView(new android.widget.FrameLayout(activity));
        shown.clear();
        PromotionBroadcastManager.getInstance(activity).sendBroadcast(new Intent("NewConfig"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown.size());

        // Once reattached, the next broadcast reloads the banner: one image reaches the loader
        // with the clock not advanced.
        activity.setContentView(view);
        PromotionBroadcastManager.getInstance(activity).sendBroadcast(new Intent("NewConfig"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.size());
    }

    @Test
    public void aBannerShownBeforeTheFetchEndsShowsTheFetchedApps() throws Exception {
        // init only starts the fetch, so loadPromotions has nothing to show yet.
        PromoTests.init(null);
        view.loadPromotions("cookieBanner");
        assertEquals(0, shown.size());

        // waitFor runs the main looper until the fetch result is posted; the banner then shows an
        // image without a second loadPromotions call.
        PromoTests.waitFor(() -> !shown.isEmpty());
        assertEquals(1, shown.size());
    }
}
