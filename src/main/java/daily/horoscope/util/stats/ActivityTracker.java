/*
 * Keeps a running count of started activities: onActivityStarted adds one, onActivityStopped takes
 * one away, and the other lifecycle callbacks do nothing.
 */
package daily.horoscope.util.stats;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, so the app knows whether it is in the foreground.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Above zero while some activity is between onStart and onStop.
     */
    private int startedCount;

    /**
     * Seeds the count for activities started before registration; calling it after callbacks
     * arrive overwrites what they counted.
     */
    public void init(int startedCount) {
        this.startedCount = startedCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
