/*
 * Shows one book's details full-screen and lets the user either download the PDF or, once a file
 * named after the book's id exists locally, open it in ReadBookDialog. The button state comes from
 * two flags: isDownloadable, set from the file check in onCreateView, and isDownloading, set by
 * results from FirebaseStorageService. Those results reach onReceiveResult through a
 * ServiceResultReceiver registered in downloadDocument. The list of in-progress file names is read
 * from shared preferences in onCreate and written back after every result, so it survives the
 * dialog being closed and reopened.
 */
package com.bridadex.odiabookslibrary.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bridadex.odiabookslibrary.R;
import com.bridadex.odiabookslibrary.models.PDFBook;
import com.bridadex.odiabookslibrary.services.FirebaseStorageService;
import com.bridadex.odiabookslibrary.services.ServiceResultReceiver;
import com.bridadex.odiabookslibrary.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Receives download progress from the service by implementing ServiceResultReceiver.Receiver, so
 * it must stay attached while a download runs for the button state to update.
 */
public class BookDetailsDialog extends DialogFragment implements ServiceResultReceiver.Receiver {
    private FragmentActivity activity;
    private PDFBook pdfBook;
    private Button downloadBook;
    /**
     * True when no local copy of the PDF was found, so the button offers a download rather than
     * reading.
     */
    private boolean isDownloadable = true;
    /**
     * Set when the service reports a started download and cleared on failure or completion; while
     * true the button is disabled and clicks only show a progress toast.
     */
    private boolean isDownloading = false;
    /**
     * Names of files whose download has started but not finished, as reported by the service in
     * the "FILE_NAME" result extra.
     */
    private ArrayList<String> downloadingFileNames;

    /**
     * Passes the book through the arguments bundle under "PDFBook", which onCreate reads back, so
     * the book is restored with the fragment.
     */
    public static BookDetailsDialog newInstance(PDFBook pdfBook) {
        BookDetailsDialog bookDetailsDialog = new BookDetailsDialog();
        Bundle args = new Bundle();
        args.putParcelable("PDFBook", pdfBook);
        bookDetailsDialog.setArguments(args);
        return bookDetailsDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdfBook = getArguments().getParcelable("PDFBook");
        activity = getActivity();
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("AppData", Context.MODE_PRIVATE);
        // A missing key yields null, which Gson turns into a null array rather than throwing, and
        // the else branch then starts an empty list.
        String downloadListStore = sharedPreferences.getString("DownloadList", null);
        Gson gson = new Gson();
        String[] downloadNames = gson.fromJson(downloadListStore, String[].class);
        if (downloadNames != null) {
            // Wrapped in a new ArrayList because Arrays.asList is fixed-size and onReceiveResult
            // adds and removes names.
            downloadingFileNames = new ArrayList<>(Arrays.asList(downloadNames));
        } else {
            downloadingFileNames = new ArrayList<>();
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_book_details, container, false);
        downloadBook = view.findViewById(R.id.downloadBook);
        TextView bookName = view.findViewById(R.id.bookName);
        TextView bookAuthor = view.findViewById(R.id.bookAuthor);
        TextView bookSubject = view.findViewById(R.id.bookSubject);
        TextView bookYear = view.findViewById(R.id.bookYear);
        ImageView image = view.findViewById(R.id.bookImage);
        ImageButton closeWindow = view.findViewById(R.id.closeWindow);
        closeWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a target fragment is set, it is told of the close with RESULT_OK and no
                // data before the dialog is dismissed.
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                    dismiss();
                }
                dismiss();
            }
        });
        Resources resources = activity.getResources();
        bookName.setText(String.format(resources.getString(R.string.book_name_string), pdfBook.getName()));
        bookAuthor.setText(String.format(resources.getString(R.string.book_author_string), pdfBook.getAuthor()));
        bookSubject.setText(String.format(resources.getString(R.string.book_subject_string), pdfBook.getSubject()));
        bookYear.setText(String.format(resources.getString(R.string.book_year_string), pdfBook.getYear()));

        // The cover is fetched from Firebase Storage under "screenshot/" plus the book's image
        // name; Glide shows the rotating placeholder while loading and a blank drawable if the
        // load fails.
        StorageReference storageReference = FirebaseStorage.getInstance().getReference()
                .child("screenshot/" + pdfBook.getImage_name());
        Glide.with(activity).load(storageReference).placeholder(R.drawable.rotate_animation)
                .error(R.drawable.ic_blank).into(image);

        String fileDownloadPath = CommonUtils.getFileDownloadPath();
        // The local copy is expected at "<id>.pdf" in the download folder, for example id "42"
        // gives "42.pdf"; its presence alone decides between reading and downloading.
        String filePath = pdfBook.getId().concat(".pdf");
        File file = new File(fileDownloadPath, filePath);
        if (file.exists()) {
            isDownloadable = false;
            changeButtonText();
        } else {
            isDownloadable = true;
            changeButtonText();
        }
        downloadBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connection check runs first, so with no connection the button only shows a
                // toast, even when the book is already on disk.
                if (!CommonUtils.isConnectionAvailable(activity.getApplicationContext())) {
                    CommonUtils.showCustomToastMessage(activity, activity.getString(R.string.no_connection_download));
                } else {
                    if (!isDownloading) {
                        if (isDownloadable) {
                            downloadDocument(pdfBook);
                        } else {
                            // Any fragment already tagged "dialog" in the parent manager is
                            // removed in the same transaction that shows the reader under that
                            // tag, so the two never sit side by side.
                            FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
                            Fragment fragment = getParentFragmentManager().findFragmentByTag("dialog");
                            if (fragment != null) {
                                fragmentTransaction.remove(fragment);
                            }
                            // The reader is given the book as returned by
                            // CommonUtils.getBookFromStorageDir, from which ReadBookDialog takes
                            // the PDF location it opens.
                            ReadBookDialog readBookDialog = ReadBookDialog.newInstance(CommonUtils.getBookFromStorageDir(pdfBook));
                            readBookDialog.show(fragmentTransaction, "dialog");
                        }
                    } else {
                        CommonUtils.showCustomToastMessage(activity, activity.getString(R.string.download_progress));
                    }
                }
            }
        });
        return view;
    }

    /**
     * Maps the two flags to three button states: downloading (disabled) takes precedence, then
     * "read" when a local file exists, otherwise "download"; it must be called after every flag
     * change, since nothing else refreshes the button.
     */
    private void changeButtonText() {
        if (!isDownloading) {
            if (!isDownloadable) {
                downloadBook.setText(R.string.read_book);
                downloadBook.setEnabled(true);
            } else {
                downloadBook.setText(R.string.download);
                downloadBook.setEnabled(true);
            }
        } else {
            downloadBook.setText(R.string.downloading);
            downloadBook.setEnabled(false);
        }
    }

    private void downloadDocument(PDFBook pdfBook) {
        // The Handler is created on the thread running the click, the main thread, so results are
        // delivered there and can touch the button directly.
        ServiceResultReceiver serviceResultReceiver = new ServiceResultReceiver(new Handler());
        serviceResultReceiver.setReceiver(this);
        FirebaseStorageService.enqueueWork(activity, serviceResultReceiver, pdfBook);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the target fragment of every view teardown, whatever caused it, so it can react to
        // the dialog going away.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Any result code other than DOWNLOAD_STARTED and DOWNLOAD_FAILED is treated as a finished
        // download: the name leaves the pending list and the button switches to reading.
        String fileName = resultData.getString("FILE_NAME");
        // On DOWNLOAD_FAILED the partial file, saved as "<id>.pdf", is removed.
        if (resultCode == FirebaseStorageService.DOWNLOAD_STARTED) {
            // The button is disabled from this point until a failure or completion result arrives.
            downloadingFileNames.add(fileName);
            isDownloading = true;
        } else if (resultCode == FirebaseStorageService.DOWNLOAD_FAILED) {
            CommonUtils.deletePDFFile(pdfBook.getId().concat(".pdf"));
            downloadingFileNames.remove(fileName);
            isDownloadable = true;
            isDownloading = false;
        } else {
            downloadingFileNames.remove(fileName);
            isDownloading = false;
            isDownloadable = false;
        }
        changeButtonText();
        // The updated list is cached under "DownloadList", the same key name onCreate reads the
        // pending names from.
        CommonUtils.storeObjectToCache(activity, "DownloadList", downloadingFileNames);
    }
}
