// Stand-in for Firebase Analytics: the hosted analytics service can't be had here. Only the members the app calls.
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class ParametersBuilder {
    val bundle = Bundle()

    /**
     * Takes only Strings here; the library also takes Long and Double.
     */
    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}

fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    val builder = ParametersBuilder()
    builder.block()
    logEvent(name, builder.bundle)
}
