/*
 * Robolectric checks of the app's custom views, each run on a plain Activity made fresh before
 * every test. They cover star picking by touch position, the Charter font, height-change reports,
 * touch reports with adapter release on detach, and closing an open swipe menu. The two helpers
 * make a MotionEvent stamped with the current uptime and force an exact size and layout, which is
 * what raises size callbacks. The Rows adapter gives the swipe and touch lists their rows.
 */
package daily.horoscope.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void layout(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    @Test
    public void starViewSelectsTheTappedStarWithinItsRow() {
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_rate_us, null);
        StarView stars = root.findViewById(R.id.starView);
        final List<Integer> picked = new ArrayList<>();
        stars.setOnItemSelectedListener(picked::add);
        // measure(0, 0) is UNSPECIFIED both ways, so the view takes the width it asks for.
        stars.measure(0, 0);
        // Slot width used to aim the taps: measured width plus 10, split five ways.
        int starPlusGap = (stars.getMeasuredWidth() + 10) / 5;
        assertTrue(starPlusGap > 0);

        // x = 2.5 slots lands in the third star; three times the width gives 5 and a negative x
        // gives 1, so taps off the row are held to its ends.
        stars.onTouchEvent(event(MotionEvent.ACTION_UP, starPlusGap * 2.5f, 5));
        stars.onTouchEvent(event(MotionEvent.ACTION_UP, stars.getMeasuredWidth() * 3, 5));
        stars.onTouchEvent(event(MotionEvent.ACTION_UP, -starPlusGap * 3, 5));
        assertEquals(Arrays.asList(3, 5, 1), picked);
    }

    @Test
    public void charterTextViewUsesTheCharterFont() {
        CharterTextView text = new CharterTextView(activity, null, 0);
        assertNotSame(Typeface.DEFAULT, text.getTypeface());
    }

    @Test
    public void checkSoftInputLayoutReportsHeightChangesOnly() {
        CheckSoftInputLayout layout = new CheckSoftInputLayout(activity, null, 0);
        final List<Boolean> shown = new ArrayList<>();
        layout.setOnVisibleListener(shown::add);
        // The first layout sets the baseline and reports nothing; 800→500 high reports true,
        // 500→800 reports false, and the last layout, which also changes width, reports nothing.
        layout(layout, 400, 800);
        layout(layout, 400, 500);
        layout(layout, 400, 800);
        layout(layout, 300, 600);
        assertEquals(Arrays.asList(true, false), shown);
    }

    @Test
    public void onTouchRecyclerViewReportsTouchesAndDropsItsAdapterWhenDetached() {
        OnTouchRecyclerView list = new OnTouchRecyclerView(activity, null, 0);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows(2));
        final int[] touches = {0};
        list.setTouchListener(() -> touches[0]++);
        // Attaching to the window is needed so that the later removal detaches the list.
        activity.setContentView(list);
        // One ACTION_DOWN gives exactly one report.
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        assertEquals(1, touches[0]);

        ((ViewGroup) list.getParent()).removeView(list);
        assertNull(list.getAdapter());
    }

    @Test
    public void swipeSortRecyclerViewClosesAnOpenMenuOnATouchElsewhere() throws Exception {
        // Made the way a layout's inflation makes it.
        SwipeSortRecyclerView list = (SwipeSortRecyclerView) LayoutInflater.from(activity).createView(activity,
                SwipeSortRecyclerView.class.getName(), null, Robolectric.buildAttributeSet().build());
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows(3));
        activity.setContentView(list);
        // An exact 400×600 layout creates the rows, so getChildAt finds them.
        layout(list, 400, 600);
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(0);

        // Swiping the row left past half of its 100 px menu opens the menu.
        row.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 20));
        row.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 220, 20));
        row.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 220, 20));
        assertTrue(row.isMenuOpen());
        // The open menu spans the last 100 px of the 400 px row, so its left edge is 400 − 100 =
        // 300.
        assertEquals(300, row.getMenuRect().left);

        // 5 px into the third row, away from the open row: the list returns false for this down
        // and still closes the menu.
        int y = list.getChildAt(2).getTop() + 5;
        assertFalse(list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, y)));
        assertFalse(row.isMenuOpen());
    }

    /** Rows of 50 px: a text, then a 100 px menu. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // The first child is the row's content and the second is the 100×50 menu; -1 is
            // MATCH_PARENT width.
            SwipeMenuLayout row = new SwipeMenuLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
            row.addView(new View(parent.getContext()));
            row.addView(new View(parent.getContext()), new FrameLayout.LayoutParams(100, 50));
            // ViewHolder is abstract, hence the empty subclass.
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
