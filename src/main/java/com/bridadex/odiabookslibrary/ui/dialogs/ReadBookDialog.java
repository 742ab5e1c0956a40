/*
 * Opens a downloaded book's PDF in a full-screen reader and keeps one bookmark page per book id
 * through StorageUtil. The book arrives through the arguments bundle, the saved page is read
 * before the viewer loads and used as its starting page, and the bookmark button overwrites it
 * with the page being viewed.
 */
package com.bridadex.odiabookslibrary.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bridadex.odiabookslibrary.R;
import com.bridadex.odiabookslibrary.models.PDFBook;
import com.bridadex.odiabookslibrary.utils.CommonUtils;
import com.bridadex.odiabookslibrary.utils.StorageUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

public class ReadBookDialog extends DialogFragment {
    private PDFBook pdfBook;
    private FragmentActivity activity;
    /**
     * Created in onCreate from the activity and used both to read the starting page and to save
     * bookmarks.
     */
    private StorageUtil storage;

    /**
     * The book travels under "BookForReading"; it must carry the local PDF location, since the
     * viewer opens that path directly.
     */
    public static ReadBookDialog newInstance(PDFBook pdfBook) {
        ReadBookDialog bookReadDialog = new ReadBookDialog();
        Bundle args = new Bundle();
        args.putParcelable("BookForReading", pdfBook);
        bookReadDialog.setArguments(args);
        return bookReadDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdfBook = getArguments().getParcelable("BookForReading");
        activity = getActivity();
        storage = new StorageUtil(activity);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_book_read, container, false);
        ImageButton closeReader = view.findViewById(R.id.closeReader);
        ImageButton addBookmark = view.findViewById(R.id.addBookmark);
        PDFView pdfView = view.findViewById(R.id.pdfView);
        // The saved page for this book id becomes the viewer's default page, so reopening resumes
        // where the last bookmark was set.
        int pageNumber = storage.loadBookmark(pdfBook.getId());
        closeReader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        addBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the current page index under the book id, the same key that loadBookmark
                // reads when the reader next opens.
                storage.storeBookmark(pdfView.getCurrentPage(), pdfBook.getId());
                CommonUtils.showCustomToastMessage(activity, "Bookmark Added");
            }
        });
        // Pages swipe horizontally and snap to whole pages, with double-tap zoom and a scroll
        // handle for jumping through the document.
        pdfView.fromFile(new File(pdfBook.getPdf_location()))
                .enableSwipe(true)
                .defaultPage(pageNumber)
                .enableDoubletap(true)
                .enableAntialiasing(true)
                .swipeHorizontal(true)
                .pageSnap(true)
                .scrollHandle(new DefaultScrollHandle(getActivity()))
                .load();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
