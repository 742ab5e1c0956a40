package com.bridadex.odiabookslibrary;

import android.view.View;
import android.widget.GridView;

import com.bridadex.odiabookslibrary.models.PDFBook;

import org.junit.Before;
import org.junit.Test;

/**
 * The README's start: runs the app from MainActivity in Robolectric, its host here, on the sample
 * folder stubs/sample (or the folder given as -Dfirebase.stub.dir), and prints what Home shows.
 * Not one of the tests: its name keeps it out of the test run.
 */
public class AppStart extends AppTestCase {

    @Override
    @Before
    public void useSampleCatalogue() {
        // keeps the folder that the build passes: stubs/sample unless -Dfirebase.stub.dir is given
    }

    @Test
    public void start() {
        MainActivity activity = startApp();
        GridView grid = activity.findViewById(R.id.grid_view);
        idleUntil(() -> grid.getAdapter().getCount() > 0);
        System.out.println("Home shows " + grid.getAdapter().getCount() + " books from "
                + System.getProperty("firebase.stub.dir") + ":");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            PDFBook book = (PDFBook) grid.getAdapter().getItem(i);
            boolean onDevice = grid.getAdapter().getView(i, null, grid).findViewById(R.id.done).getVisibility() == View.VISIBLE;
            System.out.println("  " + book.getName() + " by " + book.getAuthor() + ", " + book.getSubject()
                    + ", " + book.getYear() + (onDevice ? " (on the device)" : ""));
        }
    }
}
