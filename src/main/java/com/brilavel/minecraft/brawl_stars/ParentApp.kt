/*
 * Application subclass that starts Mobile Ads and Crashlytics at launch; its companion keeps
 * process-wide ad state: a ready flag and a show counter capped at three.
 */
package com.brilavel.minecraft.brawl_stars

import android.app.Application

import com.google.android.gms.ads.MobileAds
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

class ParentApp: Application() {
    override fun onCreate() {
        super.onCreate()
        MobileAds.initialize(this) {
            adsInitialized = true
        }
        // Touch the Crashlytics instance so it gets initialized at startup
        Firebase.crashlytics
    }

    companion object {
        var adsInitialized = false
        var currentShow = 0
        const val maxShowCounter = 3
    }
}
