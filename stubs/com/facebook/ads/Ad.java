/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, 4.x API), not served here:
 * the ad every callback names.
 */
package com.facebook.ads;

public interface Ad {
}
