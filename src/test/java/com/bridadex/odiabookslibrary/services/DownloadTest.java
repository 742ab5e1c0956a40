/*
 * Tests the book-download path end to end. The details dialog's button queues work with the job
 * scheduler, and the test plays the system's part by running FirebaseStorageService.onHandleWork
 * on a worker thread. Results travel back through a ResultReceiver to the main looper, where they
 * change the button, post a notification and rewrite the stored download list. Two shadows make
 * this possible: one records each enqueued work intent in a static list, which every test shares
 * and the @Before step clears; the other delivers results on the receiver's handler.
 */
package com.bridadex.odiabookslibrary.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bridadex.odiabookslibrary.AppTestCase;
import com.bridadex.odiabookslibrary.MainActivity;
import com.bridadex.odiabookslibrary.R;
import com.bridadex.odiabookslibrary.models.PDFBook;
import com.bridadex.odiabookslibrary.ui.dialogs.BookDetailsDialog;
import com.bridadex.odiabookslibrary.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Both shadows apply to every test in the class, so each enqueue is captured and each result is
 * delivered through the main looper.
 */
@Config(shadows = {DownloadTest.QueueingJobScheduler.class, DownloadTest.HandlerResultReceiver.class})
public class DownloadTest extends AppTestCase {

    /** Keeps the work queued with the job scheduler, whose work Robolectric never runs. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class QueueingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * This list is static because Robolectric makes one shadow per scheduler object, while the
         * tests need a single queue to read.
         */
        static final List<Intent> queued = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // Only the work's intent is kept; calling super still lets Robolectric's scheduler
            // record the job as it normally would.
            queued.add(work.getIntent());
            return super.enqueue(job, work);
        }
    }

    /** Delivers each result on the receiver's handler, as Android does; Robolectric's own shadow calls it on the sending thread. */
    @Implements(ResultReceiver.class)
    public static class HandlerResultReceiver {
        @RealObject
        private ResultReceiver real;

        @Implementation
        protected void send(int resultCode, Bundle resultData) {
            // ResultReceiver does not expose its handler, so its private mHandler field is read by
            // reflection.
            Handler handler = ReflectionHelpers.getField(real, "mHandler");
            // Because the call is posted, onReceiveResult runs only when the handler's looper
            // processes the task, so the tests must pump the main looper to see any result.
            handler.post(() -> ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
                    ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData)));
        }
    }

    private MainActivity activity;
    private GridView grid;

    @Before
    public void openHillStoriesDetails() {
        // Without this, intents queued by an earlier test would be run again.
        QueueingJobScheduler.queued.clear();
        activity = startApp();
        grid = activity.findViewById(R.id.grid_view);
        // The grid fills asynchronously, so this waits until all three sample books are in; the
        // first of them, position 0, is Hill Stories, as the asserts below confirm.
        idleUntil(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 0, 0);
        idle();
        assertTrue(dialog(activity) instanceof BookDetailsDialog);
        assertEquals("Name: Hill Stories", text(R.id.bookName));
        assertEquals("Author: Bina Rout", text(R.id.bookAuthor));
        assertEquals("Subject: Stories", text(R.id.bookSubject));
        assertEquals("Year: 2004", text(R.id.bookYear));
        assertEquals("Download", text(R.id.downloadBook));
    }

    // Reads a label's text from the dialog that is showing now.
    private String text(int id) {
        return ((TextView) dialog(activity).requireView().findViewById(id)).getText().toString();
    }

    /** Plays the system's part: runs the service's work for each queued intent in turn on a worker thread. */
    private Thread runQueuedDownloads() {
        // The service is built through Robolectric so it has a context. Its onHandleWork is called
        // directly because the scheduler shadow never runs the work.
        FirebaseStorageService service = Robolectric.buildService(FirebaseStorageService.class).create().get();
        // A separate thread keeps the main looper free to run the posted results and storage
        // callbacks. The queued intents are handled one at a time, in the order they were queued.
        Thread worker = new Thread(() -> QueueingJobScheduler.queued.forEach(service::onHandleWork));
        worker.start();
        return worker;
    }

    private String lastNotificationText() {
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Returning an empty string when nothing is posted lets idleUntil poll before the first
        // notification exists.
        return posted.isEmpty() ? "" : posted.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
    }

    private String downloadList() {
        // Returns null if the app has never written the list; the tests expect "[]" once a
        // download is over.
        return context().getSharedPreferences("AppData", Context.MODE_PRIVATE).getString("DownloadList", null);
    }

    @Test
    public void downloadSavesTheBookThenHomeShowsItTickedAndInTheCarousel() throws Exception {
        Button download = dialog(activity).requireView().findViewById(R.id.downloadBook);
        download.performClick();
        assertEquals(1, QueueingJobScheduler.queued.size());
        // The worker thread is not joined here; the button's text shows how far the work has got.
        runQueuedDownloads();
        // the first result, sent before the transfer starts, is DOWNLOAD_STARTED
        while (download.getText().toString().equals("Download")) {
            // Tasks are run one at a time so the test can see the intermediate state; idling fully
            // could run straight through to "Read".
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("Downloading…", download.getText().toString());
        assertFalse(download.isEnabled());
        // Keeps pumping until the last result turns the button into "Read".
        idleUntil(() -> download.getText().toString().equals("Read"));

        // The download is saved under the book's id, 1002, with a .pdf suffix, and must match the
        // sample storage object byte for byte.
        File saved = new File(CommonUtils.getFileDownloadPath(), "1002.pdf");
        assertArrayEquals(Files.readAllBytes(new File(SAMPLE, "storage/pdf/hill_stories.pdf").toPath()),
                Files.readAllBytes(saved.toPath()));
        assertEquals("Download completed", lastNotificationText());
        assertEquals("[]", downloadList());

        // The details dialog is closed so the home screen can be checked.
        Fragment details = dialog(activity);
        details.requireView().findViewById(R.id.closeWindow).performClick();
        idle();
        // getView with a null convertView builds a fresh row, so the tick reflects the current
        // state rather than a cached view.
        View tick = grid.getAdapter().getView(0, null, grid).findViewById(R.id.done);
        assertEquals(View.VISIBLE, tick.getVisibility());
        RecyclerView carousel = activity.findViewById(R.id.recent_read);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        // The carousel holds just the one book downloaded.
        assertEquals(1, carousel.getAdapter().getItemCount());
    }

    @Test
    public void aMissingObjectFailsTheDownloadAndOffersItAgain() throws Exception {
        // This points the Firebase stubs at an empty folder, so the storage object is missing. The
        // stubs read the property on every getInstance call, so it takes effect for the service
        // built later, while the grid already loaded from the sample folder.
        System.setProperty("firebase.stub.dir", temp.getRoot().getAbsolutePath());
        Button download = dialog(activity).requireView().findViewById(R.id.downloadBook);
        download.performClick();
        // what a transfer cut off midway leaves behind
        File partial = new File(CommonUtils.getFileDownloadPath(), "1002.pdf");
        // Four bytes are written before the service runs; the test then expects the failure path
        // to remove this file.
        Files.write(partial.toPath(), new byte[]{'%', 'P', 'D', 'F'});
        runQueuedDownloads();
        idleUntil(() -> lastNotificationText().equals("Download failed"));

        // The button returns to "Download" and is enabled again, so the user can retry.
        assertEquals("Download", download.getText().toString());
        assertTrue(download.isEnabled());
        assertFalse(partial.exists());
        assertEquals("[]", downloadList());
    }

    @Test
    public void queuedDownloadsRunOneAfterAnotherAndEachReportsToItsOwnReceiver() {
        List<String> results = new ArrayList<>();
        for (String[] book : new String[][]{{"1002", "hill_stories.pdf"}, {"1003", "river_poems.pdf"}}) {
            // Each book gets its own receiver on the main looper, and every result is appended to
            // one list in the order it is delivered.
            ServiceResultReceiver receiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()));
            receiver.setReceiver((code, data) -> results.add(book[0] + ":" + code + ":" + data.getString("FILE_NAME")));
            // The book is queued directly, without the dialog. Judging by the FILE_NAME results
            // below, its id is the first argument and its file name the last.
            FirebaseStorageService.enqueueWork(context(), receiver,
                    new PDFBook(book[0], "", "", "", "", "", "", "", book[1]));
        }
        Thread worker = runQueuedDownloads();
        // The test waits for the worker to finish and for four results, two per book.
        idleUntil(() -> !worker.isAlive() && results.size() == 4);
        // For each book, the start result (125) comes before its last result (123), and both of
        // 1002's results come before 1003's. This shows the second download begins only after the
        // first has ended, and that each receiver hears only about its own book.
        assertEquals(List.of("1002:125:hill_stories.pdf", "1002:123:hill_stories.pdf",
                "1003:125:river_poems.pdf", "1003:123:river_poems.pdf"), results);
    }

    @Test
    public void offlineTheDownloadIsNotQueued() {
        // While offline, the click must show the no-connection toast and queue nothing.
        goOffline();
        dialog(activity).requireView().findViewById(R.id.downloadBook).performClick();
        assertEquals(context().getString(R.string.no_connection_download), lastToast());
        assertTrue(QueueingJobScheduler.queued.isEmpty());
    }
}
