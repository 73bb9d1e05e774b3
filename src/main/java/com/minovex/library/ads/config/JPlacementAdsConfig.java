/*
 * Describes one placement of the config: its key, an enable flag kept as text, a delegate key and
 * its list of ad units.
 */
package com.minovex.library.ads.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One placement of the config JSON; placementEnable is the text "true" when enabled.
 */
public class JPlacementAdsConfig {
    public String placementKey;
    public String placementEnable;
    public String delegatePlacementKey;
    /**
     * Starts as an empty list rather than null.
     */
    public List<JAdUnitConfig> optionAdUnits = new ArrayList<>();

    @Override
    public String toString() {
        return "JPlacementAdsConfig{" +
                "placementKey='" + placementKey + '\'' +
                ", placementEnable='" + placementEnable + '\'' +
                ", delegatePlacementKey='" + delegatePlacementKey + '\'' +
                ", optionAdUnits=" + optionAdUnits +
                '}';
    }
}
