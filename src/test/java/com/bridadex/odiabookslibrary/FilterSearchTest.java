/*
 * Checks the Home grid's filter and search dialogs through their views. Ticking authors and
 * subjects narrows the grid, and a picked search suggestion narrows it to matching books until
 * cleared. By the expectations, a book stays if it matches any ticked author (when one is ticked)
 * and any ticked subject (when one is ticked). Ticking nothing shows all books.
 */
package com.bridadex.odiabookslibrary;

import static com.bridadex.odiabookslibrary.HomeCatalogueTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.bridadex.odiabookslibrary.models.PDFBook;
import com.bridadex.odiabookslibrary.ui.dialogs.BookDetailsDialog;
import com.bridadex.odiabookslibrary.utils.CommonUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class FilterSearchTest extends AppTestCase {
    private MainActivity activity;
    private GridView grid;

    /**
     * Starts the app and keeps its grid; each test calls it only after setting up the cache and
     * folder it wants.
     */
    private void start() {
        activity = startApp();
        grid = activity.findViewById(R.id.grid_view);
    }

    private List<String> shownNames() {
        return names(grid.getAdapter());
    }

    /** Opens the filter dialog, ticks the given authors and subjects and saves. */
    private void filter(String... labels) {
        activity.findViewById(R.id.filterBooks).performClick();
        idle();
        View view = dialog(activity).requireView();
        for (int container : new int[]{R.id.authorsCheckContainer, R.id.subjectsCheckContainer}) {
            LinearLayout boxes = view.findViewById(container);
            for (int i = 0; i < boxes.getChildCount(); i++) {
                CheckBox box = (CheckBox) boxes.getChildAt(i);
                // Sets every box, not only the named ones, so each call replaces the previous
                // selection rather than adding to it. Labels must match the box text exactly.
                box.setChecked(Arrays.asList(labels).contains(box.getText().toString()));
            }
        }
        view.findViewById(R.id.saveFilters).performClick();
        idle();
    }

    @Test
    public void filterNarrowsByAuthorsThenSubjects() {
        start();
        // The sample catalogue has three books and arrives asynchronously, hence the wait.
        idleUntil(() -> grid.getAdapter().getCount() == 3);

        filter("Asha Das");
        assertEquals(List.of("River Poems", "Sea Songs"), shownNames());
        // Asha Das or Bina Rout together match all three books, and Poetry then drops Hill
        // Stories.
        filter("Asha Das", "Bina Rout", "Poetry");
        assertEquals(List.of("River Poems", "Sea Songs"), shownNames());
        // Bina Rout's only book, Hill Stories, is not Poetry, so nothing is left.
        filter("Bina Rout", "Poetry");
        assertEquals(List.of(), shownNames());
        filter("Stories");
        assertEquals(List.of("Hill Stories"), shownNames());
        // No ticks restore the whole catalogue in name order.
        filter();
        assertEquals(List.of("Hill Stories", "River Poems", "Sea Songs"), shownNames());

        // closing a book's details refreshes the grid; filters still reach it afterwards
        grid.performItemClick(null, 1, 0);
        idle();
        assertTrue(dialog(activity) instanceof BookDetailsDialog);
        dialog(activity).requireView().findViewById(R.id.closeWindow).performClick();
        idle();
        filter("Bina Rout");
        assertEquals(List.of("Hill Stories"), shownNames());
    }

    @Test
    public void searchPickShowsMatchingBooksOfTheCachedListAndClearRestoresIt() {
        // Three books cached under "PDFBooks". With firebase.stub.dir then set to the empty temp
        // folder, the grid keeps showing this list.
        CommonUtils.storeObjectToCache(context(), "PDFBooks", List.of(
                new PDFBook("1", "Alpha", "", "Asha Das", "Poetry", "1998", "", "", ""),
                new PDFBook("2", "Beta", "", "Bina Rout", "Stories", "1998", "", "", ""),
                new PDFBook("3", "Gamma", "", "Asha Das", "Stories", "2004", "", "", "")));
        System.setProperty("firebase.stub.dir", temp.getRoot().getAbsolutePath());
        start();

        activity.findViewById(R.id.searchBooks).performClick();
        idle();
        View view = dialog(activity).requireView();
        ListView suggestions = view.findViewById(R.id.searchResultList);
        // Before any query the list already holds seven entries for these three books.
        assertEquals(7, suggestions.getCount());
        ((SearchView) view.findViewById(R.id.searchBooks)).setQuery("asha", false);
        idleUntil(() -> suggestions.getCount() == 1);
        suggestions.performItemClick(null, 0, 0);
        idle();
        // Picking it keeps both books by Asha Das, in name order.
        assertEquals(List.of("Alpha", "Gamma"), shownNames());

        activity.findViewById(R.id.clearSearchFilter).performClick();
        // No idle here: clearing is expected to update the adapter at once.
        assertEquals(List.of("Alpha", "Beta", "Gamma"), shownNames());

        // The filter works on the full list again, so Poetry keeps only Alpha.
        filter("Poetry");
        assertEquals(List.of("Alpha"), shownNames());
    }
}
