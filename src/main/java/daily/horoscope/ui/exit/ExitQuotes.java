/*
 * Serves short quotes for the exit screen from a lazily created, process-wide instance. Only the
 * English list is read; randomQuote draws a fresh index on each call, so repeated calls can return
 * the same quote.
 */
package daily.horoscope.ui.exit;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Random;

public class ExitQuotes {

    private static boolean initialized = false;
    private static ExitQuotes instance = null;

    private LinkedTreeMap cache = new LinkedTreeMap<>();
    private boolean loaded;
    private ArrayList<String> englishQuotes = new ArrayList<String>() {{
        add("Everything You've Ever Wanted Is On The Other Side Of Fear.");
        add("Be Stubborn About Your Goals, And Flexible About Your Methods.");
        add("When A Deep Injury Is Done To Us, We Never Heal Until We Forgive.");
        add("You're The Master Of Your fate. You're The Captain Of Your soul.");
        add("When A Deep Injury Is Done To Us, We Never Heal Until We Forgive.");
        add("Life Is Really Simple, But We Insist On Making It Complicated.");
        add("Walking with a friend in the dark is better than walking alone in the light.");
        add("The Course Of True Love Never Did Run Smooth.");

    }};

    private ArrayList<String> japaneseQuotes = new ArrayList<String>() {{
        add("胸が熱くなるような知らせが飛び込んでくるかも。新しい希望が出てくる。");
        add("いくつかの不要な制約をすっ飛ばして、新しい結果を出せるよ");
        add("自分や他者への評価にちゃんと重みをもたせることで、自信や信頼が生まれる");
        add("地道でひたむきな努力の中に、小宇宙が広がっている。");
        add("すぐに幸せになれなくても、ゆっくり幸せになればいいんだ。");
        add("地に足の着いた自信を持てる、「やれる」という勝算がある。");
        add("熱い精神と冒険心が結びついた、理想のために前進する。");


    }};

    /**
     * Creates the instance on first use and returns that same instance afterwards.
     */
    public static ExitQuotes getInstance() {
        if (instance == null) {
            instance = new ExitQuotes();
        }
        return instance;
    }

    /**
     * Each list entry has equal odds. With eight entries and the forgiveness quote stored twice,
     * that quote comes up 2 times in 8 and each other quote 1 in 8.
     */
    public String randomQuote() {
        Random random = new Random();
        return englishQuotes.get(random.nextInt(englishQuotes.size()));
    }


}
