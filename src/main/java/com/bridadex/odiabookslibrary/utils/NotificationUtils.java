package com.bridadex.odiabookslibrary.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.bridadex.odiabookslibrary.R;

import java.util.Objects;

public class NotificationUtils {
    /**
     * Creates the high-importance app notification channel.
     *
     * @param context Context used to read resources and the notification service
     * @return the channel id
     */
    public static String createNotificationChannel(Context context) {
        String NOTIFICATION_CHANNEL_ID = context.getString(R.string.app_notification_channel_id);
        String channelName = context.getString(R.string.app_notification_channel_name);

        // NotificationChannel exists only on API 26 and up, so callers must run there. Calling
        // this again with the same id keeps the existing channel, whose importance stays as first
        // created.
        NotificationChannel serviceChannel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
        );

        // Register the channel with the system; you can't change the importance or other settings after
        NotificationManager notificationManager = Objects.requireNonNull((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.createNotificationChannel(serviceChannel);
        // Notifications must be posted with this id to appear under this channel.
        return NOTIFICATION_CHANNEL_ID;
    }

    /**
     * Creates the low-importance download notification channel.
     *
     * @param context Context used to read resources and the notification service
     * @return the channel id
     */
    public static String createNotificationChannelForDownload(Context context) {
        String NOTIFICATION_CHANNEL_ID = context.getString(R.string.download_notification_channel_id);
        String channelName = context.getString(R.string.download_notification_channel_name);
        // Low importance shows download progress without sound or heads-up.
        int channelImportance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel serviceChannel = new NotificationChannel( NOTIFICATION_CHANNEL_ID, channelName, channelImportance);

        // Register the channel with the system; you can't change the importance or other settings after
        NotificationManager notificationManager = Objects.requireNonNull((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.createNotificationChannel(serviceChannel);
        return NOTIFICATION_CHANNEL_ID;
    }

    /**
     * Removes only this app's notification posted with id 101 and no tag. Throws if the
     * notification service is unavailable.
     */
    public static void clearNotifications(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Objects.requireNonNull(notificationManager).cancel(101);
    }
}
