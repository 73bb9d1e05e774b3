/*
 * List whose rows may be SwipeMenuLayout items with side menus; it routes touches between list
 * scrolling, row swipes and menu taps. dispatchTouchEvent records the start point and the touched
 * row, and closes open menus when a touch lands elsewhere. onInterceptTouchEvent uses the shared
 * dx, dy and swiping state to leave horizontal drags to the row. On release, it decides whether an
 * open menu row keeps the tap.
 */
package daily.horoscope.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeSortRecyclerView extends OnTouchRecyclerView {

    /**
     * Absolute distance from the down point; it is updated on moves, read on release to tell a tap
     * from a drag, and reset at each down.
     */
    private float dx, dy;
    private float downX, downY;
    private boolean swiping;
    private Rect hitRect;
    private int touchSlop;
    private View touchedChild;

    // Used by layout inflation.
    public SwipeSortRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeSortRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            swiping = false;
            downY = ev.getY();
            downX = ev.getX();
            dy = dx = 0f;

            // getChildAt returns null for index -1, so touchedChild is null when no visible row is
            // under the finger.
            touchedChild = getChildAt(findChildIndexAt((int) downX, (int) downY));
            if (hasOpenMenu()) {
                if (touchedChild != null && touchedChild instanceof SwipeMenuLayout
                        && ((SwipeMenuLayout) touchedChild).isMenuOpen()) {
                    swiping = true;
                } else {
                    closeAllMenus();
                    // Returning false for the down means the rest of this gesture is not delivered
                    // here, so the touch only closes the menus.
                    return false;
                }
            }

        } else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // Extra fingers are dropped, so multi-touch cannot disturb a swipe or a scroll in
            // progress.
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float curY = event.getY();
                dx = Math.abs(event.getX() - downX);
                dy = Math.abs(curY - downY);

                if (!swiping) {
                    // With a slop of 8 px, a move of dx 20 and dy 5 counts as a swipe, but dx 20
                    // and dy 30 does not. Returning without calling super keeps the list's scroll
                    // detection from seeing these moves, which leaves them to the row.
                    if (dx > touchSlop && dx > dy) {
                        swiping = true;
                        return result;
                    }
                } else {
                    return result;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchedChild != null && touchedChild instanceof SwipeMenuLayout) {
                    SwipeMenuLayout menu = (SwipeMenuLayout) touchedChild;
                    // Closed and moving menus fall through to the default interception.
                    if (!menu.isMenuOpen() || menu.getState() == SwipeMenuLayout.STATE_MOVING) {
                        break;
                    }

                    //移动距离较小
                    if (dx < touchSlop && dy < touchSlop) {
                        menu.closeMenu();
                    }
                    Rect bounds = menu.getMenuRect();

                    //点击到菜单上
                    if (downX > bounds.left && downX < bounds.right
                            && downY > touchedChild.getTop() && downY < touchedChild.getBottom()) {
                        break;
                    }

                    // A release elsewhere on an open row is intercepted, so the row's content does
                    // not treat it as a click.
                    return true;
                }
                break;
        }

        result = super.onInterceptTouchEvent(event);
        return result;
    }

    /**
     * 通过渲染的坐标寻找特定的 Item
     */
    private int findChildIndexAt(int x, int y) {
        // One Rect is reused for every lookup. Hit rects are in this list's coordinates, which
        // match the event's.
        if (hitRect == null) {
            hitRect = new Rect();
        }
        Rect rect = hitRect;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(rect);
                if (rect.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 是否有些菜单已经打开
     */
    private boolean hasOpenMenu() {
        final 	int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != null && child instanceof SwipeMenuLayout
                    && ((SwipeMenuLayout) child).isMenuOpen()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 关闭所有Item
     */
    private void closeAllMenus() {
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != null && child instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) child).closeMenu();
            }
        }
    }

}
