package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/*
 *  Stand-in for a Cloud Firestore document (not available here): set() replaces the document
 *  kept in memory by FirebaseFirestore.
 */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<Void> set(Map<String, Object> data) {
        firestore.documents.put(path, new HashMap<>(data));
        return new Task<>(null);
    }
}
