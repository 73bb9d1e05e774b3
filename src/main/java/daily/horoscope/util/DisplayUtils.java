package daily.horoscope.util;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {

    /**
     * dp转成px
     */
    public static int dpToPx(Context context, float dp) {
        // Truncates: density 1.5 with 3 dp gives 4.5, returned as 4.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * 在不能获取Context对象的时候使用这个dp转px
     */
    public static int systemDpToPx(int dp) {
        // Uses the logical density, like dpToPx, not the physical xdpi; 320 dpi turns 10 dp into
        // 20 px.
        float densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        return Math.round(dp * (densityDpi / 160f));
    }

    /**
     * px转换成dp
     */
    public static int pxToDp(Context context, int px) {
        // Rounds to nearest: 480 dpi turns 100 px into 33 dp.
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return Math.round(px / (densityDpi / 160f));
    }

    /**
     * 在不能获取Context对象的时候使用这个px转dp
     */
    public static int systemPxToDp(int px) {
        float densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        return Math.round(px / (densityDpi / 160f));
    }

}
