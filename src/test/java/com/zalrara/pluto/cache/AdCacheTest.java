/*
 * Exercises AdCache through its static preloadAd method and its cache map. A first preload for an
 * ad unit loads over the network and reports to the listener, and the cache then refills for that
 * unit. A second preload is answered from the cache before the call returns; it removes the entry,
 * and the test waits for a new refill. The main looper clock is advanced between steps so that
 * delayed work can run.
 */
package com.zalrara.pluto.cache;

import static com.zendanex.adsdk.nativeads.KoalaAppWallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendanex.adsdk.nativeads.AdListeners;
import com.zendanex.adsdk.nativeads.AdRequest;
import com.zendanex.adsdk.nativeads.NativeAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdCacheTest {

    @Test
    public void handsOutACachedAdOnceAndRefills() throws Exception {
        StubServer.start();
        // Collects every ad the listener receives, in arrival order. The count tells a cached
        // hand-out, which arrives during the preloadAd call, apart from a network load.
        final List<NativeAd> ads = new ArrayList<>();
        AdListeners.AdLoadListener listener = new AdListeners.AdLoadListener() {
            @Override
            public void onLoaded(NativeAd nativeAd) {
                ads.add(nativeAd);
            }

            @Override
            public void onFailed(String errorInfo, int errorCode) {
            }
        };
        AdCache.preloadAd(RuntimeEnvironment.getApplication(), AdRequest.forAdUnit("cached"), listener);
        waitFor(() -> ads.size() == 1);
        assertEquals("Star Garden (cached)", ads.get(0).getTitle());
        // Moves the main looper clock on by one second, so any work AdCache posted with a delay
        // runs before the test polls for the cache entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> AdCache.cache.containsKey("cached"));

        AdCache.preloadAd(RuntimeEnvironment.getApplication(), AdRequest.forAdUnit("cached"), listener);
        assertEquals("the cached ad is handed out at once", 2, ads.size());
        // A different instance shows the second ad came from the refilled entry, not from the
        // first object being delivered again.
        assertNotSame(ads.get(0), ads.get(1));
        // Handing out an ad consumes its entry, so the key stays absent until the refill awaited
        // below.
        assertFalse(AdCache.cache.containsKey("cached"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> AdCache.cache.containsKey("cached"));
    }
}
