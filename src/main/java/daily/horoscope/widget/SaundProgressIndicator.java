/*
 * Plain TextView subclass that adds no behavior; it declares only the three-argument constructor.
 */
package daily.horoscope.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SaundProgressIndicator extends TextView {

    public SaundProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
