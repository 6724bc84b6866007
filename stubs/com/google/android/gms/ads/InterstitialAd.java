/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here; ads are not rebuilt. With no
 * ad network nothing is ever loaded, and the banner shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Nothing loads here, so the listener never hears of an ad. */
    public void loadAd(AdRequest request) {
    }

    /** Shows the ad: there is none to show here. */
    public void show() {
    }
}
