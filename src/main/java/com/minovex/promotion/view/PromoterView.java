/*
 * A FrameLayout that shows a placement's promotions in a Banner. Callers call setView with a
 * layout that contains the banner id, then loadPromotions. Each promotion's image becomes a slide,
 * and tapping a slide opens its url and notifies clickListener. A "NewConfig" broadcast received
 * through PromotionBroadcastManager reloads the last placement. The receiver is registered in
 * setView and again on reattach, and unregistered on detach.
 */
package com.minovex.promotion.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.common.log.AdsLogger;
import com.minovex.promotion.PromoUtils;
import com.minovex.promotion.Promoter;
import com.minovex.promotion.PromotionBroadcastManager;
import com.minovex.promotion.Res;
import com.minovex.promotion.model.AppModel;
import com.youth.banner.Banner;

import java.util.ArrayList;

public class PromoterView extends FrameLayout implements com.youth.banner.listener.OnBannerListener {

    private Banner banner;
    /**
     * Index-aligned with the banner's images, because OnBannerClick uses the slide position as the
     * index.
     */
    private ArrayList<AppModel> models;
    private String placement;
    private ConfigReceiver receiver;
    private PromotionClickListener clickListener;
    private com.youth.banner.loader.ImageLoader imageLoader;

    public PromoterView(Context context) {
        super(context);
    }

    public PromoterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromoterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before loadPromotions, which uses banner. Any earlier content is replaced, and the
     * receiver is registered only if none exists.
     */
    public void setView(int layout) {
        removeAllViews();
        addView(LayoutInflater.from(getContext()).inflate(layout, this, false));
        banner = (Banner) findViewById(Res.Id.promotion_view_banner);

        if (receiver == null) {
            receiver = new ConfigReceiver();
            IntentFilter filter = new IntentFilter("NewConfig");
            PromotionBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again after a detach hears new configs again.
        if (receiver == null && banner != null) {
            receiver = new ConfigReceiver();
            PromotionBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter("NewConfig"));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The receiver holds this view: it is let go once the view leaves its screen.
        if (receiver != null) {
            PromotionBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void setImageLoader(com.youth.banner.loader.ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * The placement is stored before the later checks, so a broadcast can retry it. When the
     * context is null or no promotions come back, the method returns without touching the banner.
     */
    public void loadPromotions(String placement) {
        if (TextUtils.isEmpty(placement)) {
            AdsLogger.verbose("Promoter", "Placement is null !");
            return;
        }
        this.placement = placement;
        if (getContext() == null) {
            return;
        }
        models = Promoter.getInstance().getPromotions(placement);
        if (models == null || models.size() == 0) {
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        // Images are added in the same order as models, so slide positions match list indexes.
        for (AppModel model : models) {
            images.add(model.image);
        }
        banner.setImages(images);

        banner.setOnBannerListener(this);
        // A loader set through setImageLoader takes priority. Otherwise the Glide-based default is
        // used.
        if (imageLoader != null) {
            banner.setImageLoader(imageLoader);
        } else {
            banner.setImageLoader(new BannerImageLoader());
        }
        banner.start();
    }

    public void setPromotionClickListener(PromotionClickListener listener) {
        this.clickListener = listener;
    }

    public Banner getBanner() {
        return banner;
    }

    @Override
    public void OnBannerClick(int position) {
        // position indexes into the models list that the last successful loadPromotions call
        // produced.
        AppModel model = models.get(position);
        PromoUtils.openUrl(getContext(), model.url);
        if (clickListener != null) {
            clickListener.onPromotionClick(model);
        }
    }

    /**
     * An inner class, so it holds this view. It reloads the stored placement. If none was set,
     * loadPromotions logs and returns.
     */
    private class ConfigReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadPromotions(placement);
        }
    }
}
