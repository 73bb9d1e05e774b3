/*
 * Carries no data; posting it over EventBus asks ExitActivity to finish.
 */
package daily.horoscope.ui.exit;

public class ExitEvent {
}
