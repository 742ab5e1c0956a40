/*
 * Checks what Home builds from the catalogue. That means a grid sorted by name, a tick on books
 * whose "<id>.pdf" is downloaded, covers loaded through Glide, and the list stored in the
 * "PDFBooks" cache. The offline test checks that a failed fetch leaves the cached list shown and
 * stored. The two names helpers, also used by other tests, turn an adapter or a list into book
 * names in order.
 */
package com.bridadex.odiabookslibrary;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.bridadex.odiabookslibrary.models.PDFBook;
import com.bridadex.odiabookslibrary.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeCatalogueTest extends AppTestCase {

    /**
     * Casts every adapter item to PDFBook; the adapter's order is kept.
     */
    static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((PDFBook) adapter.getItem(i)).getName());
        }
        return names;
    }

    static List<String> names(List<PDFBook> books) {
        List<String> names = new ArrayList<>();
        for (PDFBook book : books) {
            names.add(book.getName());
        }
        return names;
    }

    /**
     * Native graphics mode makes bitmaps hold real pixels, which the cover's colour check needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridShowsCatalogueSortedWithCoversAndTicksAndCachesIt() throws Exception {
        // Only 1002, Hill Stories, is on the device.
        putDownloaded("1002", "hill_stories.pdf");
        MainActivity activity = startApp();
        GridView grid = activity.findViewById(R.id.grid_view);
        idleUntil(() -> grid.getAdapter().getCount() == 3);

        // Sorted by name, so Hill Stories, id 1002, comes first.
        assertEquals(List.of("Hill Stories", "River Poems", "Sea Songs"), names(grid.getAdapter()));
        assertEquals("1002", ((PDFBook) grid.getAdapter().getItem(0)).getId());
        View downloaded = grid.getAdapter().getView(0, null, grid);
        View notDownloaded = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, downloaded.findViewById(R.id.done).getVisibility());
        assertEquals(View.GONE, notDownloaded.findViewById(R.id.done).getVisibility());

        // the cover is the folder's green "hill_stories.png", scaled to 400 x 400
        ImageView cover = downloaded.findViewById(R.id.serviceBookImage);
        // Glide decodes the cover asynchronously, so this waits until a 400-wide bitmap is in
        // place.
        idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 400);
        Bitmap bitmap = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        // The centre pixel of the 400 x 400 bitmap.
        assertEquals(0xFF43A047, bitmap.getPixel(200, 200));

        // The cache holds the same books in the same order as the grid.
        assertEquals(names(grid.getAdapter()), names(CommonUtils.getObjectFromCache(activity, "PDFBooks")));
    }

    @Test
    public void offlineAFailedFetchKeepsTheCachedListAndShowsTheToast() {
        PDFBook cached = new PDFBook("7", "Cached Book", "", "A", "S", "2000", "c.png", "", "c.pdf");
        CommonUtils.storeObjectToCache(context(), "PDFBooks", Collections.singletonList(cached));
        // An empty folder and no network, so the fetch cannot succeed.
        System.setProperty("firebase.stub.dir", temp.getRoot().getAbsolutePath());
        goOffline();

        MainActivity activity = startApp();
        GridView grid = activity.findViewById(R.id.grid_view);
        // The toast is checked before any wait, so it must appear during startApp.
        assertEquals(context().getString(R.string.no_connection_download), lastToast());
        // Any log from HomeFragment is taken as the sign that the fetch has ended; only then is
        // the grid checked.
        idleUntil(() -> !ShadowLog.getLogsForTag("HomeFragment").isEmpty());
        assertEquals(List.of("Cached Book"), names(grid.getAdapter()));
        // The failure did not overwrite the cache.
        assertEquals(List.of("Cached Book"), names(CommonUtils.getObjectFromCache(activity, "PDFBooks")));
    }
}
