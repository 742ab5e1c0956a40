/*
 * Offers a searchable list built from the distinct names, years and authors of the given books.
 * Typing narrows the list with the adapter's own filter; tapping an entry collects every book
 * whose author, name or year equals that text, ignoring case, and sends them to the target
 * fragment through HomeFragment.newSearchIntent before closing. Nothing is sent when no target
 * fragment is set.
 */
package com.bridadex.odiabookslibrary.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bridadex.odiabookslibrary.R;
import com.bridadex.odiabookslibrary.models.PDFBook;
import com.bridadex.odiabookslibrary.ui.home.HomeFragment;

import java.util.ArrayList;

public class SearchBooksDialog extends DialogFragment {
    private ArrayList<String> authors = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> years = new ArrayList<>();
    /**
     * Names, then years, then authors; each part is free of repeats, but the same text can appear
     * twice when it occurs in two categories.
     */
    private ArrayList<String> suggestions = new ArrayList<>();
    private ArrayList<PDFBook> pdfBooks = new ArrayList<>();
    /**
     * Books collected for the tapped entry and passed on in the result Intent.
     */
    private ArrayList<PDFBook> matchingBooks = new ArrayList<>();
    private FragmentActivity activity;
    private ArrayAdapter<String> searchResultsListAdapter;

    public static SearchBooksDialog newInstance(ArrayList<PDFBook> pdfBooks) {
        SearchBooksDialog searchBooksDialog = new SearchBooksDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("PDFBooks", pdfBooks);
        searchBooksDialog.setArguments(args);
        return searchBooksDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdfBooks = getArguments().getParcelableArrayList("PDFBooks");
        activity = getActivity();
        // Each category drops repeats with a linear contains check, so a year shared by ten books
        // yields one entry.
        for (PDFBook pdfBook : pdfBooks) {
            if (!authors.contains(pdfBook.getAuthor())) {
                authors.add(pdfBook.getAuthor());
            }
            if (!names.contains(pdfBook.getName())) {
                names.add(pdfBook.getName());
            }
            if (!years.contains(pdfBook.getYear())) {
                years.add(pdfBook.getYear());
            }
        }
        suggestions.addAll(names);
        suggestions.addAll(years);
        suggestions.addAll(authors);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_books_search, container, false);
        SearchView searchView = view.findViewById(R.id.searchBooks);
        ListView searchResultList = view.findViewById(R.id.searchResultList);
        // The adapter shows the suggestions list itself; its filter changes only what is
        // displayed, not the list.
        searchResultsListAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, suggestions);
        searchResultList.setAdapter(searchResultsListAdapter);
        searchView.setActivated(true);
        searchView.setQueryHint("Search by book name, author or year");
        // Expands the search field, then clearFocus keeps the keyboard from opening straight away.
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // On submit, the list is filtered only when the query equals a suggestion exactly;
                // returning false leaves the SearchView's default submit handling in place.
                if (suggestions.contains(query)) {
                    searchResultsListAdapter.getFilter().filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke refilters, so the visible list tracks the current text.
                searchResultsListAdapter.getFilter().filter(newText);
                return false;
            }
        });
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is read from the list view, so the position refers to the filtered
                // entries that are on screen.
                String bookItem = (String) searchResultList.getItemAtPosition(position);
                // Each field is checked separately, so a book can be added more than once: a book
                // whose name and author are both "X" is added twice for "X".
                for (PDFBook pdfBook : pdfBooks) {
                    if (pdfBook.getAuthor().equalsIgnoreCase(bookItem)) {
                        matchingBooks.add(pdfBook);
                    }
                    if (pdfBook.getName().equalsIgnoreCase(bookItem)) {
                        matchingBooks.add(pdfBook);
                    }
                    if (pdfBook.getYear().equalsIgnoreCase(bookItem)) {
                        matchingBooks.add(pdfBook);
                    }
                }
                if (getTargetFragment() != null) {
                    Intent intent = HomeFragment.newSearchIntent(matchingBooks);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    dismiss();
                }
            }
        });
        return view;
    }
}
