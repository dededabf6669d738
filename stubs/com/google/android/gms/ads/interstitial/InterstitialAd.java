// Stand-in for Google Mobile Ads: the hosted ad service can't be had here. Only the members the app calls.
// It plays nothing; load() logs the request's AdMob extras under the tag AdRequest, e.g. "load {npa=1}",
// and show() writes one log line under the tag InterstitialAd so a run can see it was shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.TreeMap;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        TreeMap<String, Object> shown = new TreeMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                shown.put(key, extras.get(key));
            }
        }
        Log.d("AdRequest", "load " + shown);
        // This always succeeds, before load returns. The library calls back later and can fail.
        callback.onAdLoaded(new InterstitialAd());
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        Log.d("InterstitialAd", "show");
        if (fullScreenContentCallback != null) {
            // Here the ad is dismissed at once. The library waits for the user to close the ad.
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
