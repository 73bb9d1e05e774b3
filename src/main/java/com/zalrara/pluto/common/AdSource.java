package com.zalrara.pluto.common;

/**
 * One native ad source of a slot: its name ("FB", "AM", "XM") and, for Facebook, the placement id.
 */
public class AdSource {
    private String name;
    private String placementId;

    public AdSource(String name, String placementId) {
        this.name = name;
        this.placementId = placementId;
    }

    public String getName() {
        return name;
    }

    public String getPlacementId() {
        return placementId;
    }
}
