/*
 * Top-level wrapper for the server response; adConfig may be null if absent.
 */
package com.minovex.library.ads.config;

public class JServerAdConfig{

    public JAdConfig adConfig;

    public JAdConfig getAdConfig(){
        return adConfig;
    }

    @Override
    public String toString() {
        return "JServerAdConfig{" +
                "adConfig=" + adConfig +
                '}';
    }
}
