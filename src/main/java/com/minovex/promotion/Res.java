/*
 * Gives the promotion code its own names for layouts, view ids and strings by copying the values
 * from the app's generated R into static constants. The nested classes mirror R's layout, id and
 * string groups, so a resource renamed or removed in the app breaks this file at compile time
 * rather than at run time.
 */
package com.minovex.promotion;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.free.zodiac.signs.oracle.panda.R;

/**
 * The library's resources; in this one-module build they sit in the app's generated R.
 */
public final class Res {

    public static final class Layout {
        public static final int activity_promotion = R.layout.activity_promotion;
        public static final int activity_app_market = R.layout.activity_app_market;
        public static final int item_app_market = R.layout.item_app_market;
    }

    public static final class Id {
        public static final int bgImage = R.id.bgImage;
        public static final int closeImg = R.id.closeImg;
        public static final int progressBar = R.id.progressBar;
        public static final int actionBtn = R.id.actionBtn;
        public static final int toolBar = R.id.toolBar;
        public static final int recyclerView = R.id.recyclerView;
        public static final int emptyTv = R.id.emptyTv;
        public static final int iconImg = R.id.iconImg;
        public static final int appNameTv = R.id.appNameTv;
        public static final int installBtn = R.id.installBtn;
        public static final int viewContainer = R.id.viewContainer;
        public static final int promotion_view_banner = R.id.promotion_view_banner;
    }

    /**
     * This nested class is named String, so it shadows java.lang.String inside Res, and code in
     * here must write java.lang.String for text.
     */
    public static final class String {
        public static final int more_apps = R.string.more_apps;
    }
}
