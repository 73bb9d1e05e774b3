/*
 * Holds the results list that subclasses fill and declares the abstract pick method.
 */
package daily.horoscope.model.game;

import java.util.ArrayList;

public abstract class CookieResultManager {

    protected ArrayList<CookieResult> results;

    public abstract CookieResult getCookieResult();

}
