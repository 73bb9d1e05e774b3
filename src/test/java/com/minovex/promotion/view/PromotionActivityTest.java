/*
 * Checks PromotionActivity as showSplash launches it. The @Before step fetches the config and
 * captures the started intent. Each test builds the activity from that intent and waits for the
 * image load to report through the shared PromoTests.Calls. The cases are a loaded image (ready,
 * show counted), a failed image (failure, finish), and the close and action buttons.
 */
package com.minovex.promotion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.minovex.promotion.PromoTests;
import com.minovex.promotion.Promoter;
import com.minovex.promotion.model.AppModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PromotionActivityTest {
    /**
     * Callbacks passed to showSplash, in arrival order; JUnit makes a new test object per method,
     * so each test starts with an empty list.
     */
    private final PromoTests.Calls calls = new PromoTests.Calls();
    private Intent intent;

    /** The promotion screen as showSplash starts it. */
    @Before
    public void showSplash() throws Exception {
        PromoTests.fetch(null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Promoter.getInstance().showSplash(host, calls);
        // With no shows recorded yet, the intent's "app_model" is Tarot Cards, the app the ready
        // callback names below.
        intent = shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void loadedImageReportsReadyAndCountsTheShow() throws Exception {
        PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        // The image loads in the background; waitFor runs the main looper until the first callback
        // arrives.
        PromoTests.waitFor(() -> !calls.calls.isEmpty());

        AppModel app = (AppModel) intent.getSerializableExtra("app_model");
        assertEquals("[ready Tarot Cards]", calls.calls.toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.closeImg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // Loading counted one splash show under the app's url and image.
        assertEquals(1, Promoter.getInstance().getRecorder().getCount("splash", app.url, app.image));
    }

    @Test
    public void failedImageReportsFailure() throws Exception {
        ((AppModel) intent.getSerializableExtra("app_model")).image = "http://images.stub/stub/image/none.png";
        PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        PromoTests.waitFor(() -> !calls.calls.isEmpty());

        assertTrue(calls.calls.get(0).startsWith("failure"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeReportsCloseAndActionReportsClickAndOpensTheUrl() throws Exception {
        PromotionActivity closed = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        // The image load finishes first, so none is left in flight for the next test.
        PromoTests.waitFor(() -> !calls.calls.isEmpty());
        closed.findViewById(R.id.closeImg).performClick();
        assertTrue(closed.isFinishing());

        // A second activity from the same intent; its action button reports a click and opens the
        // app's market URL.
        PromotionActivity clicked = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        clicked.findViewById(R.id.actionBtn).performClick();
        assertTrue(clicked.isFinishing());

        // The second activity's image load is not waited for, so a ready entry may appear at any
        // point; dropping ready entries leaves just close then click.
        calls.calls.removeIf(call -> call.startsWith("ready"));
        assertEquals("[close, click Tarot Cards]", calls.calls.toString());
        Intent opened = shadowOf(clicked).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.tarotcards", opened.getDataString());
    }
}
