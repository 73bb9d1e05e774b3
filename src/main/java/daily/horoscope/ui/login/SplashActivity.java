/*
 * Splash screen that shows a progress bar with changing tips while a splash ad is requested, then
 * moves on to the main screen. onCreate requests ads at once when App is not yet marked
 * initialized; otherwise it posts message 1 to do so after 200 ms. requestAds schedules message 2
 * after the configured wait. Message 2 tries to show the splash ad and falls back to a promoter
 * ad. Every ad or promoter ending goes through openMainScreen. The static flags are shared by
 * SplashAdListener, the progress runnable and the handler, and onCreate resets them.
 */
package daily.horoscope.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.common.log.AdsLogger;
import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.bean.AbsAd;
import com.minovex.library.ads.config.AdsConfig;
import com.minovex.library.ads.listeners.DefaultAdListener;
import com.minovex.promotion.Promoter;
import com.minovex.promotion.model.AppModel;

import daily.horoscope.common.helper.Analytics;
import daily.horoscope.config.AdConfig;
import daily.horoscope.ui.FullScreenActivity;
import daily.horoscope.util.ViewUtils;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;
import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.oracle.App;

import java.lang.ref.WeakReference;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set once the ad library asks to show an ad, or when one is shown; the progress runnable then
     * fills the bar and stops. Because it is static, it outlives the instance, which is why
     * onCreate resets it.
     */
    private static boolean adShowing = false;
    /**
     * True only between onAdShown and onAdClosed; while it is set, message 2 does not open the
     * promoter fallback.
     */
    private static boolean adDisplaying = false;

    /**
     * Message 1 requests ads, and message 2 means the splash wait has elapsed and an ad should be
     * shown; onDestroy removes both.
     */
    private final SplashHandler handler = new SplashHandler(this);

    private TextView tipView;
    private RoundCornerProgressBar progressBar;
    private ViewGroup adContainer;

    /**
     * The single listener handed to the ad library, bound in onCreate and unbound in finish and
     * onDestroy.
     */
    private SplashAdListener adListener = new SplashAdListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        adShowing = false;
        adDisplaying = false;
        adListener.bind(this);

        bindViews();
        startProgress();

        // The first time App's flag is unset, ads are requested immediately; otherwise the request
        // is deferred 200 ms through message 1.
        if (!App.getInitialized()) {
            App.setInitialized(true);
            requestAds();
        } else {
            handler.sendEmptyMessageDelayed(1, 200);
        }

        Analytics.logEvent("splash_show");
    }

    private void bindViews() {
        adContainer = (ViewGroup) ViewUtils.findView(this, R.id.adContainer);
        progressBar = (RoundCornerProgressBar) ViewUtils.findView(this, R.id.progress);
        tipView = (TextView) ViewUtils.findView(this, R.id.tipTV);
    }

    /**
     * Advances the bar by 200 every 200 ms toward 3500 and picks a tip by progress. step is 3500 /
     * 3 in integer math, which is 1166. Progress 0 shows tip 0, 1200 shows tip 1 and 2400 shows
     * tip 2. The last value the loop reads, 3400, gives index 2, so the index stays inside tips.
     */
    private void startProgress() {
        final int[] tips = new int[]{
                R.string.tip_progress_1,
                R.string.tip_progress_2,
                R.string.tip_progress_3};
        final float step = 3500 / tips.length;
        progressBar.setMax(3500);
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                // Once an ad is being shown, the bar jumps to full and the runnable is not
                // reposted, which ends the loop.
                if (adShowing) {
                    progressBar.setProgress(progressBar.getMax());
                } else {
                    float progress = progressBar.getProgress();
                    if (progress < progressBar.getMax()) {
                        int i = (int) (progress / step);
                        tipView.setText(tips[i]);
                        progressBar.setProgress(progress + 200);
                        progressBar.postDelayed(this, 200);
                    }
                }
            }
        }, 200);
    }

    private class SplashHandler extends Handler {

        private final WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    activity.requestAds();
                    break;
                // If no splash ad can be shown now and none is on screen, the promoter ad is used
                // instead; each of its ending callbacks leads to openMainScreen.
                case 2:
                    if (!AdsManager.showSplashAds(SplashActivity.this, adContainer, activity.adListener)) {
                        if (!adDisplaying) {
                            activity.showPromotionAd();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Starts background loads for the splash ad and the exit ad, and arms message 2 after the
     * configured wait; onAdShown removes that message if an ad appears first.
     */
    private void requestAds() {
        AdsLogger.logWithTag("ads", "onAdConfigFinished splash view");
        AdsManager.requestAdBackground(this, "splashV2");
        handler.sendEmptyMessageDelayed(2, AdsConfig.getInstance().splashAdWaitTime);
        AdsManager.requestAdBackground(App.appContext, "exitSummery");
    }

    @Override
    public void finish() {
        super.finish();
        adListener.unbind();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages 1 and 2, so neither a request nor a show attempt runs after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        adContainer = null;
        adListener.unbind();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The container's tag is read as the current AbsAd. Backing out is then treated as the ad
        // being closed, so the usual exit path runs.
        if (adContainer != null && adContainer.getTag() != null) {
            AbsAd ad = (AbsAd) adContainer.getTag();
            adListener.onAdClosed(ad);
        }
    }

    /**
     * The isFinishing guard makes this run at most once per activity, even when more than one
     * callback reaches it.
     */
    private void openMainScreen() {
        if (!isFinishing()) {
            AdsLogger.logWithTag("ads", "SplashActivity is finishing");
            FullScreenActivity.startCookie(App.appContext);
            finish();
        }
    }

    private void showPromotionAd() {
        Promoter.getInstance()
                .showSplash(this, new Promoter.PromotionCallback() {
                    @Override
                    public void onReady(AppModel model) {
                        AdsLogger.log("onDisplay()");
                        Analytics.logEventWithParam("splash_promoterAd_display", "splash", model.packageName);
                    }

                    @Override
                    public void onClose() {
                        AdsLogger.log("onClose()");
                        SplashActivity.this.openMainScreen();
                    }

                    @Override
                    public void onClick(AppModel model) {
                        AdsLogger.log("onClick()");
                        Analytics.logEventWithParam("splash_promoterAd_click", "splash", model.packageName);
                        SplashActivity.this.openMainScreen();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        AdsLogger.log("onLoadFailed()");
                        Analytics.logEvent("splash_no_ad");
                        SplashActivity.this.openMainScreen();
                    }
                });
    }

    /**
     * Static and holding only a weak reference, so it does not keep the activity alive through the
     * ad library; it works with the activity through the static flags and the handler.
     */
    private static class SplashAdListener extends DefaultAdListener {

        WeakReference<SplashActivity> activityRef;

        void bind(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldShowAd(AbsAd baseAd) {
            boolean shouldShow = !adShowing;
            SplashActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                shouldShow = false;
            }

            shouldShow = !AdConfig.isEnabled() && shouldShow;
            // Set whether or not the ad is allowed, so only the first request in a splash session
            // can pass the !adShowing check.
            adShowing = true;
            return shouldShow;
        }

        @Override
        public void onAdShown(AbsAd baseAd) {
            AdsLogger.logWithTag("ads", "splash ad opening");
            Log.e("aaaaa", "splash_ad_display" + baseAd.toString());
            adShowing = true;
            adDisplaying = true;
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                // Cancels the pending show attempt, so the promoter fallback cannot appear on top
                // of this ad.
                activity.handler.removeMessages(2);
            }
        }

        @Override
        public void onAdLoaded(AbsAd baseAd) {
            AdsLogger.logWithTag("ads", "splash ad loaded");
        }

        @Override
        public void onAdClosed(AbsAd baseAd) {
            adShowing = false;
            adDisplaying = false;
            SplashActivity activity = activityRef.get();
            // With no activity left, the main screen is started directly from the application
            // context, so the user still reaches it.
            if (activity != null) {
                activity.openMainScreen();
            } else {
                FullScreenActivity.startCookie(App.appContext);
            }
            AdsLogger.logWithTag("ads", "splash ad closed");
        }

        @Override
        public void onAdError(AbsAd baseAd) {
            AdsLogger.logWithTag("ads", "splash ad load failed");
        }

        @Override
        public void onAdClicked(AbsAd baseAd) {
            AdsLogger.logWithTag("ads", "splash ad clicked");
        }

        void unbind() {
            activityRef.clear();
        }
    }
}
