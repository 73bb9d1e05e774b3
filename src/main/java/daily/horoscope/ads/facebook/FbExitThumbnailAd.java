/*
 * Supplies FbNativeBase with the exit thumbnail layout. getRootView returns the inflated root
 * itself, not attached to viewGroup, and getAdChoiceContainer looks up the ad-choices container
 * through ViewFinder.
 */
package daily.horoscope.ads.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.library.ads.bean.facebook.nativa.FbNativeBase;
import com.minovex.library.util.ViewFinder;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

public class FbExitThumbnailAd extends FbNativeBase {

    @Override
    protected ViewGroup getRootView(Context context, ViewGroup viewGroup) {
        return (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ad_fb_native_inter_exit_thumnal, viewGroup, false);
    }

    @Override
    protected ViewGroup getAdChoiceContainer(View view) {
        return (ViewGroup) ViewFinder.findView(view, R.id.ad_choices_container);
    }
}
