/*
 * Checks CollectionUtils.setOf and mapOf: repeated set elements collapse into one, a repeated map
 * key keeps its later value, and the returned map refuses changes.
 */
package com.google.android.gms.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CollectionUtilsTest {

    @Test(expected = UnsupportedOperationException.class)
    public void setsDropRepeatsAndMapsKeepTheLaterValueAndStayFixed() {
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), CollectionUtils.setOf("a", "b", "a"));
        assertEquals(5, CollectionUtils.setOf(1, 2, 3, 4, 5, 5).size());
        assertEquals(Collections.singletonMap("k", 1), CollectionUtils.mapOf("k", 1));
        // Six pairs with "k" given twice leave five keys, with k mapped to 2.
        Map<String, Integer> map = CollectionUtils.mapOf("k", 1, "k", 2, "x", 3, "y", 4, "z", 5, "w", 6);
        assertEquals(5, map.size());
        assertEquals(2, (int) map.get("k"));
        // The expected exception has to come from this put; an assertion failing earlier throws
        // AssertionError, which fails the test.
        map.put("v", 7);
    }
}
