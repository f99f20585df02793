package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stands in for Firebase Analytics: records the last screen name and sends nothing.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;
    private String currentScreen;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
    }

    /** The screen name last set, or null. */
    public String getCurrentScreen() {
        return currentScreen;
    }
}
