package com.minovex.library.ads.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlideShineButtonTest {

    /** Clears the flag, then runs the main looper every 50 ms until a redraw is seen or the time is up. */
    private static boolean redrawnWithin(SlideShineButton button, long millis) throws InterruptedException {
        shadowOf(button).clearWasInvalidated();
        for (long waited = 0; waited < millis && !shadowOf(button).wasInvalidated(); waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(button).wasInvalidated();
    }

    @Test
    public void theShineSweepsWhileTheButtonIsShownStopsWhenItIsRemovedAndSweepsWhenShownAgain() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SlideShineButton button = new SlideShineButton(activity);
        activity.setContentView(button, new FrameLayout.LayoutParams(200, 50));
        ShadowLooper.idleMainLooper();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            button.draw(canvas);
        }
        assertTrue(redrawnWithin(button, 5000));

        ((ViewGroup) button.getParent()).removeView(button);
        Thread.sleep(500);
        // Redraws posted before the removal are still queued: run them before the flag is cleared.
        ShadowLooper.idleMainLooper();
        assertFalse(redrawnWithin(button, 100));

        // Shown again at the same size, as in a recycled list: the shine sweeps again.
        activity.setContentView(button, new FrameLayout.LayoutParams(200, 50));
        ShadowLooper.idleMainLooper();
        assertTrue(redrawnWithin(button, 5000));
    }
}
