/*
 * Stand-in for the youth banner library's (com.youth.banner 1.4) click listener.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position: 0-based index of the clicked image in the list given to setImages. */
    void OnBannerClick(int position);
}
