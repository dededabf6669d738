// Stand-in for Google Mobile Ads: the hosted ad service can't be had here. Only the members the app calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
