/*
 * Stand-in for Firestore's collection reference: get() reads every "<id>.json" of the collection's
 * folder off the main thread and completes a play-services Task with them, or fails it when the
 * folder is missing or a file can't be read.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CollectionReference {
    private final File folder;

    CollectionReference(File folder) {
        this.folder = folder;
    }

    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
                if (files == null) {
                    throw new IOException("No collection at " + folder);
                }
                List<QueryDocumentSnapshot> documents = new ArrayList<>();
                for (File file : files) {
                    String id = file.getName().substring(0, file.getName().length() - ".json".length());
                    String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    documents.add(new QueryDocumentSnapshot(id, JsonParser.parseString(json).getAsJsonObject()));
                }
                source.setResult(new QuerySnapshot(documents));
            } catch (Exception e) {
                source.setException(e);
            }
        }, "firestore-stub").start();
        return source.getTask();
    }
}
