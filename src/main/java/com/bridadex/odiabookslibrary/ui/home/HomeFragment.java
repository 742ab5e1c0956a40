/*
 * Displays a grid of the book catalogue and a carousel of books whose PDFs are on the device, and
 * lets the user filter, search, read or download them. onCreate seeds the catalogue from a cache
 * and merges its metadata into the downloaded-file list. onCreateView wires the views, then
 * asynchronously replaces the catalogue with the Firestore "pdfbooks" collection and caches it
 * again. The filter, search and details dialogs are opened with this fragment as target and report
 * back through onActivityResult, which rebuilds the displayed list from pdfBooks according to the
 * request code. filteredPDFBooks is the list shown in the grid and is only ever changed in place,
 * never reassigned.
 */
package com.bridadex.odiabookslibrary.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bridadex.odiabookslibrary.R;
import com.bridadex.odiabookslibrary.models.PDFBook;
import com.bridadex.odiabookslibrary.ui.adapter.BooksCardSliderAdapter;
import com.bridadex.odiabookslibrary.ui.adapter.BooksGridAdapter;
import com.bridadex.odiabookslibrary.ui.dialogs.BookDetailsDialog;
import com.bridadex.odiabookslibrary.ui.dialogs.FilterBooksDialog;
import com.bridadex.odiabookslibrary.ui.dialogs.ReadBookDialog;
import com.bridadex.odiabookslibrary.ui.dialogs.SearchBooksDialog;
import com.bridadex.odiabookslibrary.utils.CommonUtils;
import com.github.islamkhsh.CardSliderViewPager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the carousel of downloaded books and
 * book grid with several actions to modify
 * the set of books being displayed
 */
public class HomeFragment extends Fragment {

    /**
     * Request codes passed with setTargetFragment; onActivityResult compares against them to tell
     * which dialog returned, so each must be distinct.
     */
    private static final int TARGET_REQUEST_CODE_FILTER = 1;
    private static final int TARGET_REQUEST_CODE_SEARCH = 2;
    private static final int TARGET_REQUEST_CODE_DOWNLOAD = 3;

    private GridView gridView;
    private CardSliderViewPager cardSliderViewPager;
    private TextView recentlyOpenedLabel;
    private FloatingActionButton clearSearchFilter;
    /**
     * Rebuilt after the Firestore fetch and after a download; onActivityResult notifies whichever
     * instance is current at its end.
     */
    private BooksGridAdapter booksGridAdapter;

    // list containing all books stored in fire-store
    private List<PDFBook> pdfBooks = new ArrayList<>();

    // list containing filtered versions of pdfBooks
    // this is the list being displayed in the grid
    private List<PDFBook> filteredPDFBooks = new ArrayList<>();

    // list containing files that are downloaded already
    private List<PDFBook> pdfBooksDownloaded = new ArrayList<>();

    /**
     * Captured in onCreate and used as the context for adapters, the cache and toasts, including
     * inside the asynchronous Firestore callback.
     */
    private FragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        // fetch pdf-books list from cache
        pdfBooks = CommonUtils.getObjectFromCache(activity.getApplicationContext(), "PDFBooks");
        // The grid starts with the full cached catalogue before any network data arrives; pdfBooks
        // must be loaded before fetchDownloadedBooks below, which copies metadata from it.
        filteredPDFBooks.addAll(pdfBooks);

        // fetch pdf-books list from file system
        fetchDownloadedBooks();

        // show toast message if no network connection
        if (!CommonUtils.isConnectionAvailable(activity.getApplicationContext())) {
            // Only a notice: the cached lists are still shown and the Firestore request in
            // onCreateView is still issued.
            CommonUtils.showCustomToastMessage(activity, activity.getString(R.string.no_connection_download));
        }
    }

    // read PDF books already downloaded into device and store into list
    private void fetchDownloadedBooks() {
        // Replaces the list with the PDFs found on the device, then, for each one whose id equals
        // a catalogue entry's id, copies the display fields from pdfBooks in a nested loop over
        // both lists. Files with no matching id keep whatever getPDFsFromStorageDir gave them. The
        // result is sorted by name for the carousel.
        pdfBooksDownloaded = CommonUtils.getPDFsFromStorageDir();
        if (!pdfBooksDownloaded.isEmpty()) {
            // populate the downloaded file objects with data from cached pdfBooks,
            // matching the books by id
            for (PDFBook book : pdfBooks) {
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
            Collections.sort(pdfBooksDownloaded, new Comparator<PDFBook>() {
                @Override
                public int compare(PDFBook o1, PDFBook o2) {
                    // String.compareTo orders by character code, so titles starting with a capital
                    // come first, e.g. "Zen" before "art".
                    return o1.getName().compareTo(o2.getName());
                }
            });
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_home, container, false);

        gridView = root.findViewById(R.id.grid_view);
        cardSliderViewPager = root.findViewById(R.id.recent_read);
        recentlyOpenedLabel = root.findViewById(R.id.recentlyOpenedLabel);

        FloatingActionButton filter = root.findViewById(R.id.filterBooks);
        FloatingActionButton search = root.findViewById(R.id.searchBooks);
        clearSearchFilter = root.findViewById(R.id.clearSearchFilter);

        // The adapter is built on filteredPDFBooks, which the clear button and onActivityResult
        // change in place before notifying it.
        booksGridAdapter = new BooksGridAdapter(activity, filteredPDFBooks);
        gridView.setAdapter(booksGridAdapter);
        clearSearchFilter.hide();

        // show data in carousel view if any
        if (pdfBooksDownloaded.size() > 0) {
            // The carousel and its label are shown only when at least one PDF is on the device;
            // onActivityResult makes them visible again after a download.
            cardSliderViewPager.setAdapter(new BooksCardSliderAdapter(pdfBooksDownloaded, activity));
        } else {
            cardSliderViewPager.setVisibility(View.GONE);
            recentlyOpenedLabel.setVisibility(View.GONE);
        }

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Runs asynchronously, so the grid first shows cached data. On success the callback
        // replaces the catalogue, resets to the full list any filter or search the user applied in
        // the meantime, rebuilds the adapter and refreshes the cache. On failure it only logs,
        // leaving the cached lists in place.
        db.collection("pdfbooks")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            pdfBooks.clear();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                PDFBook pdfBook = document.toObject(PDFBook.class);
                                // The document id is stored on each book because
                                // fetchDownloadedBooks matches downloaded files to catalogue
                                // entries by this id.
                                pdfBook.setId(document.getId());
                                pdfBooks.add(pdfBook);
                            }

                            // sort by title
                            Collections.sort(pdfBooks, new Comparator<PDFBook>() {
                                @Override
                                public int compare(PDFBook o1, PDFBook o2) {
                                    return o1.getName().compareTo(o2.getName());
                                }
                            });

                            // initially, the displayed book list is same as fetched book list
                            filteredPDFBooks.clear();
                            filteredPDFBooks.addAll(pdfBooks);

                            booksGridAdapter = new BooksGridAdapter(activity, filteredPDFBooks);
                            gridView.setAdapter(booksGridAdapter);

                            // cache pdf-books list for later use
                            CommonUtils.storeObjectToCache(activity.getApplicationContext(), "PDFBooks", pdfBooks);

                        } else {
                            Log.w("HomeFragment", "Error getting documents.", task.getException());
                        }
                    }
                });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any fragment already shown under the "dialog" tag is removed in the same
                // transaction that shows the new one; the filter and search buttons follow the
                // same pattern.
                FragmentManager fragmentManager = getParentFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment prev = getParentFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }

                // if it is in list, corresponding file is downloaded already.
                // so show it directly
                if (pdfBooksDownloaded.contains(gridView.getItemAtPosition(position))) {
                    // The matching entry from pdfBooksDownloaded is passed to the reader rather
                    // than the grid's catalogue object; both contains and indexOf rely on
                    // PDFBook's equals.
                    int index = pdfBooksDownloaded.indexOf(gridView.getItemAtPosition(position));
                    DialogFragment dialogFragment = ReadBookDialog.newInstance(pdfBooksDownloaded.get(index));
                    dialogFragment.show(ft, "dialog");
                } else {
                    // show book details and download link
                    DialogFragment dialogFragment = BookDetailsDialog.newInstance((PDFBook) gridView.getItemAtPosition(position));
                    // Targets this fragment with the download code so that a successful download
                    // comes back to onActivityResult and refreshes the carousel.
                    dialogFragment.setTargetFragment(HomeFragment.this, TARGET_REQUEST_CODE_DOWNLOAD);
                    dialogFragment.show(ft, "dialog");
                }
            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getParentFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment prev = getParentFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                // Given a copy of the full catalogue, not the filtered list, so each filter starts
                // from every book and the dialog cannot add to or remove from pdfBooks.
                FilterBooksDialog filter = FilterBooksDialog.newInstance(new ArrayList<PDFBook>(pdfBooks));
                filter.setTargetFragment(HomeFragment.this, TARGET_REQUEST_CODE_FILTER);
                filter.show(ft, "dialog");
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getParentFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment prev = getParentFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                // Search also runs over the whole catalogue; its result replaces the grid contents
                // rather than narrowing an earlier filter.
                SearchBooksDialog searchDialog = SearchBooksDialog.newInstance(new ArrayList<PDFBook>(pdfBooks));
                searchDialog.setTargetFragment(HomeFragment.this, TARGET_REQUEST_CODE_SEARCH);
                searchDialog.show(ft, "dialog");
            }
        });

        clearSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the full catalogue and hides the button, which onActivityResult shows
                // again after any filter or search result.
                filteredPDFBooks.clear();
                filteredPDFBooks.addAll(pdfBooks);
                booksGridAdapter.notifyDataSetChanged();
                gridView.invalidateViews();
                clearSearchFilter.hide();
            }
        });

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns before touching the lists or the views.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == TARGET_REQUEST_CODE_FILTER) {
            ArrayList<String> filteredAuthors =
                    data.getStringArrayListExtra("FILTERED_AUTHORS");

            ArrayList<String> filteredSubjects =
                    data.getStringArrayListExtra("FILTERED_SUBJECTS");

            // Authors are applied first over pdfBooks, then subjects over that result, so when
            // both are chosen a book must match both. For example, with authors [A] and subjects
            // [S], the books (A,S), (A,T) and (B,S) give (A,S) and (A,T) after the author pass and
            // only (A,S) after the subject pass. With neither chosen, the full list comes back.
            if (filteredAuthors.isEmpty() && filteredSubjects.isEmpty()) {
                // no filters selected. so restore original list
                filteredPDFBooks.clear();
                filteredPDFBooks.addAll(pdfBooks);
            } else {
                if (!filteredAuthors.isEmpty()) {
                    filteredPDFBooks.clear();
                    // user selected some authors to filter
                    for (PDFBook book : pdfBooks) {
                        if (filteredAuthors.contains(book.getAuthor())) {
                            filteredPDFBooks.add(book);
                        }
                    }
                } else {
                    filteredPDFBooks.clear();
                    filteredPDFBooks.addAll(pdfBooks);
                }

                if (!filteredSubjects.isEmpty()) {
                    // A separate list is needed because filteredPDFBooks cannot be cleared while
                    // it is being iterated.
                    List<PDFBook> list = new ArrayList<>();
                    for (PDFBook book : filteredPDFBooks) {
                        if (filteredSubjects.contains(book.getSubject())) {
                            list.add(book);
                        }
                    }
                    filteredPDFBooks.clear();
                    filteredPDFBooks.addAll(list);
                }
            }
            // Shown even when no author or subject was chosen, although the list is then already
            // the full catalogue.
            clearSearchFilter.show();
        } else if (requestCode == TARGET_REQUEST_CODE_SEARCH) {
            filteredPDFBooks.clear();
            ArrayList<PDFBook> searchResult =
                    data.getParcelableArrayListExtra("SEARCHED_BOOKS");
            // Replaces the grid contents with exactly the books the search dialog returned, in its
            // order.
            filteredPDFBooks.addAll(searchResult);
            clearSearchFilter.show();
        } else if (requestCode == TARGET_REQUEST_CODE_DOWNLOAD) {
            // this indicates that one of the files from grid/carousel has been
            // downloaded successfully. so refresh the whole thing again

            booksGridAdapter = new BooksGridAdapter(activity, filteredPDFBooks);
            // A new adapter is set on the same filteredPDFBooks. fetchDownloadedBooks then rereads
            // the device and copies metadata from the current pdfBooks. The carousel is shown even
            // if it was hidden because nothing had been downloaded at start.
            gridView.setAdapter(booksGridAdapter);
            // fetch latest data from file-system
            fetchDownloadedBooks();
            cardSliderViewPager.setAdapter(new BooksCardSliderAdapter(pdfBooksDownloaded, activity));
            cardSliderViewPager.setVisibility(View.VISIBLE);
            recentlyOpenedLabel.setVisibility(View.VISIBLE);
        }

        // Runs for every accepted request code, so the grid redraws from the updated
        // filteredPDFBooks.
        booksGridAdapter.notifyDataSetChanged();
        gridView.invalidateViews();
    }

    /**
     *
     * @param authors list of authors the user chose to display
     * @param subjects list of subjects the user chose to display
     * @return intent containing the above data
     */
    public static Intent newFilterIntent(
            ArrayList<String> authors,
            ArrayList<String> subjects) {
        // The extra keys must match those read in the filter branch of onActivityResult; an empty
        // list there means no filter on that field.
        Intent i = new Intent();
        i.putExtra("FILTERED_AUTHORS", authors);
        i.putExtra("FILTERED_SUBJECTS", subjects);
        return i;
    }

    /**
     * @param books list of books resulted from search
     * @return intent containing the books list
     */
    public static Intent newSearchIntent(ArrayList<PDFBook> books) {
        // Carries the books under the key that the search branch of onActivityResult reads.
        Intent i = new Intent();
        i.putExtra("SEARCHED_BOOKS", books);
        return i;
    }

}
