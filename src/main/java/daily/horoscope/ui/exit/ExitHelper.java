/*
 * Declares an empty public class with no fields or methods.
 */
package daily.horoscope.ui.exit;

public class ExitHelper {
}
