/*
 * Shows a fortune-cookie result passed in at creation, with a native ad slot and a one-second
 * fallback to a promoter banner when no ad has been shown by then. A play-again button appears
 * after one second, and both back and play again return through the host FullScreenActivity.
 * Sharing captures the cookie area into an off-screen template, captures that template as a bitmap
 * and hands it to ShareUtils while an overlay with a spinner is shown. The fragment is registered
 * on EventBus between onResume and onStop, where onExitApp reacts to an ExitHelper event.
 */
package daily.horoscope.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovex.library.ads.AdsManager;
import com.minovex.library.ads.bean.AbsAd;
import com.minovex.library.ads.listeners.DefaultAdListener;
import com.minovex.promotion.model.AppModel;
import com.minovex.promotion.view.PromoterView;
import com.minovex.promotion.view.PromotionClickListener;
import com.wang.avi.AVLoadingIndicatorView;

import daily.horoscope.common.bitmap.ViewCapture;
import daily.horoscope.common.helper.Analytics;
import daily.horoscope.common.helper.ShareUtils;
import daily.horoscope.util.DisplayUtils;
import daily.horoscope.util.IntentUtils;
import daily.horoscope.util.ViewUtils;
import daily.horoscope.widget.PromoterImageLoader;
import daily.horoscope.ui.BaseActivity;
import daily.horoscope.ui.BaseFragment;
import daily.horoscope.ui.FullScreenActivity;
import daily.horoscope.ui.exit.ExitHelper;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;
import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.oracle.App;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CookieResultFragment extends BaseFragment implements View.OnClickListener {
    private String cookieResult;
    private ImageView cookieImage;
    private ImageView extraImage;
    private View rootView;
    private View cookieCard;
    private ImageView cookieResultImage;
    private View resultContainer;
    private ViewGroup cookieContainer;
    private TextView resultTextView;
    private View sharingContainer;
    private AVLoadingIndicatorView loadingIndicator;
    private View backButton;
    private View shareButton;
    private View playAgainButton;
    private ImageView shareImage;
    private ViewGroup shareContainer;
    private ViewGroup adsContainer;
    private PromoterView promoterView;
    /**
     * Set only when onAdShown fires before the timeout; the fallback task reads it to decide
     * whether to hide the slot.
     */
    private boolean adLoaded;
    /**
     * Once set by the fallback, any later onAdShown keeps the ad slot hidden.
     */
    private boolean adTimedOut;

    /**
     * The result text travels in the arguments bundle under "cookie_result", so it survives the
     * fragment being recreated.
     */
    public static CookieResultFragment newInstance(String result) {
        CookieResultFragment fragment = new CookieResultFragment();
        Bundle args = new Bundle();
        args.putString("cookie_result", result);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments cookieResult stays null and the result text view is set to null text.
        if (getArguments() != null) {
            cookieResult = getArguments().getString("cookie_result");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cookie_result, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setTitleText(R.string.cookie_title);
        setupViews();
        inflateShareLayout();
    }

    /**
     * The share layout is inflated with no parent and never attached; it exists only to be drawn
     * into a bitmap in shareResult.
     */
    private void inflateShareLayout() {
        ViewGroup view = (ViewGroup) LayoutInflater
                .from(getActivity())
                .inflate(R.layout.share_layout, null);
        shareImage = (ImageView) ViewUtils.findView(view, R.id.iv_title_share_layout);
        shareContainer = (ViewGroup) ViewUtils.findView(view, R.id.ll_share_container);
    }


    private void setupViews() {
        Analytics.logEvent("result_screen_show");
        cookieCard = ViewUtils.findView(rootView, R.id.card_cookie);
        cookieImage = (ImageView) ViewUtils.findView(rootView, R.id.iv_cookie_result);
        resultTextView = (TextView) ViewUtils.findView(rootView, R.id.result_tv_cookie);
        cookieResultImage = (ImageView) ViewUtils.findView(rootView, R.id.iv_cookie_result_container);
        resultContainer = ViewUtils.findView(rootView, R.id.result_container);
        cookieContainer = (ViewGroup) ViewUtils.findView(rootView, R.id.iv_cookie_container);
        sharingContainer = ViewUtils.findView(rootView, R.id.sharing_container);
        loadingIndicator = (AVLoadingIndicatorView) ViewUtils.findView(rootView, R.id.network_loading);
        backButton = ViewUtils.findView(rootView, R.id.ic_back);
        shareButton = ViewUtils.findView(rootView, R.id.ic_share);
        promoterView = (PromoterView) ViewUtils.findView(rootView, R.id.promoterView);
        playAgainButton = ViewUtils.findView(rootView, R.id.play_again);

        resultTextView.setText(cookieResult);
        adsContainer = (ViewGroup) ViewUtils.findView(rootView, R.id.ads_container);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playAgainButton.setOnClickListener(this);
        //show play again button after 1s
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (IntentUtils.isFragmentActive(CookieResultFragment.this)) {
                    playAgainButton.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);

        // The slot counts as shown only from onAdShown; onAdLoaded just logs, so a loaded but
        // undisplayed ad still leads to the promoter fallback.
        AdsManager.attachAdView(App.appContext, "cookieResult", adsContainer, new DefaultAdListener() {
            @Override
            public void onAdShown(AbsAd ad) {
                super.onAdShown(ad);
                if (adTimedOut) {
                    adsContainer.setVisibility(View.GONE);
                } else {
                    adsContainer.setVisibility(View.VISIBLE);
                    adLoaded = true;
                    Log.e("aaaaa", "result native ad display");
                    Analytics.logEvent("result_nativeAd_show");
                }
            }

            @Override
            public void onAdLoaded(AbsAd ad) {
                super.onAdLoaded(ad);
                Log.e("aaaaa", "result native ad show");
                Analytics.logEvent("result_nativeAd_loaded");
            }
        });

        Log.e("aaaaa", "" + adLoaded);

        // fall back to the promoter view if no ad was displayed within 1s
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Setting adTimedOut here is what makes a late onAdShown hide the ad
                // container.
                if (IntentUtils.isFragmentActive(CookieResultFragment.this) && !adLoaded) {
                    adsContainer.setVisibility(View.GONE);
                    adTimedOut = true;
                    showPromoter();
                }
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the sharing overlay left visible by a successful share once the user returns.
        if (sharingContainer != null) {
            sharingContainer.setVisibility(View.GONE);
        }
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }

        // Checked first because EventBus throws when an already registered subscriber registers
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycleImages();
        AdsManager.clearAdView("cookieResult");
    }

    /**
     * Clears each image view's resource, drawable and bitmap, then drops the view references. Any
     * later code must handle these fields being null.
     */
    private void recycleImages() {
        if (cookieImage != null) {
            cookieImage.setImageResource(0);
            cookieImage.setImageDrawable(null);
            cookieImage.setImageBitmap(null);
        }

        if (extraImage != null) {
            extraImage.setImageResource(0);
            extraImage.setImageDrawable(null);
            extraImage.setImageBitmap(null);
        }

        if (cookieResultImage != null) {
            cookieResultImage.setImageResource(0);
            cookieResultImage.setImageDrawable(null);
            cookieResultImage.setImageBitmap(null);
        }

        cookieImage = null;
        extraImage = null;
        cookieResultImage = null;
        resultContainer = null;
        cookieCard = null;
        cookieContainer = null;

        Runtime.getRuntime().freeMemory();
        Runtime.getRuntime().totalMemory();
    }

    @Override
    public void onClick(View v) {
        // Back and play again both call backPressedDefault, so the host must be a
        // FullScreenActivity.
        switch (v.getId()) {
            case R.id.ic_back: {
                ((FullScreenActivity) getActivity()).backPressedDefault();
                break;
            }
            case R.id.ic_share: {
                Analytics.logEvent("result_share_click");
                shareResult();
                break;
            }
            case R.id.play_again: {
                Analytics.logEvent("result_playAgain_click");
                ((FullScreenActivity) getActivity()).backPressedDefault();
                break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onResume, so events are received only while the fragment
        // is started.
        EventBus.getDefault().unregister(this);
    }

    private void shareResult() {
        sharingContainer.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);

        // The cookie area is captured on white at its current size; a container not yet laid out
        // has zero size.
        Bitmap cookieBitmap = ViewCapture.captureView(cookieContainer, Color.WHITE,
                cookieContainer.getWidth(), cookieContainer.getHeight());

        shareImage.setImageBitmap(cookieBitmap);

        // The template is captured at the cookie area's width and the cookie area's height plus
        // DisplayUtils.systemDpToPx(140). For a 900 by 600 px cookie area and a conversion of 420
        // px, the result is 900 by 1020.
        Bitmap bitmap = ViewCapture.captureView(shareContainer, Color.WHITE,
                cookieContainer.getWidth(), cookieContainer.getHeight() +
                        DisplayUtils.systemDpToPx(140));

        // A failure hides the overlay shown above at once. After a share, onResume clears it when
        // the user comes back.
        ShareUtils.share(getActivity(), bitmap, new ShareUtils.ShareCallback() {
            @Override
            public void onFailed() {
                sharingContainer.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Uri uri) {

            }
        });
    }

    /**
     * Receives ExitHelper events posted while registered and leaves through the host's
     * backPressedDefault.
     */
    @Subscribe
    public void onExitApp(ExitHelper exitHelper) {
        ((FullScreenActivity) getActivity()).backPressedDefault();

    }

    /**
     * Runs at most once per view, from the timeout task. The banner rotates every 2000 ms,
     * promotions come from the "cookieBanner" slot, and a click logs the chosen package name.
     */
    private void showPromoter() {
        Analytics.logEvent("result_promoterView_show");
        promoterView.setVisibility(View.VISIBLE);
        promoterView.setView(R.layout.view_promoter);
        promoterView.setImageLoader(new PromoterImageLoader());
        promoterView.getBanner().setDelayTime(2000);
        promoterView.loadPromotions("cookieBanner");
        promoterView.setPromotionClickListener(new PromotionClickListener() {
            @Override
            public void onPromotionClick(AppModel appModel) {
                Analytics.logEventWithParam("result_promoterView_click", "appModel",appModel.packageName);
            }
        });
    }
}
