package daily.horoscope.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row whose last child is a menu kept just right of the row. Swiping left opens the menu,
 * swiping right or closeMenu closes it. SwipeSortRecyclerView closes open rows and keeps taps on
 * an open menu.
 */
public class SwipeMenuLayout extends FrameLayout {

    private static final int STATE_IDLE = 0;
    /** A swipe is running; the list leaves such a row alone. */
    static final int STATE_MOVING = 1;

    private int state = STATE_IDLE;
    private boolean menuOpen;
    private float downX;
    private final Rect menuRect = new Rect();

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    public int getState() {
        return state;
    }

    public void closeMenu() {
        settle(false);
    }

    /** The menu's span as the row shows it when open, in the list's coordinates. */
    public Rect getMenuRect() {
        menuRect.set(getRight() - getMenuWidth(), getTop(), getRight(), getBottom());
        return menuRect;
    }

    private int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1).getMeasuredWidth() : 0;
    }

    private void settle(boolean open) {
        scrollTo(open ? getMenuWidth() : 0, 0);
        menuOpen = open;
        state = STATE_IDLE;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View menu = getChildAt(getChildCount() - 1);
            int width = right - left;
            menu.layout(width, 0, width + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes the gesture from the row's content once it turns into a horizontal swipe.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                state = STATE_MOVING;
                float base = menuOpen ? getMenuWidth() : 0;
                scrollTo((int) Math.max(0, Math.min(getMenuWidth(), base + downX - event.getX())), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles open when more than half of the menu shows.
                settle(getScrollX() > getMenuWidth() / 2);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
