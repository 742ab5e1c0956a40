/*
 * Stand-in for Firebase Storage's stream download: opens the object for reading.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamDownloadTask extends StorageTask<StreamDownloadTask.TaskSnapshot> {
    private final StorageReference reference;
    private final File object;

    StreamDownloadTask(StorageReference reference, File object) {
        this.reference = reference;
        this.object = object;
        start();
    }

    @Override
    TaskSnapshot run() throws IOException {
        checkExists(reference, object);
        return new TaskSnapshot(new FileInputStream(object));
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
