/*
 * Persists small integers in one private SharedPreferences file: the last notification id and a
 * reading position per book. Each method reopens the file by name through the stored Context, so
 * calls may come in any order and the preferences field only holds the last handle opened. Writes
 * use apply, which updates memory at once and saves to disk in the background.
 */
package com.bridadex.odiabookslibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageUtil {

    private final String STORAGE = "com.bridadex.apsm_delhi.STORAGE";
    private SharedPreferences preferences;
    private Context context;

    public StorageUtil(Context context) {
        this.context = context;
    }

    public void storeNotificationID(int notificationId) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("notificationID", notificationId);
        editor.apply();
    }

    public void storeBookmark(int bookmark, String bookId) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The book id itself is the key, in the same file as the notificationID key.
        editor.putInt(bookId, bookmark);
        editor.apply();
    }

    public int loadBookmark(String bookId) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        // A book with no stored bookmark reads as 0.
        return preferences.getInt(bookId, 0);
    }

    public int loadNotificationID() {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        // defaults to 103 when no id has been stored yet
        return preferences.getInt("notificationID", 103);
    }
}
