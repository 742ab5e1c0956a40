/*
 * Downloads one book's PDF from Firebase Storage into local storage as a queued background job,
 * shows its progress in a notification, and reports start, completion or failure to the caller's
 * ResultReceiver. enqueueWork packs the book and receiver into an Intent, and JobIntentService
 * later runs onHandleWork on a background thread. onHandleWork reads the book and receiver, takes
 * a fresh notification ID, starts the transfer, then blocks on a latch until the success or
 * failure listener counts it down. The three listeners share the builder, style and manager
 * created in onHandleWork, and onCreate must run first so the StorageUtil exists.
 */
package com.bridadex.odiabookslibrary.services;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.bridadex.odiabookslibrary.models.PDFBook;
import com.bridadex.odiabookslibrary.utils.CommonUtils;
import com.bridadex.odiabookslibrary.utils.NotificationUtils;
import com.bridadex.odiabookslibrary.utils.StorageUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public class FirebaseStorageService extends JobIntentService {
    /**
     * JobIntentService expects all work for one service class to be enqueued under the same job
     * ID, so every download uses this value.
     */
    static final int DOWNLOAD_JOB_ID = 1000;
    public static final String RECEIVER = "receiver";
    /**
     * Result codes sent to the receiver; each is sent with a bundle whose FILE_NAME entry holds
     * the book's remote file name, so the receiver can tell which download the code is for.
     */
    public static final int DOWNLOAD_COMPLETE = 123;
    public static final int DOWNLOAD_STARTED = 125;
    public static final int DOWNLOAD_FAILED = 124;
    /**
     * Reassigned at the start of every onHandleWork. Because that method blocks until its
     * listeners have sent their final result, the field still holds the right receiver when they
     * fire.
     */
    private ResultReceiver mResultReceiver;
    private StorageUtil storage;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The book travels as a Parcelable extra under BOOK_OBJECT and the receiver under RECEIVER;
     * onHandleWork reads both keys back.
     */
    public static void enqueueWork(Context ctxt, ServiceResultReceiver resultReceiver, PDFBook bookObject) {
        Intent intent = new Intent(ctxt, FirebaseStorageService.class);
        intent.putExtra("BOOK_OBJECT", bookObject);
        intent.putExtra(RECEIVER, resultReceiver);
        enqueueWork(ctxt, FirebaseStorageService.class, DOWNLOAD_JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here because onHandleWork needs it for the notification ID counter before any
        // download starts.
        storage = new StorageUtil(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Read, increment and store a persisted counter so each download gets its own
        // notification; for example, a stored 7 gives this job ID 8 and stores 8. Jobs run one at
        // a time, so two downloads do not read the same value.
        final int notificationID = storage.loadNotificationID() + 1;
        storage.storeNotificationID(notificationID);
        String channelID = "";
        // Channels exist only from Android O on; on older versions the empty channel ID is ignored
        // by NotificationCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelID = NotificationUtils.createNotificationChannelForDownload(getApplicationContext());
        }
        final NotificationManager mNotifyManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelID);
        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        // A missing receiver extra leaves this null, and the send call below would then throw.
        mResultReceiver = intent.getParcelableExtra(RECEIVER);

        // Throws if the intent has no extras at all; a missing BOOK_OBJECT gives null, and the
        // getName call below then throws.
        PDFBook bookObject = Objects.requireNonNull(intent.getExtras()).getParcelable("BOOK_OBJECT");

        final String title = bookObject.getName();
        final String file_name = bookObject.getFile_name();
        StorageReference storageReference = FirebaseStorage.getInstance().getReference();
        // The remote object is pdf/<file_name>, but the local copy is named after the book's id
        // plus .pdf, so the two names can differ.
        StorageReference downloadRef = storageReference.child("pdf/" + file_name);
        File localFile = new File(CommonUtils.getFileDownloadPath(), bookObject.getId().concat(".pdf"));

        bigTextStyle.setSummaryText("File Download");
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText("Downloading... 0%");

        // Ongoing keeps the user from swiping the notification away mid-download. Nothing is
        // posted yet; the first notify happens in a listener.
        mBuilder.setStyle(bigTextStyle)
                .setOngoing(true)
                .setSmallIcon(android.R.drawable.stat_sys_download);

        Bundle bundle = new Bundle();

        bundle.putString("FILE_NAME", file_name);
        // Sent before the transfer starts. The listeners below fire later, on the main thread,
        // while this method waits for the download to end.
        mResultReceiver.send(DOWNLOAD_STARTED, bundle);
        final CountDownLatch downloadEnded = new CountDownLatch(1);
        downloadRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // Cancels the progress notification and posts a final one under the same ID.
                // setProgress(0, 0, false) removes the bar, and auto-cancel lets a tap dismiss it.
                mNotifyManager.cancel(notificationID);

                bigTextStyle.bigText("Download completed");
                mBuilder.setStyle(bigTextStyle)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setProgress(0, 0, false);

                mNotifyManager.notify(notificationID, mBuilder.build());
                Bundle bundle = new Bundle();
                bundle.putString("FILE_NAME", file_name);
                mResultReceiver.send(DOWNLOAD_COMPLETE, bundle);
                downloadEnded.countDown();


            }

        }).addOnFailureListener(new OnFailureListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onFailure(@NonNull Exception exception) {

                // Only non-null messages are logged, and long ones are cut to their first 99
                // characters. A 150-character message is sent as 99 characters, while one of
                // exactly 100 is sent whole. The notification and receiver updates below run
                // either way.
                if (exception.getLocalizedMessage() != null) {
                    String error = exception.getLocalizedMessage();
                    if (exception.getLocalizedMessage().length() > 100) {
                        error = exception.getLocalizedMessage().substring(0, 99);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("class", "FirebaseStorageService");
                    bundle.putString("method", "onHandleWork");
                    bundle.putString("errored", error);
                    mFirebaseAnalytics.logEvent("application_error_log", bundle);
                }

                mNotifyManager.cancel(notificationID);

                bigTextStyle.bigText("Download failed");
                mBuilder.setStyle(bigTextStyle)
                        .setSmallIcon(android.R.drawable.stat_notify_error)
                        .setOngoing(false)
                        .setProgress(0, 0, false);
                mNotifyManager.notify(notificationID, mBuilder.build());

                Bundle bundle = new Bundle();
                bundle.putString("FILE_NAME", file_name);
                mResultReceiver.send(DOWNLOAD_FAILED, bundle);
                downloadEnded.countDown();

            }
        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // Unrounded percentage, so the text can read like "Downloading... 37.5%". The bar
                // itself gets the raw byte counts as its max and current values.
                final double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                bigTextStyle.bigText("Downloading... " + progress + "%");
                mBuilder.setStyle(bigTextStyle)
                        .setProgress((int) taskSnapshot.getTotalByteCount(), (int) taskSnapshot.getBytesTransferred(), false);
                mNotifyManager.notify(notificationID, mBuilder.build());
            }
        });


        try {
            // The next queued intent and its receiver wait until this download has ended.
            downloadEnded.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns without waiting further, so the listeners
            // may still fire after this method ends.
            Thread.currentThread().interrupt();
        }
    }


}
