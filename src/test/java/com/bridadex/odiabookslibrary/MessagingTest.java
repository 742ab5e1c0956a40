/*
 * Feeds messages to MyFirebaseMessagingService directly and checks the notification it posts under
 * id 101. The checks cover its channel, small icon, title, text and the intent a tap starts. A
 * body that is a web URL opens that URL. Any other body, or none, opens MainActivity, whose start
 * clears the notification. Data-only messages take title and body from their data, and a new token
 * is kept in shared preferences.
 */
package com.bridadex.odiabookslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bridadex.odiabookslibrary.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagingTest extends AppTestCase {
    private MyFirebaseMessagingService service;
    private NotificationManager notifications;

    @Before
    public void createService() {
        // create() runs the service's onCreate without starting it, and each test gets a fresh
        // service.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds a RemoteMessage from a raw bundle in the form RemoteMessage reads notification fields
     * from, carrying just a title and a body.
     */
    private static RemoteMessage notificationMessage(String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }

    /** The posted notification 101 and the intent that tapping it starts. */
    private Intent tapIntentOf101(String title, String body) {
        // If nothing was posted under 101, this is null and the next line fails.
        Notification posted = shadowOf(notifications).getNotification(101);
        assertEquals(context().getString(R.string.app_notification_channel_id), posted.getChannelId());
        assertEquals(R.drawable.ic_stat_notifications, posted.getSmallIcon().getResId());
        assertEquals(title, posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(body, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // targeting Android 12 or later, a PendingIntent without FLAG_IMMUTABLE or FLAG_MUTABLE throws
        assertTrue(posted.contentIntent.isImmutable());
        // The saved intent is what the PendingIntent starts when the notification is tapped.
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    @Test
    public void aWebUrlBodyOpensTheUrl() {
        service.onMessageReceived(notificationMessage("New book", "https://books.example/new"));
        Intent tap = tapIntentOf101("New book", "https://books.example/new");
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        // The whole body becomes the intent's data URI.
        assertEquals(Uri.parse("https://books.example/new"), tap.getData());
    }

    @Test
    public void aPlainBodyOpensMainActivityWhoseStartClearsTheNotification() {
        service.onMessageReceived(notificationMessage("Hello", "Ten new books today"));
        Intent tap = tapIntentOf101("Hello", "Ten new books today");
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The body also travels as the notification_body extra.
        assertEquals("Ten new books today", tap.getStringExtra("notification_body"));

        startApp();
        // Starting the app removed notification 101.
        assertNull(shadowOf(notifications).getNotification(101));
    }

    @Test
    public void aTitleWithoutBodyOpensMainActivity() {
        // A null body still posts 101. The checks are made here directly because tapIntentOf101
        // compares the text.
        service.onMessageReceived(notificationMessage("Only a title", null));
        Notification posted = shadowOf(notifications).getNotification(101);
        assertEquals("Only a title", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void aDataOnlyMessageUsesItsTitleAndBody() {
        // No notification part: title and body come from the data keys notification_title and
        // notification_body.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.example")
                .addData("notification_title", "Data title")
                .addData("notification_body", "Data body")
                .build());
        Intent tap = tapIntentOf101("Data title", "Data body");
        // The data body reaches the tap intent as well.
        assertEquals("Data body", tap.getStringExtra("notification_body"));
    }

    @Test
    public void aNewTokenIsStored() {
        service.onNewToken("token-123");
        // Kept in the "ah_firebase" preferences under "regId".
        assertEquals("token-123", context().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE)
                .getString("regId", null));
    }
}
