package daily.horoscope.widget;

import com.minovex.promotion.view.BannerImageLoader;

/**
 * The app's banner image loader for PromoterView: the promotion library's Glide loader.
 */
public class PromoterImageLoader extends BannerImageLoader {
}
