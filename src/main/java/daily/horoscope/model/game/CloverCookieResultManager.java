/*
 * Hands out one fortune message at random for the clover cookie. The constructor fills the
 * inherited results list once with 49 CookieResult entries, and getCookieResult later picks one of
 * them by a uniformly random index. That list is the only state, and construction fills it before
 * any draw can run. Nothing is removed when drawn, so the same message can come back on
 * consecutive calls.
 */
package daily.horoscope.model.game;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements the abstract getter over a message set fixed when the instance is built.
 */
public class CloverCookieResultManager extends CookieResultManager {

    /**
     * The base constructor runs first and leaves results unset; the assignment below then gives it
     * a filled list, which getCookieResult relies on.
     */
    public CloverCookieResultManager() {
        super();
        // Double-brace initialization creates an anonymous ArrayList subclass whose instance
        // initializer runs these add calls in order. List position therefore follows line order,
        // with the first message at index 0 and the last at index 48. As an inner class created in
        // an instance context, it also keeps a reference to this manager.
        results = new ArrayList<CookieResult>() {{
            add(new CookieResult("The world is colorful because people dare to be different."));
            add(new CookieResult("Your hard work will be followed by success."));
            add(new CookieResult("You have a deep appreciation of the arts and music."));
            add(new CookieResult("You work hard, you'll never fail. You don't, you'll never win."));
            add(new CookieResult("You will soon witness a miracle."));
            add(new CookieResult("You will soon embark the great success."));
            add(new CookieResult("You will have a long and wealthy life."));
            add(new CookieResult("Never trouble trouble till trouble troubles you."));
            add(new CookieResult("Get out of your shell so you can finally open your eyes."));
            add(new CookieResult("Love will lead the way."));
            add(new CookieResult("A visitor shall come to you and delight you."));
            add(new CookieResult("A heart broken in a moment take years to recovery."));
            add(new CookieResult("Love each other doesn't mean you can't have any privacy."));
            add(new CookieResult("Everything gets better as long as it feels right at first."));
            add(new CookieResult("When a light bulb goes wrong, fix it instead of moving out."));
            add(new CookieResult("Don’t stay with someone who makes you upset."));
            add(new CookieResult("Give yourself a chance, and leave no room for regrets."));
            add(new CookieResult("Life isn't written in pencil, nothing worth being erased."));
            add(new CookieResult("Life is short, so forget about the people who don’t treat you right."));
            add(new CookieResult("Everything happens in your life for a reason."));
            add(new CookieResult("Make the most of your life since you only live once."));
            add(new CookieResult("Live the best of your today so you can dream your tomorrows."));
            add(new CookieResult("Life is dancing in the rain instead of waiting for the storm pass."));
            add(new CookieResult("With a smile on your face, get an easier walk through of life."));
            add(new CookieResult("Don’t fear tomorrow, keep going forward and never look back."));
            add(new CookieResult("Hard words break no bones."));
            add(new CookieResult("If you kick a stone in anger you will hurt your foot."));
            add(new CookieResult("The greatest control for anger is delay."));
            add(new CookieResult("A bad attitude can block every magic moments in your life."));
            add(new CookieResult("Attitude determines the height you can reach in life."));
            add(new CookieResult("Your happiness in entirely up to you."));
            add(new CookieResult("If you want to be happy, just be."));
            add(new CookieResult("Cheer somebody up so their happiness would affect you."));
            add(new CookieResult("There is no settled failure unless you give up trying."));
            add(new CookieResult("Keep going even when there seemed to be no hope at all."));
            add(new CookieResult("Sometimes people reduced their potentials by quitting too early."));
            add(new CookieResult("Great people always make mistakes, but never give up."));
            add(new CookieResult("Whatever is begun in anger ends in shame."));
            add(new CookieResult("Anger is what makes a clear mind seem clouded."));
            add(new CookieResult("Only in the darkest night can you see stars."));
            add(new CookieResult("The future is where you dare to dream."));
            add(new CookieResult("Time takes it all, whether you want it to or not."));
            add(new CookieResult("Life is either a great adventure or nothing."));
            add(new CookieResult("Great risks always have great in return."));
            add(new CookieResult("When you care for others, you can straighten out their soul."));
            add(new CookieResult("Even the longest night would be broken by the dawn."));
            add(new CookieResult("Give good and get good."));
            add(new CookieResult("Maintain justice so that justice will maintain you."));
            add(new CookieResult("Don't make excuses. Make things happen and make history."));
        }};
    }


    /**
     * Returns a stored message chosen at random, or null when results is null; the object handed
     * back is the one held in the list.
     */
    @Override
    public CookieResult getCookieResult() {
        CookieResult result;
        // A new generator is made per call, so no random state is kept between draws.
        Random rand = new Random();
        // Only a null list is caught here; an empty list passes this check and reaches nextInt.
        if (results == null) {
            result = null;
        } else {
            // nextInt(size) gives 0 to size-1 with equal chance and throws
            // IllegalArgumentException when size is 0. With 49 entries the range is 0..48, and a
            // draw of 48 selects "Don't make excuses. Make things happen and make history."
            int index = rand.nextInt(results.size());
            result = results.get(index);
        }
        return result;
    }
}
