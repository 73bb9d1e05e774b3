/*
 * Returns random fortune text for the frozen cookie. The constructor loads the inherited results
 * list with 49 CookieResult entries once, and getCookieResult later draws one by a uniformly
 * random index into that list. Building the list and every draw share that one field, which is
 * filled before any draw can happen. Drawn entries stay in the list, so a message may repeat.
 */
package daily.horoscope.model.game;

import java.util.ArrayList;
import java.util.Random;

/**
 * Supplies the frozen message set and a uniform random picker for the abstract manager.
 */
public class FrozenCookieResultManager extends CookieResultManager {

    /**
     * The base constructor leaves results unset; the next assignment gives it the filled list that
     * every draw reads.
     */
    public FrozenCookieResultManager() {
        super();
        // The add calls run in the initializer of an anonymous ArrayList subclass, so list order
        // equals line order, from index 0 to index 48. Created as an inner class within the
        // constructor, the list also keeps a reference to the enclosing manager.
        results = new ArrayList<CookieResult>() {{
            add(new CookieResult("Tell what you want to speak out before it's too late."));
            add(new CookieResult("Trust your intuition and you will inspire yourself."));
            add(new CookieResult("Do what is right, not what others told you."));
            add(new CookieResult("Bread today is better than cake tomorrow."));
            add(new CookieResult("A dream you have will come true."));
            add(new CookieResult("Failure is the mother of all success."));
            add(new CookieResult("Every small jumps work better than a big leap."));
            add(new CookieResult("If you can't change something, try to accept them."));
            add(new CookieResult("Good luck is coming to you and hardships are leaving."));
            add(new CookieResult("Without dream, you have no difference with a bacon."));
            add(new CookieResult("Order something to eat before you feel hungry."));
            add(new CookieResult("Better be the head of a chicken than the tail of an ox."));
            add(new CookieResult("A loving heart is the truest wisdom."));
            add(new CookieResult("Kindness melts hate than force."));
            add(new CookieResult("Our heart can see what is invisible to our eyes."));
            add(new CookieResult("Love never fades in the time of adversity and grief."));
            add(new CookieResult("Good day enlarges the joy and bad day adds the experience."));
            add(new CookieResult("Dreams never come true from sleeping."));
            add(new CookieResult("Life is uncertain – have a piece of cake first."));
            add(new CookieResult("Promise me no laugh so I'm telling you the meaning of life."));
            add(new CookieResult("Life isn’t weird! It’s the people in it…"));
            add(new CookieResult("Give life a chance to touch…"));
            add(new CookieResult("Life isn't a video game where we can't pause or retry."));
            add(new CookieResult("Give your life the best and you will receive the best from it."));
            add(new CookieResult("You are born to be true, not to be perfect."));
            add(new CookieResult("Keep your energies on answers instead of excuses."));
            add(new CookieResult("Anger is a wind that blows out the light of your life."));
            add(new CookieResult("The sharpest sword is a word spoken in wrath."));
            add(new CookieResult("Attitude is the criterion for success."));
            add(new CookieResult("If you can't change the world, change your attitude first."));
            add(new CookieResult("Happiness comes from inside your heart, not from outside."));
            add(new CookieResult("External conditions can't make the real happiness."));
            add(new CookieResult("Celebrate you've got instead of complain what you didn't have."));
            add(new CookieResult("Hard times always lead to something great."));
            add(new CookieResult("Opportunities are hidden in these hard times."));
            add(new CookieResult("Tough times won't last forever, just hang in there."));
            add(new CookieResult("Difficult times help strengthen your faith."));
            add(new CookieResult("Happiness is an art of getting joy even from the pain."));
            add(new CookieResult("God uses these hard times to form and refine you in your life."));
            add(new CookieResult("Every failure build up to the greater benefit."));
            add(new CookieResult("When you are killing time, time kills you."));
            add(new CookieResult("Time brings all things to pass."));
            add(new CookieResult("You must do the thing you think you can't do."));
            add(new CookieResult("That might work and you'd better try it first."));
            add(new CookieResult("Try to be a little nicer to others than necessary."));
            add(new CookieResult("Keep your eye on the bright side."));
            add(new CookieResult("Integrity is the key to success."));
            add(new CookieResult("If you don't have integrity, you have nothing."));
            add(new CookieResult("Happiness is right next to you."));
        }};
    }


    /**
     * Result is one of the stored objects, not a copy, chosen at random; null is returned when
     * results is null.
     */
    @Override
    public CookieResult getCookieResult() {
        CookieResult result;
        // A fresh generator is made on each call, so no random state lives in the manager.
        Random rand = new Random();
        // This guard covers a null list only; an empty one would reach nextInt.
        if (results == null) {
            result = null;
        } else {
            // nextInt(size) returns 0 to size-1 with equal chance and throws
            // IllegalArgumentException when size is 0. For these 49 entries the range is 0..48,
            // and 48 picks "Happiness is right next to you."
            int index = rand.nextInt(results.size());
            result = results.get(index);
        }
        return result;
    }
}
