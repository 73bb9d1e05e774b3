package com.zendanex.adsdk.appcenter;

/**
 * The app center's texts by id. Only English texts exist, so every language gets them.
 */
public final class AppCenterResources {

    public static String getLocalizedString(String language, int id) {
        switch (id) {
            case 4:
                return "Could not open the app";
            case 5:
                return "Network error, tap to retry";
            default:
                return "";
        }
    }
}
