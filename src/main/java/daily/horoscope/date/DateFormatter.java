/*
 * Formats a Date as text using the given SimpleDateFormat pattern and the default locale; two
 * ready pattern strings are public fields.
 */
package daily.horoscope.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String monthDayPattern = "MM/dd";

    public static String compactPattern = "yyyyMMdd";



    public static String format(Date date , String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return dateFormat.format(date);
    }
}
