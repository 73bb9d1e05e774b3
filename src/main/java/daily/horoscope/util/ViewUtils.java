/*
 * Generic findViewById helpers that cast the found view to the type the caller expects, for a View
 * parent or an Activity.
 */
package daily.horoscope.util;

import android.app.Activity;
import android.view.View;

public class ViewUtils {

    public static final String TAG = ViewUtils.class.getSimpleName();

    /**
     * The cast is unchecked, so a wrong target type throws ClassCastException at the caller's
     * assignment; a missing id yields null.
     */
    public static <T extends View> T findView(View parent, int viewId) {
        return (T) parent.findViewById(viewId);
    }

    public static <T extends View> T findView(Activity parent, int viewId) {
        return (T) parent.findViewById(viewId);
    }
}
