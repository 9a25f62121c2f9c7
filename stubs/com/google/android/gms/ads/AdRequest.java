/*
 * Stand-in for the ad service's AdRequest (no such package is served; ads are not rebuilt).
 * It carries nothing: the stand-in ad views take it and serve no ads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
