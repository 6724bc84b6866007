/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here; ads are not rebuilt. With no
 * ad network nothing is ever loaded, and the banner shows nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** An ad has loaded. */
    public void onAdLoaded() {
    }
}
