/*
 * Recycler view that calls its touch listener for every dispatched event before normal handling.
 * It catches IndexOutOfBoundsException thrown during dispatch, and it drops its adapter when
 * detached.
 */
package daily.horoscope.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.common.log.AdsLogger;

/**
 * 用于检测用户触摸行为的列表
 */
public class OnTouchRecyclerView extends RecyclerView {

    public interface TouchListener {
        void onTouch();
    }

    private TouchListener touchListener;

    public OnTouchRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch();
        }

        // The exception is logged, and false is returned, marking the event as not handled instead
        // of crashing.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            AdsLogger.logError(e.getMessage());
            return false;
        }
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After a detach the list has no adapter, so it shows nothing until an adapter is set
        // again.
        if (getAdapter() != null) {
            setAdapter(null);
        }
    }
}
