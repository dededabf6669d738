// Stand-in for Google Mobile Ads: the hosted ad service can't be had here. Only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // This calls back at once, while the library reports completion later.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
