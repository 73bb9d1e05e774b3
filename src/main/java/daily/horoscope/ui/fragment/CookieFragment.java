/*
 * Shows a fortune cookie screen that opens on a tap of the card or on a shake reported by
 * ShakeDetector, then hands the drawn fortune to CookieResultFragment. Opening runs as a chain.
 * The card is made unclickable and the cookie container animates to its natural size. A frame
 * animation plays, then a posted runnable swaps in the opened cookie and slides the result in. The
 * slide's end replaces this fragment with the result screen on the back stack. The sound pool and
 * shake detector are built for each view and torn down in onStop and onDestroy, and a side drawer
 * holds the voice and rate settings plus a native ad.
 */
package daily.horoscope.ui.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.widget.DrawerLayout;
import android.transition.Fade;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovex.library.ads.AdsManager;
import com.bralavo.api.Ad;
import com.bralavo.api.AdError;
import com.bralavo.api.AdListener;
import com.bralavo.nativeads.api.NativeAds;

import daily.horoscope.common.helper.Analytics;
import daily.horoscope.util.DisplayUtils;
import daily.horoscope.util.IntentUtils;
import daily.horoscope.util.PrefsUtils;
import daily.horoscope.util.ViewUtils;
import daily.horoscope.model.game.CookieResult;
import daily.horoscope.model.game.CookieResultManager;
import daily.horoscope.model.game.LoveCookieResultManager;
import daily.horoscope.model.game.PandaCookieResultManager;
import daily.horoscope.model.game.CloverCookieResultManager;
import daily.horoscope.model.game.CoffeeCookieResultManager;
import daily.horoscope.model.game.FrozenCookieResultManager;
import daily.horoscope.ui.BaseActivity;
import daily.horoscope.ui.BaseFragment;
import daily.horoscope.ui.CommonActivity;
import daily.horoscope.ui.exit.ExitActivity;
import daily.horoscope.ui.exit.ExitHelper;
import daily.horoscope.widget.ShakeDetector;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;
import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.oracle.App;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as ShakeDetector's listener: onShake gives feedback while shaking, and onShakeOpen starts
 * the same opening chain as a tap.
 */
public class CookieFragment extends BaseFragment implements ShakeDetector.OnShakeListener {

    private boolean firstClick = true;

    private ImageView resultImage;

    private AnimationDrawable openCookieAnimation;

    private ShakeDetector shakeDetector;

    private SensorManager sensorManager;

    private View resultContainer;

    private TextView resultText;

    /**
     * Chosen once by initResultManager and kept while non-null; releaseResources clears it, so the
     * set is chosen again the next time a view is created.
     */
    private CookieResultManager cookieResultManager;

    /**
     * Main-thread handler that delays showResult; releaseResources drops its pending callbacks and
     * sets it to null, so nothing may post after onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ViewGroup cookieContainer;

    private ImageView backgroundImage;

    private ImageView shakeGuideImage;

    private ImageView titleImage;

    private ImageView contentImage;

    private ImageView resultContainerImage;

    private RotateAnimation shakeAnimation;

    /**
     * Holds the two sounds loaded in initSensor; onShake and showResult play them by the IDs 1 and
     * 2, which follow the load order there.
     */
    private SoundPool soundPool;

    private DisplayMetrics displayMetrics;

    /**
     * Read from preferences; true only until the guide has been started once, since initViews then
     * writes false.
     */
    private boolean showShakeIcon;

    private View cardView;

    private int animationEndCount;

    private TextView versionText;

    private View menuIcon;

    private View voiceMenuContainer;

    private View aboutMenuContainer;

    private DrawerLayout drawerLayout;

    private View rootView;

    /**
     * Mirrors the saved preference and is checked at each play call, so a toggle in the drawer
     * affects the next sound.
     */
    private boolean voiceEnabled = true;

    private ImageView voiceIcon;

    private View rateUsMenuContainer;

    /**
     * Stream of the last finishing sound, kept so onStop can stop it if it is still playing.
     */
    private int soundStreamId;

    public static CookieFragment newInstance() {
        return new CookieFragment();
    }

    public CookieFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Analytics.logEvent("home_screen_show");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so initViews and setupNavigationHeader can look up views after this method returns.
        rootView = inflater.inflate(R.layout.fragment_cookie, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: preferences are read before initViews, which uses showShakeIcon, and the
        // sound pool is built only after the views exist.
        initResultManager();
        voiceEnabled = PrefsUtils.getBoolean("key_is_open_voice", true);
        showShakeIcon = PrefsUtils.getBoolean("key_show_shake_icon", true);
        ((BaseActivity) getActivity()).setTitleText(R.string.cookie_title);
        initViews();
        setupNavigationHeader();
        // After the header is inflated, so the icon shows the saved choice.
        updateVoiceIcon();
        initSensor();
        startShakeAnimation();
    }

    // Picks the set of fortunes that matches this build's cookie skin.
    private void initResultManager() {
        if (cookieResultManager == null) {
            // The switch value is the literal "panda", so the panda set is the one built; the
            // other cases and the love default apply only to a different literal.
            switch ("panda") {
                case "love": {
                    cookieResultManager = new LoveCookieResultManager();
                    break;
                }
                case "panda": {
                    cookieResultManager = new PandaCookieResultManager();
                    break;
                }
                case "clover": {
                    cookieResultManager = new CloverCookieResultManager();
                    break;
                }
                case "coffee": {
                    cookieResultManager = new CoffeeCookieResultManager();
                    break;
                }
                case "frozen": {
                    cookieResultManager = new FrozenCookieResultManager();
                    break;
                }

                default:
                    cookieResultManager = new LoveCookieResultManager();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // Restores taps in case an opening chain left the card disabled, for example when
            // getCookieResult returned null.
            setCardClickable(true);
        }
        // Prefetches the ad under the key "cookieResult", the same key that onDestroy clears.
        AdsManager.requestAdBackground(App.appContext, "cookieResult");

        // Guarded because onResume can run again without onStop in between; onStop unregisters, so
        // exit events arrive only from onResume until onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initSensor() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        }

        // A view created again, e.g. on return from the result, replaces the pool of the former
        // view, which is released first.
        if (soundPool != null) {
            soundPool.release();
        }
        // A pool with at most one active stream on the ring stream, so only one sound plays at a
        // time.
        soundPool = new SoundPool(1, AudioManager.STREAM_RING, 5);

        // The play calls use ID 1 for this sound and ID 2 for the next one, following this load
        // order.
        soundPool.load(getActivity(), R.raw.shaking_voice, 1);
        soundPool.load(getActivity(), R.raw.shake_done_voice, 2);

        // Registered here and again in onStart; onStop unregisters it.
        shakeDetector = new ShakeDetector(this);
        shakeDetector.register(sensorManager);

    }

    private void startShakeAnimation() {
        RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.shakestart);
        // Half a second passes before the cookie wobble starts.
        animation.setStartOffset(500);
        if (resultImage != null) {
            resultImage.startAnimation(animation);
        }
    }

    private void clearResultAnimation() {
        if (resultImage != null) {
            resultImage.clearAnimation();
        }
    }

    private void initViews() {

        cardView = ViewUtils.findView(rootView, R.id.card_cookie);
        shakeGuideImage = (ImageView) ViewUtils.findView(rootView, R.id.iv_shake_cover_guide);
        titleImage = (ImageView) ViewUtils.findView(rootView, R.id.tv_title_cookie);
        contentImage = (ImageView) ViewUtils.findView(rootView, R.id.tv_content_cookie);
        resultImage = (ImageView) ViewUtils.findView(rootView, R.id.iv_cookie_result);
        resultText = (TextView) ViewUtils.findView(rootView, R.id.result_tv_cookie);
        resultContainerImage = (ImageView) ViewUtils.findView(rootView, R.id.iv_cookie_result_container);
        resultContainer = ViewUtils.findView(rootView, R.id.result_container);
        cookieContainer = (ViewGroup) ViewUtils.findView(rootView, R.id.iv_cookie_container);
        backgroundImage = (ImageView) ViewUtils.findView(rootView, R.id.bg_cookie);
        menuIcon = ViewUtils.findView(rootView, R.id.ic_menu);
        drawerLayout = (DrawerLayout) ViewUtils.findView(rootView, R.id.rl_cookie_container);

        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Starts the cookie shifted right by a quarter of what DisplayUtils.pxToDp returns for the
        // screen width; a value of 360 gives 90 px. openCookie animates this back to 0.
        cookieContainer.setTranslationX(DisplayUtils.pxToDp(getActivity(), displayMetrics.widthPixels) / 4);

        // Enlarged by 10% while closed; openCookie animates both scales back to 1.
        cookieContainer.setScaleY(1.1f);
        cookieContainer.setScaleX(1.1f);

        if (showShakeIcon) {
            shakeAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            shakeAnimation.setStartOffset(500);
            shakeGuideImage.startAnimation(shakeAnimation);
            // Written at once, so the guide appears only on the first view created while the
            // preference is unset or true.
            PrefsUtils.putBoolean("key_show_shake_icon", false);
        } else {
            shakeGuideImage.setVisibility(View.GONE);
        }

        setupListeners();
    }

    private void setupListeners() {
        if (shakeAnimation != null) {
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // On each repeat, nudges the guide image to 5 degrees over 50 ms.
                    ViewCompat.animate(shakeGuideImage).rotation(5).setDuration(50).start();
                }
            });
        }

        // Tap path: the card is disabled so a second tap cannot start another opening, then the
        // guide is hidden.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstClick) {
                    firstClick = false;
                }

                setCardClickable(false);
                hideShakeGuide();
                openCookie();
            }
        });

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    /**
     * First step of the chain; nothing happens once contentImage is missing.
     */
    private void openCookie() {
        if (contentImage != null) {
            Analytics.logEvent("home_cookie_click");
            clearResultAnimation();
            contentImage.setVisibility(View.INVISIBLE);
            // Returns the container to its natural scale and x, and moves it up by a fifth of the
            // systemPxToDp width, so 360 gives -72 px; the frame animation starts only when this
            // ends.
            ViewCompat.animate(cookieContainer)
                    .scaleX(1f)
                    .scaleY(1f)
                    .translationX(0)
                    .translationY(-DisplayUtils.systemPxToDp(displayMetrics.widthPixels) / 5).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {

                }

                @Override
                public void onAnimationEnd(View view) {
                    // Skipped when the fragment is detached, so no views are touched after
                    // teardown.
                    if (isAdded()) {
                        cookieContainer.clearAnimation();
                        playOpenAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(View view) {

                }
            });
        }
    }

    private void playOpenAnimation() {
        // The drawable is built from the resource on first use and reused on later opens until
        // releaseResources drops it.
        if (openCookieAnimation == null) {
            resultImage.setImageResource(R.drawable.anim_open_cookie);
            openCookieAnimation = (AnimationDrawable) resultImage.getDrawable();
        } else {
            resultImage.setImageDrawable(openCookieAnimation);
        }
        openCookieAnimation.start();

        // Half a second after the frames start, the opened cookie and the result replace them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showResult();
            }
        }, 500);
    }

    private void showResult() {
        if (isAdded()) {
            // Clears the frame animation and any image before the static opened cookie is set.
            resultImage.clearAnimation();
            resultImage.setImageDrawable(null);
            resultImage.setImageResource(0);
            resultImage.setImageBitmap(null);
            resultImage.setImageResource(R.drawable.cookie_force);
            backgroundImage.setImageResource(R.drawable.cookie_bg);

            // Starts one image width to the left and slides into place; an image 600 px wide
            // starts at -600 and ends at 0.
            final TranslateAnimation slideAnimation = new TranslateAnimation(-resultContainerImage.getWidth(), 0, 0, 0);
            slideAnimation.setInterpolator(new AccelerateInterpolator());
            slideAnimation.setDuration(500);
            // Keeps the end position after the animation, so the result stays in place.
            slideAnimation.setFillAfter(true);
            final CookieResult cookieResult = cookieResultManager.getCookieResult();

            // With a null result nothing slides in, and the card stays unclickable until the next
            // onResume.
            if (cookieResult != null) {
                resultText.setText(cookieResult.getResult());
                slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (soundPool != null && voiceEnabled) {
                            // The finishing sound starts together with the slide.
                            soundStreamId = soundPool.play(2, 1, 1, 0, 0, 1);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animationEndCount++;
                        // The listener is removed so this end work runs only once.
                        slideAnimation.setAnimationListener(null);
                        resultContainer.clearAnimation();
                        Analytics.logEvent("home_result_show");
                        // Navigation happens only when IntentUtils.isFragmentActive reports the
                        // fragment as active; otherwise the chain stops here.
                        if (IntentUtils.isFragmentActive(CookieFragment.this)) {
                            // Re-enabled before leaving, so the card responds when back navigation
                            // returns here.
                            setCardClickable(true);
                            CookieResultFragment cookieResultFragment = CookieResultFragment.newInstance(cookieResult.getResult());

                            // Shared-element and fade transitions are set only on API 21 and up;
                            // below that the replace happens without them.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                cookieResultFragment.setSharedElementEnterTransition(new SharedElementTransition());
                                setExitTransition(new Fade());
                                cookieResultFragment.setEnterTransition(new Fade());
                                cookieResultFragment.setSharedElementReturnTransition(new SharedElementTransition());
                            }

                            // Replaces this fragment in root_framelayout and pairs the image and
                            // text with the transition names from resources; the back stack entry
                            // lets back return here.
                            getFragmentManager().beginTransaction()
                                    .addSharedElement(resultImage, getString(R.string.tran_name))
                                    .addSharedElement(resultText, getString(R.string.tran_name_2))
                                    .replace(R.id.root_framelayout, cookieResultFragment)
                                    .addToBackStack(null)
                                    .commit();
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                resultContainer.startAnimation(slideAnimation);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null before the first view is created and after releaseResources.
        if (shakeDetector != null) {
            shakeDetector.register(sensorManager);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (shakeDetector != null) {
            shakeDetector.unregister();
        }

        // Stops only the finishing sound's stream, because the shaking sound's stream ID is not
        // kept.
        if (soundPool != null) {
            soundPool.stop(soundStreamId);
        }
        // Matches the registration in onResume.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }

        clearResultAnimation();
        releaseResources();

        // Clears the ad stored under the key that onResume requests.
        AdsManager.clearAdView("cookieResult");
    }

    @Override
    public void onShake() {
        // Each shake plays the shaking sound when voice is on and hides the guide; opening waits
        // for onShakeOpen.
        if(soundPool != null && voiceEnabled){
            soundPool.play(1, 1, 1, 0, 0, 1);
        }
        hideShakeGuide();
    }

    @Override
    public void onShakeOpen() {
        if (firstClick) {
            firstClick = false;
        }
        // Applies the same disabling and opening as a tap.
        setCardClickable(false);
        openCookie();
    }

    private void hideShakeGuide() {
        // Acts only on a visible guide, which is shown only when initViews set up shakeAnimation,
        // so shakeAnimation is non-null here.
        if (shakeGuideImage != null && shakeGuideImage.getVisibility() == View.VISIBLE) {
            shakeAnimation.setAnimationListener(null);
            shakeGuideImage.clearAnimation();
            shakeGuideImage.setVisibility(View.GONE);
        }
    }

    private void setCardClickable(boolean clickable) {
        if (cardView != null) {
            cardView.setClickable(clickable);
        }
    }

    // Drops image, sensor and sound references so they can be collected.
    private void releaseResources() {

        // Each image view is cleared by resource, drawable and bitmap before its reference is
        // dropped.
        if (resultImage != null) {
            resultImage.setImageResource(0);
            resultImage.setImageDrawable(null);
            resultImage.setImageBitmap(null);
        }

        if (backgroundImage != null) {
            backgroundImage.setImageResource(0);
            backgroundImage.setImageDrawable(null);
            backgroundImage.setImageBitmap(null);
        }

        if (resultContainerImage != null) {
            resultContainerImage.setImageResource(0);
            resultContainerImage.setImageDrawable(null);
            resultContainerImage.setImageBitmap(null);
        }
        resultImage = null;
        backgroundImage = null;
        resultContainerImage = null;
        cookieResultManager = null;
        resultContainer =null;
        openCookieAnimation = null;
        cardView =null;
        displayMetrics = null;
        // Pending showResult posts are removed before the handler is nulled, so none of them runs
        // on released views.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        cookieContainer = null;
        // The sensor listener is removed so shakes no longer call back.
        if(shakeDetector != null){
            shakeDetector.unregister();
        }
        if(soundPool != null){
            soundPool.release();
        }
        shakeDetector = null;
        soundPool = null;
        sensorManager = null;
        // Hides the guide if it is still showing, since its view reference is kept.
        hideShakeGuide();

        Runtime.getRuntime().freeMemory();

        Runtime.getRuntime().totalMemory();
    }

    private void setupNavigationHeader() {
        NavigationView navigationView = (NavigationView) ViewUtils.findView(rootView, R.id.main_nav_view);
        if (navigationView != null) {
            // Inflates a fresh header into this view's drawer.
            View header = navigationView.inflateHeaderView(R.layout.navigation_header);
            if (header != null) {
                rateUsMenuContainer = ViewUtils.findView(header, R.id.menu_rate_us_container);
                voiceMenuContainer = ViewUtils.findView(header, R.id.menu_voice_container);
                aboutMenuContainer = ViewUtils.findView(header, R.id.menu_about_container);
                versionText = (TextView) ViewUtils.findView(header, R.id.text_version);
                voiceIcon = (ImageView) ViewUtils.findView(header, R.id.icon_voice);

                // Fills the version label from App.getVersionName through a formatted string.
                versionText.setText(getString(R.string.version_name, App.getVersionName()));

                rateUsMenuContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonActivity.startRateUs(getActivity());
                    }
                });

                voiceMenuContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the setting, persists it for the next launch and refreshes the
                        // icon.
                        voiceEnabled = !voiceEnabled;
                        PrefsUtils.putBoolean("key_is_open_voice", voiceEnabled);
                        updateVoiceIcon();
                    }
                });
            }

            // Fills the ad slot in the same header.
            loadNativeAd((ViewGroup) header);
        }
    }

    private void updateVoiceIcon() {
        if (voiceIcon != null) {
            if (voiceEnabled) {
                voiceIcon.setImageResource(R.drawable.ic_volume_up);
            } else {
                voiceIcon.setImageResource(R.drawable.ic_volume_off);
            }
        }
    }

    /**
     * EventBus delivers ExitHelper events here only between onResume and onStop, and each event
     * opens the exit screen.
     */
    @Subscribe
    public void onExitApp(ExitHelper exitHelper) {
        ExitActivity.start(getActivity());
    }

    /**
     * Created once and kept across views; each loadNativeAd call replaces its listener, so results
     * fill the current header.
     */
    NativeAds nativeAds = null;
    /**
     * Holds the last non-empty list of loaded ads.
     */
    List<Ad> ads = null;
    private void loadNativeAd(final ViewGroup header) {
        final View adView = ViewUtils.findView(header, R.id.rlAdView);
        final TextView adName = (TextView)ViewUtils.findView(header, R.id.tvAdName);
        final TextView adDesc = (TextView)ViewUtils.findView(header, R.id.tvAdDesc);
        final ImageView adIcon = (ImageView)ViewUtils.findView(header, R.id.ivIcon);
        ImageView closeButton = (ImageView)ViewUtils.findView(header, R.id.close_iv);
        if (nativeAds == null)
            nativeAds = new NativeAds(getContext(), "YOUR_NATIVE_AD_PLACEMENT_ID",1);
        nativeAds.setListener(new AdListener() {
            @Override
            public void onLoadError(AdError adError) {
            }
            @Override
            public void onAdLoaded(List<Ad> list) {
                // Ignores empty results and results that arrive after the fragment became
                // inactive.
                if (null != list && list.size() > 0 && IntentUtils.isFragmentActive(CookieFragment.this)) {
                    ads = list;
                    adView.setVisibility(View.VISIBLE);
                    if (null != list && list.size() > 0) {
                        // Only the first ad is shown, and its title is set only when present.
                        Ad ad = list.get(0);
                        if (null != ad.getTitle())
                        adName.setText(ad.getTitle());

                        // The description, title and icon become the click targets registered with
                        // the ad view.
                        List<View> clickViews = new ArrayList<>();
                        clickViews.add(adDesc);
                        clickViews.add(adName);
                        clickViews.add(adIcon);

                        if (null != nativeAds)
                            nativeAds.registerView(ad, adView, clickViews);

                        // Glide loads the ad's image URL into the icon view.
                        com.bumptech.glide.Glide.with(getContext()).load(ad.getImageUrl()).into(adIcon);
                    }
                }
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onAdClickStart(Ad ad) {
            }
            @Override
            public void onAdClickEnd(Ad ad) {
            }
        });
        nativeAds.loadAd();

        // Close hides the ad slot in this header only; a recreated view loads and shows it again.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adView.setVisibility(View.GONE);
            }
        });

    }
}
