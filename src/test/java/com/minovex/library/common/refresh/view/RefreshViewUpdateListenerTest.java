/*
 * Checks that the update listener from RefreshViewUpdateListener.create invalidates its
 * RefreshView on animation frames, reading the invalidation flag through Robolectric's view
 * shadow.
 */
package com.minovex.library.common.refresh.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RefreshViewUpdateListenerTest {

    @Test
    public void everyAnimationFrameRedrawsTheView() {
        RefreshView view = new RefreshView(RuntimeEnvironment.getApplication(), null);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(RefreshViewUpdateListener.create(view));
        animator.start();
        // end() moves the started animator to its final value and calls the update listeners right
        // away, so the flag is set without running a looper.
        animator.end();
        assertTrue(shadowOf(view).wasInvalidated());
    }
}
