// Stand-in for Google User Messaging Platform: the hosted consent service can't be had here. Only the members the app calls.
// show() puts up a plain AlertDialog; its OK obtains consent, and dismissing it reports a null FormError.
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
                .setPositiveButton("OK", (dialog, which) -> new ConsentInformation(activity)
                        .setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED))
                .setOnDismissListener(dialog -> onDismissed.onConsentFormDismissed(null))
                .show();
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
