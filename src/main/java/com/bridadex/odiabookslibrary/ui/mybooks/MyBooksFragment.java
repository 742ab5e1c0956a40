/*
 * Shows in a grid only the PDFs already on the device, and opens a reader dialog for the one
 * tapped. onCreate loads the cached catalogue and the on-device files, copies name, cover, author,
 * subject, year and image name onto each file whose id matches a catalogue entry, and sorts the
 * files by name. onCreateView then binds that list to the grid. With no files found it shows a
 * toast instead, and the grid is empty. Unlike the home screen it makes no network request, so the
 * titles and covers come only from the catalogue cached earlier.
 */
package com.bridadex.odiabookslibrary.ui.mybooks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bridadex.odiabookslibrary.R;
import com.bridadex.odiabookslibrary.models.PDFBook;
import com.bridadex.odiabookslibrary.ui.adapter.BooksGridAdapter;
import com.bridadex.odiabookslibrary.ui.dialogs.ReadBookDialog;
import com.bridadex.odiabookslibrary.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the books that are downloaded and
 * are available on the device for offline viewing
 */
public class MyBooksFragment extends Fragment {

    // list containing the books cached from fire-store
    private List<PDFBook> pdfBooksFromService = new ArrayList<>();

    // list containing pdf documents downloaded already
    private List<PDFBook> pdfBooksDownloaded = new ArrayList<>();

    private FragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        // Files whose id matches no cached entry keep the data getPDFsFromStorageDir gives them.
        pdfBooksFromService = CommonUtils.getObjectFromCache(activity.getApplicationContext(), "PDFBooks");

        pdfBooksDownloaded = CommonUtils.getPDFsFromStorageDir();

        if (!pdfBooksDownloaded.isEmpty()) {
            // populate the downloaded file objects with data from cached pdfBooks,
            // matching the books by id
            for (PDFBook book : pdfBooksFromService) {
                for (PDFBook downloadedBook : pdfBooksDownloaded) {
                    if (downloadedBook.getId().equals(book.getId())) {
                        downloadedBook.setName(book.getName());
                        downloadedBook.setImage_location(book.getImage_location());
                        downloadedBook.setAuthor(book.getAuthor());
                        downloadedBook.setSubject(book.getSubject());
                        downloadedBook.setYear(book.getYear());
                        downloadedBook.setImage_name(book.getImage_name());
                    }
                }
            }
            // Uses the same name ordering as the home screen's carousel, so both show downloaded
            // books in the same order.
            Collections.sort(pdfBooksDownloaded, new Comparator<PDFBook>() {
                @Override
                public int compare(PDFBook o1, PDFBook o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
        } else {
            CommonUtils.showCustomToastMessage(
                    activity, activity.getString(R.string.download_books_first));
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mybooks, container, false);
        final GridView gridView = root.findViewById(R.id.myBooksGrid);

        BooksGridAdapter adapter = new BooksGridAdapter(activity, pdfBooksDownloaded);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes any dialog already under the "dialog" tag in the same transaction, then
                // opens the reader for the tapped book. The grid's adapter was built on
                // pdfBooksDownloaded, so no download step is offered here.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }

                DialogFragment dialogFragment = ReadBookDialog.newInstance((PDFBook) gridView.getItemAtPosition(position));
                dialogFragment.show(ft, "dialog");
            }
        });
        return root;
    }
}
