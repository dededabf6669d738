package com.brilavel.minecraft.brawl_stars

import android.os.Looper
import hotchemi.android.rate.AppRate
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Robolectric keeps a test class's static state between tests: forget the EventBus subscribers,
 * the AppRate instance (it holds an earlier test's context) and the interstitial counter.
 */
fun resetApp() {
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    AppRate::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    ParentApp.currentShow = 0
}

/** Runs the main looper until condition holds: filtering and list diffs finish on other threads. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met within 5 s" }
        Thread.sleep(10)
    }
}

/** What the analytics stand-in logged, one "EVENT {params}" line per event. */
fun analyticsLog(): List<String> = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
