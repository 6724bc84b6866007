/*
 * Stand-in for the AdColony ad SDK, which cannot be had here; ads are not rebuilt. With no ad
 * network every interstitial request is answered as not filled, and the app runs on without ads.
 */
package com.adcolony.sdk;

public class AdColonyAppOptions {
    /** Sets the user id. */
    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }

    /** Sets whether the screen stays on while an ad shows. */
    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        return this;
    }
}
