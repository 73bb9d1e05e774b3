/*
 * Holds one ad as LoadTask parsed it. The app reads it to show the ad, and NativeAds reads it when
 * the ad is clicked.
 */
package com.bralavo.api;

/** One native ad as the server sent it. */
public class Ad {
    private final String id;
    private final String title;
    private final String imageUrl;
    private final String packageName;
    /**
     * NativeAds opens this URL on a click. Every field but id is an empty string when the server
     * left it out.
     */
    private final String clickUrl;

    public Ad(String id, String title, String imageUrl, String packageName, String clickUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.packageName = packageName;
        this.clickUrl = clickUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
