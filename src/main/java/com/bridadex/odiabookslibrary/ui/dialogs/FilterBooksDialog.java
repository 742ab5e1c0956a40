/*
 * Builds a full-screen filter picker from a list of books: onCreate gathers each distinct author
 * and subject, and onCreateView turns every one into a checkbox inside its own section. Two tabs
 * switch which section is visible. On save, the labels of all checked boxes are collected and
 * handed to the target fragment as an Intent built by HomeFragment.newFilterIntent, and the dialog
 * closes. Nothing is sent if no target fragment was set.
 */
package com.bridadex.odiabookslibrary.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bridadex.odiabookslibrary.R;
import com.bridadex.odiabookslibrary.models.PDFBook;
import com.bridadex.odiabookslibrary.ui.home.HomeFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class FilterBooksDialog extends DialogFragment {
    private FragmentActivity activity;
    /**
     * Distinct author and subject values in the order they first appear among the books; these
     * become the checkbox labels.
     */
    private ArrayList<String> authors = new ArrayList<>();
    private ArrayList<String> subjects = new ArrayList<>();
    /**
     * Checked labels gathered when save is pressed and passed to the target fragment.
     */
    private ArrayList<String> addedAuthors = new ArrayList<>();
    private ArrayList<String> addedSubjects = new ArrayList<>();
    private LinearLayout subjectsCheckContainer;
    private LinearLayout authorsCheckContainer;


    /**
     * Stores the books under "PDFBooks", which onCreate reads back to build the option lists.
     */
    public static FilterBooksDialog newInstance(ArrayList<PDFBook> pdfBooks) {
        FilterBooksDialog filterBooksDialog = new FilterBooksDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("PDFBooks", pdfBooks);
        filterBooksDialog.setArguments(args);
        return filterBooksDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<PDFBook> pdfBooks = getArguments().getParcelableArrayList("PDFBooks");
        activity = getActivity();
        // Keeps first-seen order and drops repeats with a linear contains check, for example
        // authors A, B, A give [A, B].
        for (PDFBook pdfBook : pdfBooks) {
            if (!authors.contains(pdfBook.getAuthor())) {
                authors.add(pdfBook.getAuthor());
            }
            if (!subjects.contains(pdfBook.getSubject())) {
                subjects.add(pdfBook.getSubject());
            }
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_books_filter, container, false);
        subjectsCheckContainer = view.findViewById(R.id.subjectsCheckContainer);
        authorsCheckContainer = view.findViewById(R.id.authorsCheckContainer);
        Button saveFilters = view.findViewById(R.id.saveFilters);
        TabLayout filterTabs = view.findViewById(R.id.filterTabs);

        saveFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checkboxes are read at click time in container order; any child that is not a
                // CheckBox is skipped, so other views placed in the containers do not break the
                // scan.
                for (int i = 0; i < subjectsCheckContainer.getChildCount(); i++) {
                    View v = subjectsCheckContainer.getChildAt(i);
                    if (v instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) v;
                        if (checkBox.isChecked()) {
                            addedSubjects.add(checkBox.getText().toString());
                        }
                    }
                }
                for (int i = 0; i < authorsCheckContainer.getChildCount(); i++) {
                    View v = authorsCheckContainer.getChildAt(i);
                    if (v instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) v;
                        if (checkBox.isChecked()) {
                            addedAuthors.add(checkBox.getText().toString());
                        }
                    }
                }
                // Without a target fragment the selections are collected but not delivered, and
                // the dialog stays open.
                if (getTargetFragment() != null) {
                    Intent intent = HomeFragment.newFilterIntent(addedAuthors, addedSubjects);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    dismiss();
                }
            }
        });
        // The boxes are added after the save listener is attached, which is fine because that
        // listener scans the containers only when clicked.
        for (String s : authors) {
            CheckBox checkBox = new CheckBox(activity);
            checkBox.setText(s);
            checkBox.setTextSize(16.0f);
            authorsCheckContainer.addView(checkBox);
        }
        for (String s : subjects) {
            CheckBox checkBox = new CheckBox(activity);
            checkBox.setText(s);
            checkBox.setTextSize(16.0f);
            subjectsCheckContainer.addView(checkBox);
        }

        LinearLayout subjectsSection = view.findViewById(R.id.subjectsSection);
        LinearLayout authorsSection = view.findViewById(R.id.authorsSection);

        // Starts on the first tab with the subjects section hidden, leaving the authors section as
        // laid out.
        subjectsSection.setVisibility(View.GONE);
        TabLayout.Tab selectedTab = filterTabs.getTabAt(0);
        selectedTab.select();
        filterTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matches the tab label exactly: only a tab whose text equals "Authors" shows the
                // authors section, and any other label shows subjects.
                if (tab.getText().equals("Authors")) {
                    subjectsSection.setVisibility(View.GONE);
                    authorsSection.setVisibility(View.VISIBLE);
                } else {
                    subjectsSection.setVisibility(View.VISIBLE);
                    authorsSection.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return view;
    }
}
