/*
 * Draws a row of star bitmaps as a rating control. The first selectedCount stars are filled, and
 * the last filled star is drawn over an empty one with a paint whose alpha can be animated. A tap
 * sets the count and reports it. While playing, each draw starts a fade when none is running, and
 * the end of that fade advances the count. The count therefore cycles 0, 1, …, starCount, 0.
 */
package daily.horoscope.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import daily.horoscope.util.DisplayUtils;
import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

public class StarView extends View {

    private Bitmap emptyBitmap;
    private Bitmap filledBitmap;

    private int starCount;
    private int starSpacing;
    private int starWidth;
    private boolean playing;
    /**
     * Number of filled stars, where 0 means none; it is not clamped when set from code.
     */
    private int selectedCount;
    private Paint paint;
    private Paint highlightPaint;

    private ValueAnimator animator;
    private OnStarSelectedListener selectionListener;

    public interface OnStarSelectedListener {
        void onStarSelected(int count);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StarView);
        if (array != null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            playing = array.getBoolean(R.styleable.StarView_star3Playing, false);

            // Defaults are 5 stars with 10 dp between them. starWidth stays 0 unless both bitmaps
            // decode; in that case measuring falls back to the default and nothing is drawn.
            starCount = array.getInt(R.styleable.StarView_star1Count, 5);
            starSpacing = (int) array.getDimension(R.styleable.StarView_star2Spacing,
                    DisplayUtils.dpToPx(context, 10));
            filledBitmap = BitmapFactory.decodeResource(context.getResources(),
                    array.getResourceId(R.styleable.StarView_star4Filled, -1));
            emptyBitmap = BitmapFactory.decodeResource(context.getResources(),
                    array.getResourceId(R.styleable.StarView_star5Empty, -1));
            if (filledBitmap != null && emptyBitmap != null) {
                starWidth = filledBitmap.getWidth();
            }
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (filledBitmap != null && emptyBitmap != null) {
            // Example: 5 stars of 40 px with 10 px gaps give 5*40 + 4*10 = 240 px. The measure
            // specs are ignored.
            int width = starWidth * starCount + (starCount - 1) * starSpacing;
            int height = filledBitmap.getHeight();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (filledBitmap == null || emptyBitmap == null) {
            return;
        }
        Paint cachedPaint;
        for (int i = 0; i < starCount; i++) {
            cachedPaint = paint;
            // With selectedCount 3, stars 0 and 1 are filled. Star 2 gets an empty bitmap, then a
            // filled one in highlightPaint, so the empty star shows through while its alpha runs
            // from 150 to 255.
            if (i == selectedCount - 1) {
                canvas.drawBitmap(emptyBitmap, i * starWidth + i * starSpacing, 0, paint);
                cachedPaint = highlightPaint;
            }
            canvas.drawBitmap(i < selectedCount ? filledBitmap : emptyBitmap,
                    i * starWidth + i * starSpacing, 0, cachedPaint);
        }
        // Reached on every draw, but startAnimation builds an animator only after the previous one
        // has been cleared, so one fade runs at a time.
        if (playing) {
            startAnimation();
        }
    }

    private void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofInt(150, 255);
            animator.setDuration(150);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    highlightPaint.setAlpha((Integer) animation.getAnimatedValue());
                    postInvalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After a 150 ms pause the count advances, and going past starCount wraps it
                    // to 0 (with 5 stars, 5 becomes 0). Clearing animator lets the next draw start
                    // another fade. This still runs if playing was turned off meanwhile, giving
                    // one last step.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectedCount++;
                            selectedCount = selectedCount > starCount ? 0 : selectedCount;
                            animator = null;
                            postInvalidate();
                        }
                    }, 150);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            animator.start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The tap x is divided by the star-plus-gap width. Example: 40 px stars, 10 px
                // gap, x = 95 gives 95/50 = 1, then +1 = 2. A tap in a gap counts for the star on
                // its left. A lift outside the row counts as the nearest star, 1..starCount.
                selectedCount = Math.max(1, Math.min(starCount, (int) (event.getX() / (starWidth + starSpacing)) + 1));
                // While playing, the animation's own invalidations redraw the new count.
                if (!playing) {
                    postInvalidate();
                }
                if (selectionListener != null) {
                    selectionListener.onStarSelected(selectedCount);
                }
                break;
        }
        // Returning true for every action, ACTION_DOWN included, is what lets this view receive
        // the ACTION_UP.
        return true;
    }

    public void setPlaying(boolean playing) {
        boolean previous = this.playing;
        this.playing = playing;
        // Only a change from false to true triggers a redraw, which starts the loop; turning
        // playing off just stops onDraw from starting new fades.
        if (!previous && this.playing) {
            postInvalidate();
        }
    }

    public void setCurrentStarCount(int selectedCount) {
        // No range check is done: values above starCount fill every star with no highlight, and 0
        // or less leaves all stars empty.
        this.selectedCount = selectedCount;
        invalidate();
    }

    public void setOnItemSelectedListener(OnStarSelectedListener listener) {
        this.selectionListener = listener;
    }
}
