// Stand-in for Firebase Analytics: no Firebase project or server here, so nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    /**
     * Makes a new object on each call, unlike Firebase's single instance.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
}
