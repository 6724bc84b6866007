/*
 * Stand-in for the AdColony ad SDK, which cannot be had here; ads are not rebuilt. With no ad
 * network every interstitial request is answered as not filled, and the app runs on without ads.
 */
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {
    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String zoneId) {
    }

    /** No ad network: the request is answered as not filled. */
    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        listener.onRequestNotFilled(new AdColonyZone());
    }
}
