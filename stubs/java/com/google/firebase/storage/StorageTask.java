/*
 * Stand-in for Firebase Storage's task: runs its work on a thread of its own, then calls the
 * progress, success and failure listeners on the main looper, as Firebase does. A listener added
 * after the end is called with the outcome all the same.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Firebase's StorageTask, this class is not a play-services Task, so it has only the
 * listener, progress, state and cancel members shown here and no getResult or continuation
 * methods.
 */
public abstract class StorageTask<ResultT> {
    final StorageReference reference;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super ResultT>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();
    private boolean done;
    private ResultT result;
    private Exception exception;
    volatile boolean cancelled;

    StorageTask(StorageReference reference) {
        this.reference = reference;
    }

    /** Does the task's work on the task's thread and returns the final snapshot. */
    abstract ResultT run() throws Exception;

    void start() {
        new Thread(() -> {
            ResultT snapshot = null;
            Exception error = null;
            try {
                snapshot = run();
            } catch (Exception e) {
                error = e;
            }
            final ResultT finalSnapshot = snapshot;
            final Exception finalError = error;
            mainHandler.post(() -> finish(finalSnapshot, finalError));
        }, "storage-stub").start();
    }

    /** The object's file, which must exist. */
    File existingObject() throws FileNotFoundException {
        File object = reference.file();
        if (!object.isFile()) {
            throw new FileNotFoundException("Object does not exist at location " + reference.getPath());
        }
        return object;
    }

    void publishProgress(ResultT snapshot) {
        mainHandler.post(() -> {
            List<OnProgressListener<? super ResultT>> listeners;
            synchronized (this) {
                listeners = new ArrayList<>(progressListeners);
            }
            for (OnProgressListener<? super ResultT> listener : listeners) {
                listener.onProgress(snapshot);
            }
        });
    }

    private void finish(ResultT snapshot, Exception error) {
        List<OnSuccessListener<? super ResultT>> successes;
        List<OnFailureListener> failures;
        synchronized (this) {
            done = true;
            result = snapshot;
            exception = error;
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
        }
        notifyListeners(successes, failures);
    }

    private void notifyListeners(List<OnSuccessListener<? super ResultT>> successes, List<OnFailureListener> failures) {
        if (exception == null) {
            for (OnSuccessListener<? super ResultT> listener : successes) {
                listener.onSuccess(result);
            }
        } else {
            for (OnFailureListener listener : failures) {
                listener.onFailure(exception);
            }
        }
    }

    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        synchronized (this) {
            if (!done) {
                successListeners.add(listener);
                return this;
            }
        }
        mainHandler.post(() -> notifyListeners(List.of(listener), new ArrayList<>()));
        return this;
    }

    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!done) {
                failureListeners.add(listener);
                return this;
            }
        }
        mainHandler.post(() -> notifyListeners(new ArrayList<>(), List.of(listener)));
        return this;
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        synchronized (this) {
            progressListeners.add(listener);
        }
        return this;
    }

    public synchronized boolean isInProgress() {
        return !done;
    }

    /** Asks the work to stop; it then ends in failure. */
    public synchronized boolean cancel() {
        cancelled = !done;
        return cancelled;
    }
}
