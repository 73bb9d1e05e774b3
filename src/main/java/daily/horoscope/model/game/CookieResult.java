/*
 * Holds one fortune text, which is set in the constructor and never changed.
 */
package daily.horoscope.model.game;

public class CookieResult {

    private final String result;

    public CookieResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
