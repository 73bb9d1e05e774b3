/*
 * Shows a wall of apps: a slide view and three app lists stacked in a scroll view, with a
 * full-size loading spinner and a tap-to-retry error message layered over it. Only one of these
 * three layers is visible at a time. Building the view starts the slide and lists loading and
 * starts a once-a-second timer. The first successful load reveals the scroll view and stops the
 * timer; if the timer runs past timeoutSeconds first, the error layer is shown instead. A list
 * that fails to load is removed and its field is set to null. Callbacks cast the context to
 * Activity, so the wall must be created with an Activity context.
 */
package com.zendanex.adsdk.nativeads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendanex.adsdk.appcenter.AppCenterResources;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class KoalaAppWall extends RelativeLayout {

    /**
     * Never set to null, so destroy() calls it without a check.
     */
    private KoalaSlide slideView;
    /**
     * Each list field becomes null once its own load fails, and destroy() checks for that.
     */
    private KoalaAppList firstAppList, secondAppList, thirdAppList;
    private String language;
    ScrollView scrollView;
    private LinearLayout listContainer;
    FrameLayout loadingLayout;
    /**
     * Both timer fields are null after stopTimers(); initViews() creates new ones on every build.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Counts timer ticks since the last build; initViews() resets it so a refresh restarts the
     * countdown.
     */
    int elapsedSeconds = 0;
    FrameLayout errorLayout;
    /**
     * The first tick runs at 100 ms and then once per second, so elapsedSeconds > 30 first holds
     * on the 31st tick, about 30.1 s after scheduling.
     */
    int timeoutSeconds = 30;

    /**
     * The context is later cast to Activity in every callback, so any other context type makes
     * those casts throw.
     */
    public KoalaAppWall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    /**
     * Runs at construction and again from refresh() after destroy() has removed every child, so
     * each call builds fresh view instances and starts a new load.
     */
    private void initViews() {
        elapsedSeconds = 0;

        // The language is read once per build and used only to pick the localized error text.
        language = Locale.getDefault().getLanguage();

        setBackgroundColor(Color.parseColor("#fefefe"));

        scrollView = new ScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(false);

        listContainer = new LinearLayout(getContext());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setBackgroundColor(Color.parseColor("#fefefe"));

        slideView = new KoalaSlide(getContext());
        LinearLayout.LayoutParams slideParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listContainer.addView(slideView, slideParams);

        firstAppList = new KoalaAppList(getContext());
        LinearLayout.LayoutParams firstListParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listContainer.addView(firstAppList, firstListParams);

        secondAppList = new KoalaAppList(getContext());
        LinearLayout.LayoutParams secondListParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listContainer.addView(secondAppList, secondListParams);

        thirdAppList = new KoalaAppList(getContext());
        LinearLayout.LayoutParams thirdListParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listContainer.addView(thirdAppList, thirdListParams);

        ViewGroup.LayoutParams scrollParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollView.addView(listContainer, scrollParams);

        // Children are added as scroll, loading, then error, so in this RelativeLayout a later
        // layer is drawn over an earlier one.
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(scrollView, scrollViewParams);

        loadingLayout = new FrameLayout(getContext());
        ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);

        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        loadingLayout.addView(progress, progressParams);

        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(loadingLayout, loadingLayoutParams);

        errorLayout = new FrameLayout(getContext());
        TextView errorStr = new TextView(getContext());
        errorStr.setText(AppCenterResources.getLocalizedString(language, 5));
        errorStr.setGravity(Gravity.CENTER);
        errorStr.setTextColor(Color.BLACK);
        errorStr.setTextSize(22);
        errorStr.setMaxLines(2);

        FrameLayout.LayoutParams errorStrParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorStrParams.gravity = Gravity.CENTER;
        errorLayout.addView(errorStr, errorStrParams);

        // Tapping anywhere on the error layer rebuilds the whole wall through refresh().
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        RelativeLayout.LayoutParams errorLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(errorLayout, errorLayoutParams);

        // Starts in the loading state; loadAppLists() callbacks or the timer move it to content or
        // error.
        scrollView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        loadAppLists();
    }

    /**
     * Registers one listener each on the slide and the three lists, then starts the timeout timer.
     * The lists are started in the order 0, 2, 1, each with its own index.
     */
    private void loadAppLists() {
        slideView.init(new Callbacks.SlideListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoaded(int lastPosition) {
                // The visibility check runs on the calling thread before posting. Two loads that
                // finish close together may both post, but the posted step only sets the same
                // visibility states and stops the timers, so running it twice changes nothing
                // more.
                if (scrollView.getVisibility() == View.GONE) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            // Stopping the timers here keeps the timeout from later putting the
                            // error layer over loaded content.
                            stopTimers();
                        }
                    });
                }
            }

            @Override
            public void onItemSelected(int position) {
            }

            // A slide failure is ignored; the wall then waits for a list to load or for the
            // timeout.
            @Override
            public void onLoadFailed() {
            }
        });

        firstAppList.init(0, new Callbacks.AppListListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFailed() {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The failed list is hidden, detached from the container and
                            // destroyed, and its field is set to null so destroy() skips it. Any
                            // exception during this is caught and printed.
                            firstAppList.setVisibility(GONE);
                            listContainer.removeView(firstAppList);
                            firstAppList.destroy();
                            firstAppList = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onLoaded(int lastPosition) {
                if (scrollView.getVisibility() == View.GONE) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            stopTimers();
                        }
                    });
                }

            }

            @Override
            public void onItemSelected(int position) {
            }
        });

        thirdAppList.init(2, new Callbacks.AppListListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFailed() {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            thirdAppList.setVisibility(GONE);
                            listContainer.removeView(thirdAppList);
                            thirdAppList.destroy();
                            thirdAppList = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onLoaded(int lastPosition) {
                if (scrollView.getVisibility() == View.GONE) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            stopTimers();
                        }
                    });
                }
            }

            @Override
            public void onItemSelected(int position) {
            }
        });

        secondAppList.init(1, new Callbacks.AppListListener() {
            @Override
            public void onLoadFailed() {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            secondAppList.setVisibility(GONE);
                            listContainer.removeView(secondAppList);
                            secondAppList.destroy();
                            secondAppList = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoaded(int lastPosition) {
                if (scrollView.getVisibility() == View.GONE) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            stopTimers();
                        }
                    });
                }
            }

            @Override
            public void onItemSelected(int position) {
            }
        });



        // Shows the error view once loading has taken longer than timeoutSeconds.
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread. Only the UI changes are posted to the main
                // thread.
                elapsedSeconds++;
                // Once past the limit, every later tick posts again until the posted stopTimers()
                // cancels the timer.
                if (elapsedSeconds > timeoutSeconds) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The scroll view stays GONE here, so a list that loads afterwards
                            // still passes its visibility check and can replace the error layer
                            // with content.
                            errorLayout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            stopTimers();
                        }
                    });
                }
            }
        };
        // First run after 100 ms, then repeats every 1000 ms.
        refreshTimer.schedule(refreshTask, 100, 1000);
    }

    /**
     * Cancels and clears both the task and the timer. The null checks make calls after the first
     * do nothing, which matters because the load callbacks and the timeout can all call it.
     */
    void stopTimers() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread, including load callbacks.
     */
    public void refresh() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroy();
                // initViews() already starts loading the lists
                initViews();
            }
        });
    }

    /**
     * Stops the timeout, releases the slide and whichever lists still exist, then detaches every
     * child. The view stays empty until initViews() runs again.
     */
    public void destroy() {
        stopTimers();
        slideView.destroy();
        if (firstAppList != null) {
            firstAppList.destroy();
        }
        if (secondAppList != null) {
            secondAppList.destroy();
        }
        if (thirdAppList != null) {
            thirdAppList.destroy();
        }

        removeAllViews();
        // Only a request to the runtime; the collection is not guaranteed to happen.
        System.gc();
    }
}
