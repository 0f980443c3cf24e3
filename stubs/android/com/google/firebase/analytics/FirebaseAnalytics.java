// Stand-in for Firebase Analytics (its reports go to Google's servers, absent here): keeps the user id.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private String userId;

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
