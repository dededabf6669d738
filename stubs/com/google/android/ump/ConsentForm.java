// Stand-in for Google User Messaging Platform: the hosted consent service can't be had here. Only the members the app calls.
// show() puts up a plain AlertDialog; dismissing it reports a null FormError.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public class ConsentForm {
    ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("This app shows ads and may use your data to choose them.")
                .setPositiveButton("OK", null)
                .setOnDismissListener(dialog -> onDismissed.onConsentFormDismissed(null))
                .show();
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
