/*
 * Stand-in for Firebase Crashlytics (crash reporting service, not served by any registry here).
 * Nothing is sent anywhere: the reports the app makes are written to the Android log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "recorded exception", throwable);
    }

    public void setCustomKeys(CustomKeysAndValues customKeysAndValues) {
        Log.i(TAG, "custom keys " + customKeysAndValues.getValues());
    }

    public void setUserId(String userId) {
        Log.i(TAG, "user id " + userId);
    }
}
