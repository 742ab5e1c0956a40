/*
 * Stand-in for a Firebase Storage reference: names one object (a file) in the bucket folder.
 */
package com.google.firebase.storage;

import java.io.File;
import java.util.Objects;

public class StorageReference {
    private final File bucket;
    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public String getPath() {
        return "/" + path;
    }

    /** The object's file in the bucket folder. */
    File file() {
        return new File(bucket, path);
    }

    /** Copies the object into destinationFile off the main thread. */
    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(this, destinationFile);
    }

    /** Opens the object as a stream off the main thread. */
    public StreamDownloadTask getStream() {
        return new StreamDownloadTask(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && bucket.equals(((StorageReference) o).bucket)
                && path.equals(((StorageReference) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bucket, path);
    }
}
