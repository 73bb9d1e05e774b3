/*
 * Text view that, when constructed, loads fonts/charter.ttf from the app assets and sets it as its
 * typeface; only the three-argument constructor is declared.
 */
package daily.horoscope.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CharterTextView extends AppCompatTextView {

    public CharterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadFont();
    }

    private void loadFont() {
        Context context = getContext();
        if (context != null) {
            Typeface fontType = Typeface.createFromAsset(context.getAssets(), "fonts/charter.ttf");
            setTypeface(fontType);
        }
    }

}
