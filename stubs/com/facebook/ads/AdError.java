/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, 4.x API), not served here:
 * a load error.
 */
package com.facebook.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
