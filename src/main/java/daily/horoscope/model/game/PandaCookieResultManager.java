/*
 * Gives out a random fortune message for the panda cookie. The constructor puts 50 CookieResult
 * entries into the inherited results list once, and getCookieResult draws one per call by a
 * uniformly random index. That one field links construction to every draw and is filled before any
 * draw runs. Nothing is removed when drawn, so repeated messages are possible.
 */
package daily.horoscope.model.game;

import java.util.ArrayList;
import java.util.Random;

/**
 * Supplies the panda message set and a random picker behind the abstract getter.
 */
public class PandaCookieResultManager extends CookieResultManager {

    /**
     * The base constructor runs first with results still unset; the assignment below supplies the
     * list that getCookieResult reads.
     */
    public PandaCookieResultManager() {
        super();
        // An anonymous ArrayList subclass runs these adds in its initializer, so list order is
        // line order. This list has 50 entries, so its indexes run from 0 to 49, one more than the
        // other cookie sets. As an inner class created in the constructor, it also references this
        // manager.
        results = new ArrayList<CookieResult>() {{
            add(new CookieResult("Failures make the step to success."));
            add(new CookieResult("Defeat your fears or they will defeat you."));
            add(new CookieResult("It's not your aptitude, but attitude, that decides your altitude."));
            add(new CookieResult("Looking down, you see dirt. Looking up, you see heaven."));
            add(new CookieResult("If you refuse to roll the dice, you can never get a six."));
            add(new CookieResult("Smile for today and love someone."));
            add(new CookieResult("Do not fear what you don't know."));
            add(new CookieResult("There is a lot to learn by listening other people's words."));
            add(new CookieResult("If you expect the rainbow, you have to suffer the rain."));
            add(new CookieResult("Remember the history but not the hate."));
            add(new CookieResult("Everything will come your way."));
            add(new CookieResult("Invest in family, that's the safest stock market."));
            add(new CookieResult("Love is about appreciation, not possession."));
            add(new CookieResult("Be happy than to be right in a relationship."));
            add(new CookieResult("You can’t have people love you until you love yourself."));
            add(new CookieResult("Love is not setting yourself on fire to keep the other warm."));
            add(new CookieResult("Life never get easy, but definitely worth it."));
            add(new CookieResult("Live for the day already here."));
            add(new CookieResult("Every pain, sorrow, happiness made me who I’m today."));
            add(new CookieResult("Live for today because tomorrow is never promised."));
            add(new CookieResult("Life is about falling – Living is about getting back up."));
            add(new CookieResult("Live your life the way you want it to be."));
            add(new CookieResult("Love your life like you never got hurt."));
            add(new CookieResult("Live a life like it is in the heaven."));
            add(new CookieResult("Sing to yourself like there's nobody listening."));
            add(new CookieResult("Clouds gather before a storm."));
            add(new CookieResult("Don't get your back up."));
            add(new CookieResult("Fire in the heart sends smoke into the head."));
            add(new CookieResult("Attitude is a tiny thing but can make a big difference."));
            add(new CookieResult("Bad attitude is a flat tire. You can go nowhere until it's fixed."));
            add(new CookieResult("Be happy as if you'll live forever."));
            add(new CookieResult("Happiness lies on liking what you do."));
            add(new CookieResult("Only talk to the people who make you happy."));
            add(new CookieResult("Time doesn't stop for anybody no matter what changed."));
            add(new CookieResult("Change yourself before you can change the world."));
            add(new CookieResult("A minute of glory on stage takes a year of hard work."));
            add(new CookieResult("It's often the last key in the bunch that opens the lock."));
            add(new CookieResult("Good life is a mixture of hard work and sacrifice."));
            add(new CookieResult("You have to get on the top of a mountain before you enjoy the view."));
            add(new CookieResult("What other people think of your life is none of your business."));
            add(new CookieResult("Seize the present because that's where you are."));
            add(new CookieResult("Lost time is never found again."));
            add(new CookieResult("Those who risk going forward can possibly reach the destination."));
            add(new CookieResult("Brave man is not having nothing to fear, but he conquers that fear."));
            add(new CookieResult("You really can change the world only if you are willing to."));
            add(new CookieResult("Every pot will find its lid."));
            add(new CookieResult("Every failure you meet with adds to your experience."));
            add(new CookieResult("Good will be rewarded with good, and evil with evil."));
            add(new CookieResult("You will never make any progress if you're good at making excuses."));
            add(new CookieResult("A kind word will keep a person warm for a year."));

        }};
    }


    /**
     * Returns one stored object picked at random without copying it, or null when results is null.
     */
    @Override
    public CookieResult getCookieResult() {
        CookieResult result;
        // Created on every call, so draws share no generator state.
        Random rand = new Random();
        // Handles a null list only; an empty list would pass through to nextInt.
        if (results == null) {
            result = null;
        } else {
            // nextInt(size) gives each index from 0 to size-1 equal chance and throws
            // IllegalArgumentException for size 0. Here size is 50, so the range is 0..49, and 49
            // selects "A kind word will keep a person warm for a year."
            int index = rand.nextInt(results.size());
            result = results.get(index);
        }
        return result;
    }
}
