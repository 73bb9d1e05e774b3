/*
 * Shows the apps of the "slide" type as a fading carousel, 180 dp tall, with one page per app.
 * init posts a LoadAppsTask to the main handler. When the apps arrive, SlideAdapter adds a
 * SlideItemView and a matching SlidePageHolder for each app, starts the first holder and starts a
 * one-second Timer. AutoSlideTask counts ticks on the Timer thread, while openPage and
 * StepBackTask change pages on the UI thread through post. Flipper child index, holder index and
 * page position stay equal because one loop fills all three.
 */
package com.zendanex.adsdk.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.zendanex.adsdk.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The wall's slide: one page per app in a ViewFlipper. It steps forward by itself every
 * switchInterval seconds; a swipe steps forward or back.
 */
public class KoalaSlide extends FrameLayout {
    /**
     * Builds the pages once the apps are loaded; LoadAppsTask reaches it through this field.
     */
    SlideAdapter handler;
    /**
     * Sent as the request type, with 0, in the AppInfo that init loads.
     */
    String type = "slide";
    Callbacks.SlideListener listener;
    ViewFlipper flipper;
    SlidePageManager pageManager;
    Animation inAnimation;
    Animation outAnimation;
    /**
     * Seconds since the last page change. AutoSlideTask writes it from the Timer thread, and
     * openPage and startAutoSlide reset it to 0.
     */
    int tickCount;
    /**
     * Threshold for tickCount: a page changes only once tickCount is greater than this.
     */
    int switchInterval = 3;
    private Timer timer;
    /**
     * X of the last ACTION_DOWN, in pixels, compared with the ACTION_UP X to tell a swipe from a
     * tap.
     */
    private float downX;

    public KoalaSlide(Context context) {
        super(context);
        flipper = new ViewFlipper(context);
        // The height is 180 dp converted to pixels, so with a density of 2 the flipper is 360 px
        // tall.
        addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (180 * context.getResources().getDisplayMetrics().density)));
        handler = new SlideAdapter(this);
        pageManager = new SlidePageManager();
        // The same fade pair is used for stepping forward and back.
        inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
    }

    void init(Callbacks.SlideListener listener) {
        this.listener = listener;
        // onLoadStart is called at once, before the posted task can report onLoaded or
        // onLoadFailed.
        listener.onLoadStart();
        // The load runs later from the main thread's queue, so init returns before AppLoader is
        // asked.
        HandlerUtils.getHandler().post(new LoadAppsTask(this, new AppData.AppInfo(type, 0), listener));
    }

    /** A swipe to the right steps back, to the left forward; a tap goes to the page. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && flipper.getChildCount() > 0) {
            int position = flipper.getDisplayedChild();
            // A move of more than 50 px to the right steps back, and exactly 50 is not a swipe.
            // Returning true consumes the ACTION_UP, so the page's click listener does not also
            // open the app.
            if (event.getX() - downX > 50) {
                post(new StepBackTask(this, position));
                return true;
            } else if (downX - event.getX() > 50) {
                openPage(position);
                return true;
            }
        }
        // Downs, moves, short lifts and lifts with no pages reach the children, so a tap gets to
        // SlideItemView's click listener, which opens the app.
        return super.dispatchTouchEvent(event);
    }

    void startAutoSlide() {
        // Cancels any running timer first, so two timers never tick the same slide.
        stopAutoSlide();
        tickCount = 0;
        timer = new Timer();
        // The first tick comes after one second, then one every second.
        timer.schedule(new AutoSlideTask(this), 1000, 1000);
    }

    /**
     * Synchronized because AutoSlideTask on the Timer thread and tasks on the UI thread both call
     * it.
     */
    synchronized void stopAutoSlide() {
        if (timer != null) {
            timer.cancel();
            // Cleared so the next start or stop sees no timer.
            timer = null;
        }
    }

    /** Steps forward from the page at position, wrapping from the last page to the first. */
    void openPage(final int position) {
        // Reset on the caller's thread, so AutoSlideTask's count starts over from this change.
        tickCount = 0;
        post(new Runnable() {
            @Override
            public void run() {
                pageManager.getHolder(position).stop();
                // Wraps the index: with 4 pages, position 3 starts holder 0. Callers check that a
                // page exists first, so the modulo is never by zero.
                pageManager.getHolder((position + 1) % flipper.getChildCount()).start();
                flipper.setInAnimation(inAnimation);
                flipper.setOutAnimation(outAnimation);
                // showNext also wraps from the last child to the first, matching the holder just
                // started.
                flipper.showNext();
            }
        });
    }

    void destroy() {
        stopAutoSlide();
        // Removes the pages from the flipper; pageManager keeps its holders.
        flipper.removeAllViews();
    }

    /** Builds the pages from the loaded apps. */
    static class SlideAdapter {
        final KoalaSlide slide;

        SlideAdapter(KoalaSlide slide) {
            this.slide = slide;
        }

        void init(List<AppData.AppInfo> apps, String type, Callbacks.SlideListener listener) {
            // Page, flipper child and holder are added at the same index i, which getHolder relies
            // on.
            for (int i = 0; i < apps.size(); i++) {
                SlideItemView page = new SlideItemView(slide, apps.get(i), i);
                slide.flipper.addView(page);
                slide.pageManager.holders.add(new SlidePageManager.SlidePageHolder(page, listener));
            }
            // Passes the last index, not the count: 5 apps report 4.
            listener.onLoaded(apps.size() - 1);
            // Needs at least one app. With an empty list, getHolder(0) throws
            // IndexOutOfBoundsException before auto-slide starts.
            slide.pageManager.getHolder(0).start();
            slide.startAutoSlide();
        }

        /** One page: the app's picture, with a spinner until it arrives. A tap opens the app. */
        static class SlideItemView extends FrameLayout {
            int position;
            ImageView image;
            View progress;

            SlideItemView(final KoalaSlide slide, final AppData.AppInfo app, int position) {
                super(slide.getContext());
                this.position = position;
                setBackgroundColor(Color.LTGRAY);
                image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                progress = new ProgressBar(getContext());
                addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // One loader per page serves both the tap and the picture load.
                final AppLoader loader = new AppLoader(getContext());
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result of opening the app is not acted on.
                        loader.openApp(app, new Callbacks.StringCallback() {
                            @Override
                            public void onFailure(String str) {
                            }

                            @Override
                            public void onSuccess(String str) {
                            }
                        });
                    }
                });
                loader.loadImage(app.imageUrl, new AppLoader.AppLoaderListener() {
                    @Override
                    public void onLoaded(AppData.AppInfo info, List<AppData.AppInfo> apps) {
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        // Posted through the view, so the bitmap and the spinner change run on the
                        // UI thread.
                        post(new ShowImageTask(SlideItemView.this, bitmap));
                    }
                });
            }

            static final class ShowImageTask implements Runnable {
                ShowImageTask(final KoalaSlide.SlideAdapter.SlideItemView item, final android.graphics.Bitmap iconBmp) {
                    this.item = item;
                    this.iconBmp = iconBmp;
                }

                @Override
                public final void run() {
                    item.image.setImageBitmap(iconBmp);
                    // This sets the image and hides the spinner, and must run on the UI
                    // thread.
                    item.progress.setVisibility(View.GONE);
                }

                final Bitmap iconBmp;
                final KoalaSlide.SlideAdapter.SlideItemView item;
            }
        }
    }

    /** Keeps a holder per page; the holder of the page in view is started. */
    static class SlidePageManager {
        /**
         * Index i holds the holder of flipper child i.
         */
        final List<SlidePageHolder> holders = new ArrayList<>();

        SlidePageHolder getHolder(int position) {
            return holders.get(position);
        }

        static class SlidePageHolder {
            final SlideAdapter.SlideItemView page;
            final Callbacks.SlideListener listener;

            SlidePageHolder(SlideAdapter.SlideItemView page, Callbacks.SlideListener listener) {
                this.page = page;
                this.listener = listener;
            }

            /** The page comes into view. */
            void start() {
                // Marks the page selected and reports its position to the listener.
                page.setSelected(true);
                listener.onItemSelected(page.position);
            }

            void stop() {
                // Only clears the selected state; the listener hears nothing.
                page.setSelected(false);
            }
        }
    }

    /**
     * Loads the slide's apps. On success it fills the slide's handler with them. Unlike the list
     * loader, it neither stores the loaded info nor sets an adapter. Errors go to the listener
     * given here.
     */
    static final class LoadAppsTask implements Runnable {
        final KoalaSlide slide;

        LoadAppsTask(final KoalaSlide slide,
                final AppData.AppInfo appInfo, final Callbacks.SlideListener listener) {
            this.slide = slide;
            this.appInfo = appInfo;
            this.listener = listener;
        }

        @Override
        public final void run() {
            final AppLoader appLoader = new AppLoader(this.slide.getContext());
            appLoader.load(this.appInfo,
                    new AppLoader.AppLoaderListener() {
                        @Override
                        public final void onLoaded(AppData.AppInfo loadedInfo, List<AppData.AppInfo> apps) {
                            // Uses the slide's listener field, which init set to the same listener
                            // this task holds.
                            slide.handler.init(apps,
                                    slide.type, slide.listener);
                        }

                        @Override
                        public final void onError(String error) {
                            // Without a listener, a failed load is dropped silently.
                            if (LoadAppsTask.this.listener != null) {
                                LoadAppsTask.this.listener.onLoadFailed();
                            }
                        }

                        @Override
                        public final void onImageLoaded(Bitmap bitmap) {
                        }
                    });
        }

        final AppData.AppInfo appInfo;
        final Callbacks.SlideListener listener;
    }

    static final class StepBackTask implements Runnable {
        final KoalaSlide slide;
        final int currentPosition;

        StepBackTask(final KoalaSlide slide, final int currentPosition) {
            this.slide = slide;
            this.currentPosition = currentPosition;
        }

        @Override
        public final void run() {
            // Auto-slide stops first, then the current page's holder stops and the previous page's
            // holder starts before the flip.
            slide.stopAutoSlide();
            // Steps back one page and wraps from the first child to the last. With 4 children,
            // position 0 goes back to 3.
            int previousChildIndex = this.currentPosition - 1;
            // Only position 0 wraps; any other position steps to position minus one.
            if (previousChildIndex < 0) {
                previousChildIndex = this.slide.flipper.getChildCount() - 1;
            }
            final KoalaSlide.SlidePageManager.SlidePageHolder currentHolder = slide.pageManager
                    .getHolder(this.currentPosition);
            final KoalaSlide.SlidePageManager.SlidePageHolder previousHolder = this.slide.pageManager
                    .getHolder(previousChildIndex);
            currentHolder.stop();
            previousHolder.start();
            slide.flipper.setInAnimation(this.slide.inAnimation);
            this.slide.flipper.setOutAnimation(slide.outAnimation);
            // After a step back the Timer stays cancelled; only startAutoSlide runs it again.
            this.slide.flipper.showPrevious();
        }
    }

    static final class AutoSlideTask extends TimerTask {
        AutoSlideTask(final KoalaSlide slide) {
            this.slide = slide;
        }

        /**
         * While the flipper is flipping, this stops auto-slide. Otherwise it counts ticks and, once
         * tickCount exceeds switchInterval, opens the page currently shown.
         */
        @Override
        public final void run() {
            // Runs on the Timer thread, once a second.
            if (slide.flipper.isFlipping()) {
                slide.stopAutoSlide();
            } else {
                // With switchInterval 3, the first change comes on the fifth tick and then every
                // fourth tick. openPage resets the count to 0 and the increment below makes it 1.
                if (slide.tickCount > slide.switchInterval) {
                    // Only SlideItemView pages are added to the flipper, so the cast holds; null
                    // means there are no pages.
                    final KoalaSlide.SlideAdapter.SlideItemView itemView = (KoalaSlide.SlideAdapter.SlideItemView) this.slide.flipper.getCurrentView();
                    if (itemView != null) {
                        slide.openPage(itemView.position);
                    }
                }
                // Also counts on the tick that opened a page.
                slide.tickCount++;
            }
        }

        final KoalaSlide slide;
    }
}
