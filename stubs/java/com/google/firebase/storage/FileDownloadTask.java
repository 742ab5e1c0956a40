/*
 * Stand-in for Firebase Storage's file download: copies the object into a local file, reporting the
 * bytes as they arrive. A missing object fails the task and writes nothing.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private final File destination;

    FileDownloadTask(StorageReference reference, File destination) {
        super(reference);
        this.destination = destination;
        start();
    }

    @Override
    TaskSnapshot run() throws IOException {
        // A missing object fails here with a FileNotFoundException, and a cancel below fails with
        // an IOException; Firebase gives its failure listeners a StorageException in both cases.
        File object = existingObject();
        long total = object.length();
        long transferred = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(object); OutputStream out = new FileOutputStream(destination)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (cancelled) {
                    throw new IOException("The download of " + reference.getPath() + " was cancelled");
                }
                out.write(buffer, 0, read);
                transferred += read;
                publishProgress(new TaskSnapshot(transferred, total));
            }
        }
        return new TaskSnapshot(transferred, total);
    }

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
