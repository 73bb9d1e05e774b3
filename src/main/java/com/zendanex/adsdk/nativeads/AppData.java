package com.zendanex.adsdk.nativeads;

import java.util.List;

/**
 * The app-list data of the Koala wall.
 */
public final class AppData {

    /**
     * One app of a list, or a section: asked for by type ("slide" or "list") and index, answered
     * with its title and apps.
     */
    public static class AppInfo {
        String type;
        int index;
        String title;
        List<AppInfo> apps;
        String name;
        String iconUrl;
        String imageUrl;
        /** The app's store page. */
        String url;

        AppInfo(String type, int index) {
            this.type = type;
            this.index = index;
        }
    }
}
