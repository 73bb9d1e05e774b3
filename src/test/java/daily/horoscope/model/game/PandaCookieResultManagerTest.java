/*
 * Draws 200 cookie results from a PandaCookieResultManager. Every fortune text must be non-empty,
 * and more than ten distinct texts must appear, so draws are not stuck on a handful of entries.
 */
package daily.horoscope.model.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PandaCookieResultManagerTest {

    @Test
    public void drawsFortunesOfThePandaSet() {
        PandaCookieResultManager manager = new PandaCookieResultManager();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            CookieResult result = manager.getCookieResult();
            assertFalse(result.getResult().isEmpty());
            seen.add(result.getResult());
        }
        assertTrue("draws vary", seen.size() > 10);
    }
}
