/*
 * Stand-in for the AdColony ad SDK, which cannot be had here; ads are not rebuilt. With no ad
 * network every interstitial request is answered as not filled, and the app runs on without ads.
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    /** A request was filled with this ad. */
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    /** The ad was opened. */
    public void onOpened(AdColonyInterstitial ad) {
    }

    /** The ad is expiring. */
    public void onExpiring(AdColonyInterstitial ad) {
    }
}
