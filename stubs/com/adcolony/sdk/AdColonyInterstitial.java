/*
 * Stand-in for the AdColony ad SDK, which cannot be had here; ads are not rebuilt. With no ad
 * network every interstitial request is answered as not filled, and the app runs on without ads.
 */
package com.adcolony.sdk;

public class AdColonyInterstitial {
    /** Shows the ad: there is none to show here. */
    public void show() {
    }

    /** Whether the ad has expired: one is never delivered here, so it always has. */
    public boolean isExpired() {
        return true;
    }
}
