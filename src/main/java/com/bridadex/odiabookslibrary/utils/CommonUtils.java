package com.bridadex.odiabookslibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridadex.odiabookslibrary.R;
import com.bridadex.odiabookslibrary.models.PDFBook;
import com.google.gson.Gson;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * This class provides common operation methods used throughout the app.
 */
public class CommonUtils {
    /**
     * This method checks if an active network is available for internet to use or not
     *
     * @param context context of the application
     * @return returns true if an active network is available
     */
    public static boolean isConnectionAvailable(Context context) {
        // Without a connectivity service, no connection is reported.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        // Only the transport type is checked, not whether the network actually reaches the
        // internet. Other transports, such as ethernet, count as unavailable.
        if (network != null) {
            NetworkCapabilities nc = cm.getNetworkCapabilities(network);
            if (nc != null) {
                //It will check for both wifi and cellular network
                return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * This method shows a custom color styled toast message
     *
     * @param activity the parent activity
     * @param message  the content of the message
     */
    public static void showCustomToastMessage(Activity activity, String message) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // The custom_toast layout must contain a TextView with the id text.
        View layout = inflater.inflate(R.layout.custom_toast, activity.findViewById(R.id.custom_toast_container));
        TextView text = layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * This method store an object in SharedPreferences
     *
     * @param context application context
     * @param key     key to store the content
     * @param object  object to store
     */
    public static void storeObjectToCache(Context context, String key, Object object) {
        // This method and getObjectFromCache share the "AppData" file, so both must use the same
        // key for one value.
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppData",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // Any object is stored as JSON. getObjectFromCache reads the key back as a PDFBook array,
        // so only PDFBook lists or arrays round-trip.
        String json = gson.toJson(object);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * This method gets an object from cache
     *
     * @param context application context
     * @param key     key to access the content
     * @return generated object
     */
    public static List<PDFBook> getObjectFromCache(Context context, String key) {
        List<PDFBook> objects = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppData",
                Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A missing key yields a null string, which Gson turns into null, so the caller gets an
        // empty list.
        PDFBook[] objectsList = gson.fromJson(sharedPreferences.getString(key, null), PDFBook[].class);

        if (objectsList != null) {
            // The result is copied because Arrays.asList is fixed-size, and callers receive a list
            // they can add to and remove from.
            objects = new ArrayList<>(Arrays.asList(objectsList));
        }
        return objects;
    }

    /**
     * This method delete a downloaded book from phone storage
     * @param fileName name of the file to delete
     */
    public static void deletePDFFile(String fileName) {
        // This is the same folder as getFileDownloadPath: "Odia Books" under the public Documents
        // directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                , "Odia Books");
        try {
            File deleteFile = new File(file, fileName);
            // A missing file is ignored, and the result of delete is not checked.
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the download directory path
     * @return download location
     */
    public static String getFileDownloadPath() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                , "Odia Books");
        // The result of mkdirs is not checked, so the path is returned even if the folder could
        // not be created.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns all pdf files paths from download directory
     * @return list of all pdf books from phone storage
     */
    public static ArrayList<PDFBook> getPDFsFromStorageDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                , "Odia Books");
        ArrayList<PDFBook> paths = new ArrayList<>();
        // listFiles returns null when the folder is absent or unreadable. Each listFiles call
        // rescans the folder.
        if (file.listFiles(new CommonUtils.FileExtensionFilter()) != null
                && Objects.requireNonNull(file.listFiles(new CommonUtils.FileExtensionFilter())).length > 0) {
            for (File pdfFile : Objects.requireNonNull(file.listFiles(new CommonUtils.FileExtensionFilter()))) {
                // Drops the four-character extension, so "123.pdf" becomes "123". That name is
                // what getBookFromStorageDir compares with the book id. The other fields are left
                // empty.
                paths.add(new PDFBook(pdfFile.getName().substring(0,pdfFile.getName().length()-4),
                        "",pdfFile.getPath(),"","","","","",""));
            }
        }
        return paths;
    }

    /**
     * Sets the location of the book's pdf file if it is found in the download directory
     * @param book book to look up
     * @return the same book
     */
    public static PDFBook getBookFromStorageDir(PDFBook book) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                , "Odia Books");
        if (file.listFiles(new FileExtensionFilter()) != null
                && Objects.requireNonNull(file.listFiles(new FileExtensionFilter())).length > 0) {
            for (File pdfFile : Objects.requireNonNull(file.listFiles(new FileExtensionFilter()))) {
                String docName = pdfFile.getName().substring(0,pdfFile.getName().length()-4);
                // The book id must equal the file name without ".pdf". If nothing matches, the
                // book's pdf location is left unchanged.
                if (book.getId().equals(docName)) {
                    book.setPdf_location(pdfFile.getPath());
                }
            }
        }
        return book;
    }

    static class FileExtensionFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // Only ".pdf" or ".PDF" match, so ".Pdf" is skipped. Every accepted name ends in four
            // extension characters, which the substring calls rely on.
            return (name.endsWith(".pdf") || name.endsWith(".PDF"));
        }
    }
}
