package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

/*
 *  Stand-in for Firebase Analytics (not available here): logged events go to the log and to an
 *  in-memory list.
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;
    public final ArrayList<String> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", name);
        events.add(name);
    }
}
