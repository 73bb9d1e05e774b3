package com.minovex.library.ads.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The "adConfig" object of the config JSON. Its "appConfig" part is read from the raw map only.
 */
public class JAdConfig {
    public JGlobalAdsConfig globalAdsConfig = new JGlobalAdsConfig();
    public List<JPlacementAdsConfig> placementAdsConfig = new ArrayList<>();

    @Override
    public String toString() {
        return "JAdConfig{" +
                "globalAdsConfig=" + globalAdsConfig +
                ", placementAdsConfig=" + placementAdsConfig +
                '}';
    }
}
