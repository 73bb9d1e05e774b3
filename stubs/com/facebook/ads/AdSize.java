/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, 4.x API), not served here:
 * banner sizes (height in dp; -1 = full width).
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize(320, 50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
