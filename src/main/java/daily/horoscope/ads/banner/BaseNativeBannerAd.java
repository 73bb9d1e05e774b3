/*
 * Base for native banner ads that load through AdManager and fill a layout supplied by a subclass.
 * init starts the load. On success it stores the ad, asks createContentView for the view and
 * reports the load through onAdLoaded. renderAd then fills the image, icon, title, description and
 * call-to-action views and registers the view for click tracking. Load failures go to
 * mAdListener.onAdError, and destroy unregisters the ad and drops adView, after which getAdView
 * returns null.
 */
package daily.horoscope.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrara.pluto.ads.AdManager;
import com.minovex.library.ads.bean.AbsBannerAd;
import com.minovex.library.util.ViewFinder;
import com.zendanex.adsdk.nativeads.AdListeners;
import com.zendanex.adsdk.nativeads.AdRequest;
import com.zendanex.adsdk.nativeads.NativeAd;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

public abstract class BaseNativeBannerAd extends AbsBannerAd {

    /**
     * Set only by a successful load; stays null if the load fails or the host context is already
     * finishing.
     */
    protected NativeAd nativeAd;
    /**
     * Inflated by the subclass on load, returned by getAdView and cleared in destroy.
     */
    protected View adView;

    @Override
    protected void init(final Context context, final ViewGroup viewGroup) {
        AdManager.loadAd(AdRequest.forAdUnit(adUnitId).setCreativeSize("1200x628").setPlatform("XM"), new AdListeners.AdLoadListener() {

            @Override
            public void onLoaded(NativeAd ad) {
                // A load that arrives after the activity began finishing is dropped without
                // storing the ad or calling any listener, so no view is inflated for a closing
                // screen.
                if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                    return;
                }
                nativeAd = ad;
                // adView is set before listeners hear of the load, so getAdView() is non-null
                // inside onAdLoaded, which reports the load and attaches the view.
                adView = createContentView(context, viewGroup);
                onAdLoaded(viewGroup);
                renderAd(context);
            }

            @Override
            public void onFailed(String errorInfo, int errorCode) {
                if (mAdListener != null) {
                    mAdListener.onAdError(BaseNativeBannerAd.this);
                }
            }
        });
    }

    /**
     * Each child view is looked up by id and filled only if present, so a subclass layout may
     * leave any of them out; text fields also skip null ad values and keep the layout's own text.
     */
    private void renderAd(Context context) {
        if (nativeAd != null && adView != null) {
            ImageView creative_img = (ImageView) ViewFinder.findView(adView, R.id.creative_img);
            ImageView icon_img = (ImageView) ViewFinder.findView(adView, R.id.icon_img);
            TextView title_txt = (TextView) ViewFinder.findView(adView, R.id.title_txt);
            TextView desc_txt = (TextView) ViewFinder.findView(adView, R.id.desc_txt);
            TextView cta_btn = (TextView) ViewFinder.findView(adView, R.id.cta_btn);
            // Rechecked before any image load starts; if the Activity is finishing, adView stays
            // as inflated and is neither made visible nor registered.
            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                return;
            }
            if (creative_img != null) {
                // Picks the creative keyed by the same "1200x628" size string that the request in
                // init asked for.
                Glide.with(context).load(nativeAd.getCreatives().get("1200x628")).into(creative_img);
            }
            if (icon_img != null) {
                Glide.with(context).load(nativeAd.getIconUrl()).centerCrop().into(icon_img);
            }
            if (nativeAd.getTitle() != null && title_txt != null) {
                title_txt.setText(nativeAd.getTitle());
            }
            if (nativeAd.getDescription() != null && desc_txt != null) {
                desc_txt.setText(nativeAd.getDescription());
            }
            if (nativeAd.getCallToAction() != null && cta_btn != null) {
                cta_btn.setText(nativeAd.getCallToAction());
            }
            // Made visible only once filled; the registration that follows ties clicks on the view
            // to the ad and forwards them to mAdListener.onAdClicked.
            adView.setVisibility(View.VISIBLE);
            AdManager.registerNativeAdView(nativeAd, adView, new AdListeners.AdViewListener() {
                @Override
                public void onClicked(String message) {
                    if (mAdListener != null) {
                        mAdListener.onAdClicked(BaseNativeBannerAd.this);
                    }
                }

                @Override
                public void onOpened(String message) {
                }
            });
        }
    }

    @Override
    public void destroy() {
        // super.destroy runs first; nativeAd is unregistered but the field is kept, and only
        // adView is cleared here.
        super.destroy();
        if (nativeAd != null) {
            AdManager.unregisterNativeAdView(nativeAd);
        }
        adView = null;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    /**
     * The returned view must contain the ids that renderAd looks up for those parts to be filled;
     * the subclasses shown inflate without attaching to viewGroup.
     */
    protected abstract ViewGroup createContentView(Context context, ViewGroup viewGroup);
}
