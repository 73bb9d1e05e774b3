/*
 * Drives a KoalaAppWall placed in a Robolectric activity against StubServer and checks its
 * sections: a slide with three pages, then three app lists of two entries each. One test points
 * the HTTP proxy at a closed port so loads fail, checks the error layout, and checks recovery on a
 * tap. Another checks that the slide advances by itself and steps back on a swipe. waitFor, which
 * other test classes share, polls a condition while draining the main looper.
 */
package com.zendanex.adsdk.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KoalaAppWallTest {
    /**
     * Set by newWall and destroyed in tearDown, so every test must call newWall before it ends.
     */
    private KoalaAppWall wall;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        wall.destroy();
    }

    /**
     * Polls for up to 20 seconds. Each round idles the main looper and sleeps 20 ms, so tasks
     * posted from other threads get time to arrive and run. The final assert fails the test if the
     * condition never held.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private KoalaAppWall newWall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wall = new KoalaAppWall(activity, null, 0);
        activity.setContentView(wall);
        return wall;
    }

    /**
     * The scroll view's single child holds the sections in order: index 0 is the slide and indexes
     * 1 to 3 are the app lists.
     */
    private ViewGroup sections() {
        return (ViewGroup) wall.scrollView.getChildAt(0);
    }

    /**
     * True only when the scroll view is visible, exactly four sections exist, the slide's flipper
     * has three pages and every list's adapter holds two items. A list with no adapter yet counts
     * as not loaded.
     */
    private boolean allLoaded() {
        if (wall.scrollView.getVisibility() != View.VISIBLE || sections().getChildCount() != 4
                || ((KoalaSlide) sections().getChildAt(0)).flipper.getChildCount() != 3) {
            return false;
        }
        for (int i = 1; i < 4; i++) {
            ListView list = ((KoalaAppList) sections().getChildAt(i)).listView;
            if (list.getAdapter() == null || list.getAdapter().getCount() != 2) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void showsSlideAndThreeListsFromServer() throws Exception {
        newWall();
        waitFor(this::allLoaded);
        assertEquals(View.GONE, wall.loadingLayout.getVisibility());
        assertEquals("Games", ((KoalaAppList) sections().getChildAt(1)).titleView.getText().toString());
        assertEquals("Horoscopes", ((KoalaAppList) sections().getChildAt(2)).titleView.getText().toString());
        assertEquals("Tools", ((KoalaAppList) sections().getChildAt(3)).titleView.getText().toString());
    }

    @Test
    public void removesFailedListsShowsErrorAfterTimeoutAndRecoversOnTap() throws Exception {
        // Binding port 0 takes a free port, and closing it leaves nothing listening there. Setting
        // http.proxyPort to that port makes requests sent through the proxy fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        newWall();
        // Cut to one second so the error layout can appear well within waitFor's 20-second window.
        wall.timeoutSeconds = 1;
        // With every request failing, the failed lists are removed and only one section remains.
        waitFor(() -> wall.scrollView.getChildCount() > 0 && sections().getChildCount() == 1);
        waitFor(() -> wall.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wall.loadingLayout.getVisibility());
        assertEquals("Network error, tap to retry", ((TextView) wall.errorLayout.getChildAt(0)).getText().toString());

        // StubServer.start is called again before the tap, so the retry can load all four
        // sections.
        StubServer.start();
        wall.errorLayout.performClick();
        waitFor(this::allLoaded);
        assertEquals(View.GONE, wall.errorLayout.getVisibility());
    }

    @Test
    public void slideAdvancesByItselfAndStepsBackOnSwipe() throws Exception {
        newWall();
        waitFor(this::allLoaded);
        KoalaSlide slide = (KoalaSlide) sections().getChildAt(0);
        // Waits until the first page's progress view is gone, before the switch interval is
        // changed.
        waitFor(() -> ((KoalaSlide.SlideAdapter.SlideItemView) slide.flipper.getChildAt(0)).progress
                .getVisibility() == View.GONE);
        // Setting switchInterval to 0 lets the test see the automatic advance to page 1 without
        // waiting out the normal interval.
        slide.switchInterval = 0;
        waitFor(() -> slide.flipper.getDisplayedChild() == 1);

        // A down at x=10 and an up at x=200 on the same row form a 190 px drag to the right. The
        // slide must treat this as a swipe back to page 0.
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 200, 10, 0));
        waitFor(() -> slide.flipper.getDisplayedChild() == 0);
        // Sleeps past two seconds and then drains the looper. If the automatic advance were still
        // running with a zero interval, the page would have moved off 0.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("auto-slide stops after a step back", 0, slide.flipper.getDisplayedChild());
    }
}
