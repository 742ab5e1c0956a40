/*
 * Handles Firebase Cloud Messaging events: each new registration token is saved to private
 * SharedPreferences, and each incoming message becomes a local notification. A message with a
 * notification payload goes through handleNotification, and one with a non-empty data map goes
 * through handleDataNotification. A message with both posts twice, and because both use
 * notification ID 101, the second replaces the first. Both handlers build a tap action that opens
 * the body as a link when it is a web URL, and otherwise opens MainActivity carrying the body.
 */
package com.bridadex.odiabookslibrary.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.bridadex.odiabookslibrary.MainActivity;
import com.bridadex.odiabookslibrary.R;
import com.bridadex.odiabookslibrary.utils.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public MyFirebaseMessagingService() {
    }

    @Override
    public void onNewToken(String regId) {
        // Stored under regId in the ah_firebase preferences; each new token overwrites the last,
        // and apply writes in the background.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE).edit();
        editor.putString("regId", regId);
        editor.apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The two checks are independent rather than if/else, so one message can trigger both
        // handlers.
        if (remoteMessage.getNotification() != null) {
            handleNotification(remoteMessage);
        }

        if (remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()) {
            handleDataNotification(remoteMessage);
        }

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    private void handleNotification(RemoteMessage remoteMessage) {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = NotificationUtils.createNotificationChannel(getApplicationContext());
        }
        Intent mNotificationIntent;
        // A body that is entirely a web URL opens as a view intent. Any other body, or none, goes
        // to MainActivity as the "notification_body" extra.
        if (remoteMessage.getNotification().getBody() != null && Patterns.WEB_URL.matcher(remoteMessage.getNotification().getBody()).matches()) {
            mNotificationIntent = new Intent(Intent.ACTION_VIEW);
            mNotificationIntent.setData(Uri.parse(remoteMessage.getNotification().getBody()));
        } else {
            mNotificationIntent = new Intent(this, MainActivity.class);
            mNotificationIntent.putExtra("notification_body", remoteMessage.getNotification().getBody());
        }
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier matching pending intent, so
        // the tap action follows the newest message. FLAG_IMMUTABLE keeps the intent from being
        // altered by whoever fires it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                mNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(remoteMessage.getNotification().getBody());
        // Title and body come from the notification payload; the big-text style shows the full
        // body when the notification is expanded.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_notifications)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setStyle(bigTextStyle)
                .setAutoCancel(true)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Registers a channel under the ID returned by NotificationUtils, named from a string
        // resource. Registering an ID that already exists does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
        // The fixed ID 101 means each new message replaces the previous notification instead of
        // stacking.
        Objects.requireNonNull(mNotificationManager).notify(101, mBuilder.build());
    }

    /**
     * Mirrors handleNotification but reads notification_body and notification_title from the data
     * map. A missing key yields null, so a data message without a body opens MainActivity with a
     * null extra.
     */
    private void handleDataNotification(RemoteMessage remoteMessage) {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = NotificationUtils.createNotificationChannel(getApplicationContext());
        }
        Intent mNotificationIntent;

        // matches() needs the whole body to be a URL; a URL embedded in other text falls to the
        // else branch.
        if (remoteMessage.getData().get("notification_body") != null && Patterns.WEB_URL.matcher(remoteMessage.getData().get("notification_body")).matches()) {
            mNotificationIntent = new Intent(Intent.ACTION_VIEW);
            mNotificationIntent.setData(Uri.parse(remoteMessage.getData().get("notification_body")));
        } else {
            mNotificationIntent = new Intent(this, MainActivity.class);
            mNotificationIntent.putExtra("notification_body", remoteMessage.getData().get("notification_body"));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                mNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(remoteMessage.getData().get("notification_body"));
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_notifications)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setStyle(bigTextStyle)
                .setAutoCancel(true)
                .setContentTitle(remoteMessage.getData().get("notification_title"))
                .setContentText(remoteMessage.getData().get("notification_body"))
                .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
        Objects.requireNonNull(mNotificationManager).notify(101, mBuilder.build());

    }
}
