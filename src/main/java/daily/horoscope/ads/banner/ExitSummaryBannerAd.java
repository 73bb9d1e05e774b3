/*
 * Native banner variant shown on the exit summary screen. createContentView inflates the
 * exit-summary layout against the parent without attaching it, keeps it in contentView and returns
 * it for rendering.
 */
package daily.horoscope.ads.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

public class ExitSummaryBannerAd extends BaseNativeBannerAd {

    private ViewGroup contentView;

    @Override
    protected ViewGroup createContentView(Context context, ViewGroup viewGroup) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.koala_native_layout_exit_summary, viewGroup, false);
        return contentView;
    }
}
