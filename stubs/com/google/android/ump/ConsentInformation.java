// Stand-in for Google User Messaging Platform: the hosted consent service can't be had here. Only the members the app calls.
// The consent status is REQUIRED until the consent form's OK, then OBTAINED; it is kept in the app's
// SharedPreferences, as the real SDK keeps it on the device across launches.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private final SharedPreferences store;

    ConsentInformation(Context context) {
        store = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        return store.getInt("consent_status", ConsentStatus.REQUIRED);
    }

    void setConsentStatus(int status) {
        store.edit().putInt("consent_status", status).apply();
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onUpdated, OnConsentInfoUpdateFailureListener onFailed) {
        // This always succeeds at once and ignores params. The library asks the consent service
        // and can fail.
        onUpdated.onConsentInfoUpdateSuccess();
    }

    public boolean isConsentFormAvailable() {
        // This always returns true, while the library answers from the last update.
        return true;
    }

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
