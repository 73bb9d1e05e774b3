/*
 * Supplies FbNativeBase with the cookie-result card layout. getRootView inflates it without
 * attaching and returns the adContainer child rather than the inflated root, and
 * getAdChoiceContainer finds the ad-choices container inside a given view.
 */
package daily.horoscope.ads.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.library.ads.bean.facebook.nativa.FbNativeBase;

import daily.horoscope.util.ViewUtils;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

public class FbCookieResultCard extends FbNativeBase {

    @Override
    protected ViewGroup getRootView(Context context, ViewGroup viewGroup) {
        // Returns null if the inflated layout has no view with id adContainer.
        return ViewUtils.findView(LayoutInflater.from(context).inflate(R.layout.ad_fb_native_cookie_result_card, viewGroup, false), R.id.adContainer);
    }

    @Override
    protected ViewGroup getAdChoiceContainer(View view) {
        return (ViewGroup) view.findViewById(R.id.ad_choices_container);
    }

}
