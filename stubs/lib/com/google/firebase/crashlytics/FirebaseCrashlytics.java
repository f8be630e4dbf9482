package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics (not served by any registry here): reports go nowhere.
 */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
