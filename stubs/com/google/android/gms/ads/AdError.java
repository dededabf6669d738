// Stand-in for Google Mobile Ads: the hosted ad service can't be had here. Only the members the app calls.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    /**
     * The library's AdError constructor also takes a code and a domain, but this one takes only
     * the message.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
