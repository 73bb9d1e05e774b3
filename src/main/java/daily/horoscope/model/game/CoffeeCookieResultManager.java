/*
 * Serves a random fortune message for the coffee cookie. Construction stores 49 CookieResult
 * entries in the inherited results list, and every call to getCookieResult picks one of them by a
 * uniformly random index. The list is the only shared state and is filled before any draw. Draws
 * leave the list unchanged, so repeats are possible.
 */
package daily.horoscope.model.game;

import java.util.ArrayList;
import java.util.Random;

/**
 * Gives the abstract manager a concrete coffee message set and a random picker over it.
 */
public class CoffeeCookieResultManager extends CookieResultManager {

    /**
     * super() runs before the list is assigned; until that assignment, results is still null.
     */
    public CoffeeCookieResultManager() {
        super();
        // The anonymous ArrayList subclass adds entries in its initializer, in line order, so
        // index 0 is the first message and index 48 the last. It is an inner class built inside
        // the constructor, so it also holds a reference to this manager.
        results = new ArrayList<CookieResult>() {{
            add(new CookieResult("The more you say, the less people remember."));
            add(new CookieResult("Emotion is energy in motion."));
            add(new CookieResult("Good things take time."));
            add(new CookieResult("Life doesn't get better by waiting, by acting."));
            add(new CookieResult("You will never be disappointed if you never have dreams."));
            add(new CookieResult("Movies can go back, friendship do not."));
            add(new CookieResult("Love Conquers all."));
            add(new CookieResult("All your desires and pleasures will come to you."));
            add(new CookieResult("No matter when, you can always change the rest of your life."));
            add(new CookieResult("Tell the people you love they before it goes too late."));
            add(new CookieResult("Over confidence makes you a blind."));
            add(new CookieResult("Happiness is right next door to you."));
            add(new CookieResult("Love is a verb, not a noun."));
            add(new CookieResult("Ask your loved one what you have done bothered him/her."));
            add(new CookieResult("If you feel lonely, it's time to find someone accompanied."));
            add(new CookieResult("Stop finding the right person and be one yourself."));
            add(new CookieResult("Nobody has ever promised you that life is going to be perfect."));
            add(new CookieResult("Do unto others as you would be done."));
            add(new CookieResult("Never regret the things you didn't do or have done."));
            add(new CookieResult("Be brave enough to listen to your own voice."));
            add(new CookieResult("Go and chase the life you've always imagined."));
            add(new CookieResult("One star faded and another one gets bright, this is life."));
            add(new CookieResult("You can always end up with something worthwhile."));
            add(new CookieResult("The ones who really belong to you will come to you."));
            add(new CookieResult("Life is as sweet as chocolate but also as sour as a lemon."));
            add(new CookieResult("What angers you conquers you."));
            add(new CookieResult("Anger is like fire, it burns everything all clean."));
            add(new CookieResult("You'll make the ever-regret speech when you're angry."));
            add(new CookieResult("You can change your attitude before change your situation."));
            add(new CookieResult("Right attitudes always lead to right actions."));
            add(new CookieResult("Nobody cares if you're happy or not, so be happy!"));
            add(new CookieResult("One way to keep happiness is letting go your sadness."));
            add(new CookieResult("Concern less and you will be happy."));
            add(new CookieResult("The only thing you give up in life is giving up."));
            add(new CookieResult("Miracles always happen sometime, never give it up."));
            add(new CookieResult("Get out of the fridge if you can't stand the cold."));
            add(new CookieResult("Hard times only make a stronger version of yourself."));
            add(new CookieResult("Never lend your money to a good friend."));
            add(new CookieResult("Never give advice unasked."));
            add(new CookieResult("Happiness can be shared with others."));
            add(new CookieResult("Nothing is a waste of time if you use it wisely."));
            add(new CookieResult("Master your time is mastering your life."));
            add(new CookieResult("Believe in yourself that something inside you is superior."));
            add(new CookieResult("Of course you can do what you are afraid you can't do."));
            add(new CookieResult("Your smile is the light in your window."));
            add(new CookieResult("Look at the sun and you can left the shadow behind."));
            add(new CookieResult("Tell the truth so you don't have to remember anything."));
            add(new CookieResult("Decide on what you think is right and stick to it."));
            add(new CookieResult("Fortune will soon knock at your door."));

        }};
    }


    /**
     * Picks one stored message at random and returns that same object, or null if results is null.
     */
    @Override
    public CookieResult getCookieResult() {
        CookieResult result;
        // Built afresh each time, so the manager carries no generator state.
        Random rand = new Random();
        // Guards against a null list only; an empty list would go on to nextInt.
        if (results == null) {
            result = null;
        } else {
            // The index falls in 0..size-1 with equal chance, and nextInt throws
            // IllegalArgumentException for size 0. Here size is 49, so index 0 gives "The more you
            // say, the less people remember." and index 48 gives "Fortune will soon knock at your
            // door."
            int index = rand.nextInt(results.size());
            result = results.get(index);
        }
        return result;
    }
}
