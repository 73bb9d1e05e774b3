package daily.horoscope.config;

import com.minovex.library.ads.InitConfig;
import com.minovex.library.ads.bean.AbsAd;
import com.minovex.library.ads.config.JAdUnitConfig;

import daily.horoscope.ads.banner.AdmobInterAd;
import daily.horoscope.ads.banner.CookieResultBannerAd;
import daily.horoscope.ads.banner.ExitSummaryBannerAd;
import daily.horoscope.ads.facebook.FbCookieResultCard;
import daily.horoscope.ads.facebook.FbExitThumbnailAd;

/**
 * The app's setup of the ads library: its placements, and its own ad units besides the library's
 * Facebook and AdMob ones. config.json names each unit by platform and type:
 * "xm" (the house ads of the pluto SDK) "interstitial" / "cookie_result_banner" /
 * "exit_summary_banner", and "fb" "cookie_result_card" / "exit_thumbnail".
 */
public class AdInitConfig extends InitConfig {
    public static final String POSITION_SPLASH = "splashV2";
    public static final String POSITION_SWITCH = "switch";
    public static final String POSITION_COOKIE_RESULT = "cookieResult";
    public static final String POSITION_EXIT_SUMMARY = "exitSummery";

    private static final String PLATFORM_XM = "xm";

    @Override
    public AbsAd newAdObject(JAdUnitConfig config) {
        AbsAd ad = getNewObject(config);
        if (ad != null) {
            return ad;
        }
        String key = config.adUnitPlatform + "/" + config.adUnitType;
        switch (key) {
            case PLATFORM_XM + "/interstitial":
                return new AdmobInterAd();
            case PLATFORM_XM + "/cookie_result_banner":
                return new CookieResultBannerAd();
            case PLATFORM_XM + "/exit_summary_banner":
                return new ExitSummaryBannerAd();
            case "fb/cookie_result_card":
                return new FbCookieResultCard();
            case "fb/exit_thumbnail":
                return new FbExitThumbnailAd();
        }
        return null;
    }

    @Override
    public boolean isRelease() {
        return true;
    }

    @Override
    public String[] getAdSupportedPosition() {
        return new String[]{POSITION_SPLASH, POSITION_SWITCH, POSITION_COOKIE_RESULT, POSITION_EXIT_SUMMARY};
    }

    @Override
    public String getPositionSplashAd() {
        return POSITION_SPLASH;
    }

    @Override
    public String[] getWhiteListWithoutShowInterval() {
        return new String[]{POSITION_SPLASH};
    }
}
