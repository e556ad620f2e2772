package com.google.firebase.appindexing;

import android.util.Log;

/**
 * Stand-in for Firebase App Indexing's user actions, which report what the user views to a
 * Google service that no machine here reaches. It writes each started and ended action to the log
 * under the tag FirebaseUserActions instead.
 */
public class FirebaseUserActions {
    private static final FirebaseUserActions instance = new FirebaseUserActions();

    public static FirebaseUserActions getInstance() {
        return instance;
    }

    public void start(Action action) {
        Log.i("FirebaseUserActions", "start " + action);
    }

    public void end(Action action) {
        Log.i("FirebaseUserActions", "end " + action);
    }
}
