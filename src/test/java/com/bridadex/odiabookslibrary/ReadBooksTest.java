/*
 * Checks the two ways to read a downloaded book: the carousel on Home and the My Books grid. Both
 * open ReadBookDialog with the book as its "BookForReading" argument. It also checks that the
 * reader opens on a stored bookmark and that Add bookmark replaces it with the viewer's current
 * page. Finally it checks what both screens show when nothing is downloaded.
 */
package com.bridadex.odiabookslibrary;

import static com.bridadex.odiabookslibrary.HomeCatalogueTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridadex.odiabookslibrary.models.PDFBook;
import com.bridadex.odiabookslibrary.ui.dialogs.ReadBookDialog;
import com.bridadex.odiabookslibrary.utils.StorageUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class ReadBooksTest extends AppTestCase {

    /** Starts the app with two downloaded books and waits for the catalogue to be cached. */
    private MainActivity startWithTwoDownloads() throws Exception {
        // River Poems (1003) and Sea Songs (1001) go on the device; the third sample book is not
        // downloaded.
        putDownloaded("1003", "river_poems.pdf");
        putDownloaded("1001", "sea_songs.pdf");
        MainActivity activity = startApp();
        GridView grid = activity.findViewById(R.id.grid_view);
        // Returns once Home's grid holds all three books.
        idleUntil(() -> grid.getAdapter().getCount() == 3);
        return activity;
    }

    private PDFBook openedBook(MainActivity activity) {
        // Fails unless the open dialog is the reader.
        assertTrue(dialog(activity) instanceof ReadBookDialog);
        // The book comes back through PDFBook's Parcelable form, so its id and pdf_location show
        // what was handed to the reader.
        return dialog(activity).requireArguments().getParcelable("BookForReading");
    }

    @Test
    public void carouselShowsDownloadedBooksAndReadOpensTheReader() throws Exception {
        MainActivity activity = startWithTwoDownloads();
        // the Home tab again, now that the catalogue is cached
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        idle();
        RecyclerView carousel = activity.findViewById(R.id.recent_read);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        // Only the two downloaded books, not the whole catalogue.
        assertEquals(2, carousel.getAdapter().getItemCount());
        // The RecyclerView lays out its cards on a later looper pass, so position 0 may have no
        // holder yet.
        idleUntil(() -> carousel.findViewHolderForAdapterPosition(0) != null);
        View card = carousel.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("River Poems", ((TextView) card.findViewById(R.id.bookTitle)).getText().toString());
        // The author line carries a "by " prefix; title and year are shown as they are.
        assertEquals("by Asha Das", ((TextView) card.findViewById(R.id.bookAuthor)).getText().toString());
        assertEquals("2010", ((TextView) card.findViewById(R.id.bookYear)).getText().toString());

        card.findViewById(R.id.readBook).performClick();
        idle();
        PDFBook book = openedBook(activity);
        assertEquals("1003", book.getId());
        // pdf_location points at the downloaded "<id>.pdf" in the "Odia Books" folder.
        assertTrue(book.getPdf_location().endsWith("Odia Books/1003.pdf"));
    }

    @Test
    public void myBooksListsDownloadsAndOpensTheReaderOnTheBookmarkedPage() throws Exception {
        MainActivity activity = startWithTwoDownloads();
        // A bookmark on page 4 for Sea Songs, stored before the reader opens.
        new StorageUtil(activity).storeBookmark(4, "1001");
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_mybooks);
        idle();
        GridView myBooks = activity.findViewById(R.id.myBooksGrid);
        // My Books lists only the downloads, by name.
        assertEquals(List.of("River Poems", "Sea Songs"), names(myBooks.getAdapter()));

        // Position 1 is Sea Songs, id 1001.
        myBooks.performItemClick(null, 1, 0);
        idle();
        assertEquals("1001", openedBook(activity).getId());
        PDFView pdfView = dialog(activity).requireView().findViewById(R.id.pdfView);
        // the page the viewer is told to open on (its renderer is native, so nothing is drawn here)
        assertEquals(4, (int) ReflectionHelpers.getField(pdfView, "defaultPage"));

        // the viewer's current page (0: no page rendered) replaces the stored bookmark
        dialog(activity).requireView().findViewById(R.id.addBookmark).performClick();
        // The toast is there at once, with no idle.
        assertEquals("Bookmark Added", lastToast());
        // The stored 4 is overwritten by 0.
        assertEquals(0, new StorageUtil(activity).loadBookmark("1001"));
        dialog(activity).requireView().findViewById(R.id.closeReader).performClick();
        idle();
        // Closing removes the reader dialog from the fragment manager.
        assertNull(dialog(activity));
    }

    @Test
    public void withNoDownloadsHomeHidesTheCarouselAndMyBooksShowsTheHint() {
        MainActivity activity = startApp();
        // With no downloads, the carousel and its label are both GONE, not just empty.
        assertEquals(View.GONE, activity.findViewById(R.id.recent_read).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recentlyOpenedLabel).getVisibility());
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_mybooks);
        idle();
        // My Books shows the download_books_first hint as a toast, above an empty grid.
        assertEquals(context().getString(R.string.download_books_first), lastToast());
        assertEquals(0, ((GridView) activity.findViewById(R.id.myBooksGrid)).getAdapter().getCount());
    }
}
