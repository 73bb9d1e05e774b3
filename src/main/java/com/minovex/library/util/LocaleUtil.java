/*
 * Reports the country and language codes of the default locale at the moment of the call.
 */
package com.minovex.library.util;

import java.util.Locale;

public class LocaleUtil {

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
