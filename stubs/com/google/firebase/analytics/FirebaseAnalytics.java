// Stand-in for Firebase Analytics: the hosted analytics service can't be had here. Only the members the app calls.
// logEvent() writes the event to the log instead, e.g. "OPEN_PERSON {item_name=skin_1}".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(name).append(" {");
        if (params != null) {
            String separator = "";
            for (String key : new TreeSet<>(params.keySet())) {
                // Non-String values print as null, since getString returns null for them; Firebase
                // Analytics also accepts long and double params.
                line.append(separator).append(key).append('=').append(params.getString(key));
                separator = ", ";
            }
        }
        Log.i("FirebaseAnalytics", line.append('}').toString());
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
    }
}
