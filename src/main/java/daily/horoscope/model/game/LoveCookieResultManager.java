/*
 * Picks a random fortune message for the love cookie. Its constructor places 49 CookieResult
 * entries into the inherited results list, and getCookieResult selects one by a uniformly random
 * index each time it is called. That list is the only state, written once at construction before
 * any draw and then only read. No draw removes an entry, so the same text can appear twice in a
 * row.
 */
package daily.horoscope.model.game;

import java.util.ArrayList;
import java.util.Random;

/**
 * Concrete manager pairing the love message set with the inherited abstract getter.
 */
public class LoveCookieResultManager extends CookieResultManager {


    /**
     * super() leaves results unset; the assignment that follows gives draws a list to read.
     */
    public LoveCookieResultManager() {
        super();
        // Double-brace initialization runs these adds inside an anonymous ArrayList subclass,
        // keeping line order, so index 0 holds the first line and index 48 the last. Because it is
        // an inner class made in the constructor, it also refers back to this manager.
        results = new ArrayList<CookieResult>() {{
            add(new CookieResult("Even the smartest person made mistakes once a while."));
            add(new CookieResult("A magical moment for you is coming on the way."));
            add(new CookieResult("A romantic relationship is coming to you pretty soon."));
            add(new CookieResult("Your dream will come true in this year."));
            add(new CookieResult("Health with be with you for a long time."));
            add(new CookieResult("You will get a better connection with a coworker."));
            add(new CookieResult("To be stupid is the first step of being wise."));
            add(new CookieResult("No matter how hard life will be, never give up hope."));
            add(new CookieResult("Time cures for grief."));
            add(new CookieResult("Forgive is a key to joy."));
            add(new CookieResult("Just listen to your heart, you will benefit in many ways."));
            add(new CookieResult("You are the master of your happiness."));
            add(new CookieResult("Work at love since no one is perfect."));
            add(new CookieResult("Honesty, loyalty, trust, and communication go beyond love."));
            add(new CookieResult("A happy relationship is founded on two happy individuals."));
            add(new CookieResult("Don’t settle for someone who has zero regard for your feelings."));
            add(new CookieResult("Never live a life others expect of you."));
            add(new CookieResult("Let love grow deeply in your heart, instead of hate."));
            add(new CookieResult("Let the wind take away your sadness."));
            add(new CookieResult("Never make any promises when you’re overjoyed."));
            add(new CookieResult("Nothing will improve if you keep blaming it on someone else."));
            add(new CookieResult("You are the sweetest apple in world."));
            add(new CookieResult("Be the person that you want your children to marry."));
            add(new CookieResult("Today is a gift. That’s why it’s called the present."));
            add(new CookieResult("It takes sadness to know what is happiness in life."));
            add(new CookieResult("A quarrelsome man has no good neighbors."));
            add(new CookieResult("Anger is often more hurtful than the injury that caused it."));
            add(new CookieResult("Anger is punishing yourself with others' mistakes."));
            add(new CookieResult("Your attitude affects the successful outcome."));
            add(new CookieResult("Our attitudes control our lives for good or bad."));
            add(new CookieResult("Trust a friend and forgive an enemy."));
            add(new CookieResult("The greatest beauty secret is being happy with yourself."));
            add(new CookieResult("Think of what you have instead of what you don't."));
            add(new CookieResult("Even the smallest saw can cut down a large tree."));
            add(new CookieResult("A walking stone never gets moss."));
            add(new CookieResult("Life is like the moon, sometimes bright, sometimes dark."));
            add(new CookieResult("Full moon is at the time of wane."));
            add(new CookieResult("Love is the wind, you can never see but you can always feel."));
            add(new CookieResult("Love offers you more joy than any material possession could."));
            add(new CookieResult("Where there is love there is life."));
            add(new CookieResult("time will take care of you if you take care of the moment."));
            add(new CookieResult("It's a waste of time by regretting for the wasted time."));
            add(new CookieResult("It might be a good thing to try if it does scare you."));
            add(new CookieResult("You may fail, but you won't fail forever."));
            add(new CookieResult("Caring about others brings you happiness."));
            add(new CookieResult("The world is cruel, but there's no need we have to be."));
            add(new CookieResult("As you sow, so shall you reap."));
            add(new CookieResult("Even the wise are not free from error."));
            add(new CookieResult("Consistency is the foundation of virtue."));
        }};
    }


    /**
     * Returns a randomly chosen stored object as is, or null when results is null.
     */
    @Override
    public CookieResult getCookieResult() {
        CookieResult result;
        // One generator per call; no random state is kept in the object.
        Random rand = new Random();
        // Only the null case is handled; an empty list would still reach nextInt.
        if (results == null) {
            result = null;
        } else {
            // Uniform index in 0..size-1; nextInt throws IllegalArgumentException if size is 0.
            // With 49 messages, 0 picks "Even the smartest person made mistakes once a while." and
            // 48 picks "Consistency is the foundation of virtue."
            int index = rand.nextInt(results.size());
            result = results.get(index);
        }
        return result;
    }
}
