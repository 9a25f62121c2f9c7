/*
 * Stand-in for the ad service's AdListener (no such package is served; ads are not rebuilt).
 * Every callback does nothing unless the app overrides it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
