/*
 * Serializable description of one ad unit from the server config: priority, platform, id and type.
 * Sorting puts higher priorities first.
 */
package com.minovex.library.ads.config;

import java.io.Serializable;

public class JAdUnitConfig implements Serializable,Comparable<JAdUnitConfig> {

    public int adUnitPriority;
    public String adUnitPlatform;
    public String adUnitId;
    public String adUnitType;

    @Override
    public String toString() {
        return "JAdUnitConfig{" +
                "adUnitPriority=" + adUnitPriority +
                ", adUnitPlatform='" + adUnitPlatform + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", adUnitType='" + adUnitType + '\'' +
                '}';
    }

    @Override
    public int compareTo(JAdUnitConfig o) {
        // Reversed subtraction gives descending order: if this has priority 5 and o has 2, the
        // result is -3, so this sorts first.
        return o.adUnitPriority - this.adUnitPriority;
    }
}
