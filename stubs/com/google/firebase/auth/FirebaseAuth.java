package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/*
 *  Stand-in for Firebase Authentication (not available here). Anonymous sign-in makes a random
 *  uid, kept in the app's preferences so that the same user is back at the next start.
 */
public class FirebaseAuth {

    private final SharedPreferences prefs;

    private FirebaseAuth(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    public static FirebaseAuth getInstance(Context context) {
        return new FirebaseAuth(context);
    }

    public FirebaseUser getCurrentUser() {
        String uid = prefs.getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid);
    }

    // keeps the user already signed in, as the service does
    public void signInAnonymously() {
        if (getCurrentUser() == null) {
            prefs.edit().putString("uid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public void signOut() {
        prefs.edit().remove("uid").apply();
    }
}
