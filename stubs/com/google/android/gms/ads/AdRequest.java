/*
 * Stand-in for AdMob (com.google.android.gms.ads), not served here:
 * an ad request; the stand-in loads the same placeholder ad for every request.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The failure code a stand-in load reports when stubads.StubAds.failAdmob is set. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
