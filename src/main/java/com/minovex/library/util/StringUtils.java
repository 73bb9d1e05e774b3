/*
 * True for null or zero-length text; whitespace-only text counts as non-empty.
 */
package com.minovex.library.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
