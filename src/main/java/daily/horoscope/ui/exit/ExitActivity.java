/*
 * Shows an exit screen that slides a quote card up from the bottom, attaches the "exitSummery" ad
 * slot and, two seconds later, chooses between an ad layout and a plain exit button. The Back key
 * is swallowed until exitReady is set: at once when no ad loaded, or one second after the ad
 * container appears. Every way out posts an ExitEvent, and onExitApp finishes the activity when it
 * receives one. The activity is registered on EventBus from showExitScreen until onDestroy, and
 * onDestroy also drops the handler's delayed tasks.
 */
package daily.horoscope.ui.exit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.bean.AbsAd;
import com.minovex.library.ads.listeners.DefaultAdListener;

import daily.horoscope.common.helper.Analytics;
import daily.horoscope.ui.BaseActivity;
import daily.horoscope.ui.fragment.AnimatorStartListener;
import daily.horoscope.common.util.ScreenUtils;
import daily.horoscope.util.ViewUtils;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExitActivity extends BaseActivity {


    private ExitView exitView;
    private View backgroundView;
    /**
     * Gates the Back key; set only by showExitAdOrFallback or enableExit and never cleared.
     */
    private boolean exitReady;
    /**
     * Written by the ad listener's onAdLoaded and read only once, when the two-second check runs.
     */
    private boolean adLoaded;
    private View rootView;
    private View exitAdsView;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        rootView = ViewUtils.findView(this,R.id.rootView);
        exitView = (ExitView) ViewUtils.findView(this, R.id.exitView);
        exitView.showRandomQuote();
        backgroundView = ViewUtils.findView(this, R.id.bgView);
        exitAdsView = ViewUtils.findView(rootView,R.id.exitAppAds);
        showExitScreen();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops the pending ad check and exit enabling, which would touch this screen's views.
        handler.removeCallbacksAndMessages(null);
        AdsManager.clearAdView("exitSummery");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Until the ad check has run, Back is consumed and does nothing.
            if (!exitReady) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if(rootView!=null)
                    rootView.setVisibility(View.GONE);
            }
            // This activity's own onExitApp receives the event too, so finish is reached on both
            // paths.
            EventBus.getDefault().post(new ExitEvent());
            super.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showExitScreen() {
        Analytics.logEvent("exit_show");

        exitView.showRandomQuote();
        // The card starts one full screen height below its place and ends at translation 0. The
        // listener makes it and the background visible only when the animation starts, so nothing
        // shows before the slide.
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(exitView, View.TRANSLATION_Y, ScreenUtils.getScreenHeight(this), 0);
        slideUp.addListener(new AnimatorStartListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                exitView.setVisibility(View.VISIBLE);
                backgroundView.setVisibility(View.VISIBLE);
            }
        });
        slideUp.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(slideUp);
        animatorSet.setDuration(500);
        animatorSet.start();
        // Registered after the slide starts and unregistered in onDestroy; onExitApp only receives
        // events while registered.
        EventBus.getDefault().register(this);

        AdsManager.attachAdView(this, "exitSummery", (RelativeLayout) ViewUtils.findView(this, R.id.adContainer), new DefaultAdListener() {
            @Override
            public void onAdLoaded(AbsAd ad) {
                super.onAdLoaded(ad);
                Analytics.logEvent("exit_ad_loaded");
                adLoaded = true;
            }

            @Override
            public void onAdClosed(AbsAd ad) {
                super.onAdClosed(ad);
            }

            @Override
            public void onAdClicked(AbsAd ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onAdShown(AbsAd ad) {
                super.onAdShown(ad);
                Analytics.logEvent("exit_ad_displayed");
            }
        });

        // Gives the ad two seconds to load before choosing what to show.
        handler.postDelayed(this::showExitAdOrFallback, 2000);
        exitAdsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ExitEvent());
            }
        });

    }

    /**
     * Has three outcomes. If the ad loaded and exitView exists, it plays the exit animation, shows
     * the ad and enables Back one second later. If the ad loaded but exitView is null, it enables
     * Back at once and logs an error. If no ad loaded, it enables Back and shows the exit button.
     */
    final void showExitAdOrFallback() {
        if (adLoaded) {
            if (exitView != null) {
                exitView.playExitAnimation();
                showAdContainer();
            } else {
                exitReady = true;
                Analytics.logEvent("exit_show_error");

            }

        } else {
            exitReady = true;
            exitView.showExitButton();
            Analytics.logEvent("exit_show_noAd");

        }
    }

    private void showAdContainer() {
        RelativeLayout adContainerRoot = (RelativeLayout) ViewUtils.findView(this, R.id.adContainerRoot);
        adContainerRoot.setVisibility(View.VISIBLE);
        adContainerRoot.setAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_ad_in));
        // Back stays blocked for one more second while the ad container animates in.
        handler.postDelayed(this::enableExit, 1000);
    }

    final void enableExit() {
        exitReady = true;
    }

    @Subscribe
    public void onExitApp(ExitEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(rootView!=null)
                rootView.setVisibility(View.GONE);
        }
        finish();
    }

    /**
     * Starts the exit screen from the calling activity and applies push_up_in as the enter
     * animation.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ExitActivity.class));
        activity.overridePendingTransition(R.anim.push_up_in, -1);
    }
}
