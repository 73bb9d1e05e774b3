/*
 * Hands out the platform's default typeface, Typeface.DEFAULT, to callers.
 */
package com.minovex.library.util;

import android.graphics.Typeface;

public class TypefaceUtils {

    public static Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }
}
