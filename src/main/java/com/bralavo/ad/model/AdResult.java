package com.bralavo.ad.model;

import com.bralavo.api.Ad;

import java.util.List;

/** The ads of one answer of the ad server. */
public class AdResult {
    private final List<Ad> ads;

    public AdResult(List<Ad> ads) {
        this.ads = ads;
    }

    public List<Ad> getAds() {
        return ads;
    }
}
