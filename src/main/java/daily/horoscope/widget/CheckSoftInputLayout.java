/*
 * Frame layout that infers soft keyboard visibility from its own height changes and reports the
 * result to a single optional listener.
 */
package daily.horoscope.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 检查软件盘的弹出
 */
public class CheckSoftInputLayout extends FrameLayout {

    public interface OnVisibleListener {
        void onVisibilityChanged(boolean visible);
    }

    private OnVisibleListener visibleListener;

    public CheckSoftInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero old height (the first size pass) is ignored, and so is any change in width; only
        // a pure height change is reported.
        if (oldh == 0 || w != oldw) {
            return;
        }

        if (visibleListener != null) {
            // At the same width, a shrink reports true and a growth reports false; an unchanged
            // height reports nothing.
            if (h < oldh) { //弹出
                visibleListener.onVisibilityChanged(true);
            } else if (h > oldh) {  //隐藏
                visibleListener.onVisibilityChanged(false);
            }
        }
    }

    public void setOnVisibleListener(OnVisibleListener listener) {
        visibleListener = listener;
    }
}
