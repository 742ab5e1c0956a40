/*
 * Stand-in for Firebase Storage, which no registry here serves. The bucket is a folder on this
 * machine, "<firebase.stub.dir>/storage", and an object's path is a file's path under it. Only the
 * members that the app and firebase-ui-storage call are here.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private final File bucket;

    private FirebaseStorage(File bucket) {
        this.bucket = bucket;
    }

    /** The bucket folder is read from the system property firebase.stub.dir on every call. */
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(new File(System.getProperty("firebase.stub.dir", "stubs/sample"), "storage"));
    }

    public StorageReference getReference() {
        return new StorageReference(bucket, "");
    }
}
