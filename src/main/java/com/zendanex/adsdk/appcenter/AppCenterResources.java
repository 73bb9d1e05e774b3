package com.zendanex.adsdk.appcenter;

/**
 * The app center's texts by id. Only English texts exist, so every language gets them.
 */
public final class AppCenterResources {
    private static final String[] TEXTS = {
            "Apps", "More", "Install", "Loading...",
            "Could not open the app",
            "Network error, tap to retry",
    };

    public static String getLocalizedString(String language, int id) {
        return TEXTS[id];
    }
}
