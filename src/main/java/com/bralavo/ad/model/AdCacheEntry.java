package com.bralavo.ad.model;

/** An ad kept out of later requests: its id, the package it promotes and when it was last seen. */
public class AdCacheEntry {
    private final String adId;
    private final String packageName;
    private long timestamp;

    public AdCacheEntry(String adId, String packageName, long timestamp) {
        this.adId = adId;
        this.packageName = packageName;
        this.timestamp = timestamp;
    }

    public String getAdId() {
        return adId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdCacheEntry && adId.equals(((AdCacheEntry) o).adId);
    }

    @Override
    public int hashCode() {
        return adId.hashCode();
    }
}
