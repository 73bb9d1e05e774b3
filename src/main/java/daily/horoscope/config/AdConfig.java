package daily.horoscope.config;

/**
 * The app's switch that holds back its splash ad: SplashActivity shows one only while this is
 * false. This build has no ad-free mode, so it stays off.
 */
public class AdConfig {

    public static boolean isEnabled() {
        return false;
    }
}
