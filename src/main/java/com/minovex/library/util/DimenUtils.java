/*
 * Converts pixels to dp, rounding to the nearest whole number: 301 px at density 2.0 gives 151.
 */
package com.minovex.library.util;

import android.content.Context;

public class DimenUtils {

    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
