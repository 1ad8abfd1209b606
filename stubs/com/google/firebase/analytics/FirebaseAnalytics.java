// Stand-in for Firebase Analytics, which no registry serves here: it records and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;

/**
 * Has no logEvent or other methods, unlike Firebase Analytics.
 */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
