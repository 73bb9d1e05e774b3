package com.minovex.promotion.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One promoted app of the config; it travels to PromotionActivity as a Serializable extra.
 */
public class AppModel implements Serializable {
    public String packageName;
    public String title;
    public String image;
    public String url;
    /** The placements ("splash", "market", "cookieBanner"...) this app is shown in. */
    public ArrayList<String> placements;
}
