/*
 * Stand-in for Firebase Firestore, which no registry here serves. A collection is a folder on this
 * machine, "<firebase.stub.dir>/firestore/<collection>", with one JSON file per document named
 * "<document id>.json". Only the members that the app calls are here.
 */
package com.google.firebase.firestore;

import java.io.File;

public class FirebaseFirestore {
    private final File root;

    private FirebaseFirestore(File root) {
        this.root = root;
    }

    /** The folders' root is read from the system property firebase.stub.dir on every call. */
    public static FirebaseFirestore getInstance() {
        return new FirebaseFirestore(new File(System.getProperty("firebase.stub.dir", "stubs/sample"), "firestore"));
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(new File(root, collectionPath));
    }
}
