package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/*
 *  Stand-in for Cloud Firestore (not available here): the documents written are kept in memory,
 *  each under its path, e.g. "users/UID/games/3".
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;
    public final HashMap<String, Map<String, Object>> documents = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }
}
