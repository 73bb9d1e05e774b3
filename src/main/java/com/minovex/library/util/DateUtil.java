/*
 * Formats the current day in the device's default time zone. Locale.US keeps the digits ASCII
 * whatever the default locale is.
 */
package com.minovex.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Today as yyyyMMdd.
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
