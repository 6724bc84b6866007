/*
 * Stand-in for the AdColony ad SDK, which cannot be had here; ads are not rebuilt. With no ad
 * network every interstitial request is answered as not filled, and the app runs on without ads.
 */
package com.adcolony.sdk;

public class AdColonyUserMetadata {
    /** Sets the user's age. */
    public AdColonyUserMetadata setUserAge(int age) {
        return this;
    }

    /** Sets the user's education. */
    public AdColonyUserMetadata setUserEducation(String education) {
        return this;
    }

    /** Sets the user's gender. */
    public AdColonyUserMetadata setUserGender(String gender) {
        return this;
    }
}
