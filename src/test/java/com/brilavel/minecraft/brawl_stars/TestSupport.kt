package com.brilavel.minecraft.brawl_stars

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.brilavel.minecraft.brawl_stars.activity.MainActivity
import com.brilavel.minecraft.brawl_stars.data.GamePerson
import hotchemi.android.rate.AppRate
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.Proxy
import javax.microedition.khronos.opengles.GL10

/**
 * Robolectric keeps a test class's static state between tests: forget the EventBus subscribers,
 * the AppRate instance (it holds an earlier test's context) and the interstitial counter.
 */
fun resetApp() {
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    AppRate::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    ParentApp.currentShow = 0
}

/** Opens a skin's screen over the main screen, which handles its ad and analytics events. */
fun <T : Activity> openOverMain(
    screen: Class<T>,
    person: GamePerson,
    main: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
): T {
    val intent = Intent(main, screen).putExtra("character", person)
    return Robolectric.buildActivity(screen, intent).setup().get()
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

/** The names of the GL10 calls made on fakeGl. */
val glCalls = mutableListOf<String>()

/** A GL10 that records its calls and returns 0 / false / null: the renderer's methods run on it. */
val fakeGl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, m, _ ->
    glCalls.add(m.name)
    when (m.returnType) {
        Int::class.javaPrimitiveType -> 0
        Boolean::class.javaPrimitiveType -> false
        else -> null
    }
} as GL10

/** Reads a field that the screen keeps to itself, such as the renderer it hands its GL view. */
@Suppress("UNCHECKED_CAST")
fun <T> Any.field(name: String): T =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T
