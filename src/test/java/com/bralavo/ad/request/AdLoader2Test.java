/*
 * Runs AdLoader2 against the stub server under Robolectric and checks both what the request
 * carries and what the listener hears. Before each test, setUp starts the server, empties the
 * static ad cache and initialises the SDK with app1/key1, so cached entries from one test do not
 * leak into the next. The load helper blocks the test until one of the two callbacks fires, and
 * then each test reads the result or failure field that the callback stored.
 */
package com.bralavo.ad.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralavo.ad.model.AdCacheEntry;
import com.bralavo.ad.model.AdResult;
import com.bralavo.api.Ad;
import com.bralavo.api.SDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BralavoStub;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdLoader2Test {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdResult result;
    private String failure;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        SdkManager.adCache.clear();
        SDK.init(app, "app1", "key1");
    }

    @Test
    public void loadSendsParamsAndReportsParsedAds() throws Exception {
        long now = System.currentTimeMillis();
        // "01001" is the same ad as "1001": it goes out once
        SdkManager.getAdCache().addAll(Arrays.asList(new AdCacheEntry("1001", "com.example.starsudoku", now),
                new AdCacheEntry("01001", "com.example.starsudoku", now)));

        // Asks for two ads, so the request is expected to carry ad_count "2".
        load("YOUR_NATIVE_AD_PLACEMENT_ID", 2);

        Map<String, String> sent = BralavoStub.lastAdRequest;
        assertEquals("c0b90c9afd57878808953889f169807b", sent.get("sign")); // md5("app1key1")
        assertEquals("2", sent.get("ad_count"));
        assertEquals("[1001]", sent.get("exclude_ids"));
        assertNotNull(result);
        List<String> ids = new ArrayList<>();
        for (Ad ad : result.getAds()) {
            ids.add(ad.getId());
        }
        // The ads come back in the stub's order, and neither one is the excluded 1001.
        assertEquals(Arrays.asList("1002", "1003"), ids);
        assertEquals("Moon Diary", result.getAds().get(0).getTitle());
    }

    @Test
    public void loadReportsTheServersFailure() throws Exception {
        load("no_such_placement", 1);

        assertNull(result);
        // The reason is also the assertion message, so a failing run shows what the loader
        // reported.
        assertTrue(failure, failure.contains("404"));
    }

    /**
     * Builds a fresh loader on each call; result and failure are written by whichever callback
     * runs and are read only after the await.
     */
    private void load(String placement, int count) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        AdLoader2 loader = new AdLoader2(app, placement, false);
        loader.setAdCount(count);
        loader.setListener(new AdListener() {
            @Override
            public void onSuccess(AdResult adResult) {
                result = adResult;
                done.countDown();
            }

            @Override
            public void onFailure(String reason) {
                failure = reason;
                done.countDown();
            }
        });
        loader.load(false);
        // The latch counts one, so the first callback releases it; if neither fires within 20
        // seconds the test fails here instead of hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }
}
