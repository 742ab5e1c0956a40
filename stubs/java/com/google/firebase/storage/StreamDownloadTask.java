/*
 * Stand-in for Firebase Storage's stream download: opens the object for reading.
 */
package com.google.firebase.storage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamDownloadTask extends StorageTask<StreamDownloadTask.TaskSnapshot> {
    StreamDownloadTask(StorageReference reference) {
        super(reference);
        start();
    }

    @Override
    TaskSnapshot run() throws IOException {
        // A missing object fails with FileNotFoundException, not Firebase's StorageException.
        return new TaskSnapshot(new FileInputStream(existingObject()));
    }

    public class TaskSnapshot {
        private final InputStream stream;

        TaskSnapshot(InputStream stream) {
            this.stream = stream;
        }

        public InputStream getStream() {
            return stream;
        }
    }
}
