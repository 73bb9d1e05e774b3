/*
 * Models the data part of the config answer: a version number and the config tree that holds
 * adConfig.
 */
package com.minovex.library.ads.config;

/**
 * The "data" of the server's answer: {"configVersion":N,"config":{"adConfig":{...}}}.
 */
public class JMainConfig {
    /**
     * Stays 0 when the field is never set.
     */
    private int configVersion;
    private JServerAdConfig config;

    public int getConfigVersion() {
        return configVersion;
    }

    public JServerAdConfig getConfig() {
        return config;
    }

    @Override
    public String toString() {
        return "JMainConfig{" +
                "configVersion=" + configVersion +
                ", config=" + config +
                '}';
    }
}
