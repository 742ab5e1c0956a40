/*
 * Builds the settings screen: it shows the app version in a formatted string, opens the privacy
 * policy as a dialog fragment, and starts an email chooser for book requests. onCreateView does
 * all of it and keeps nothing in fields: it inflates the layout, fills the version text, wires
 * both button listeners and returns the root view.
 */
package com.bridadex.odiabookslibrary.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bridadex.odiabookslibrary.R;
import com.bridadex.odiabookslibrary.ui.dialogs.PrivacyPolicyDialog;

public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        TextView appVersion = root.findViewById(R.id.appVersion);
        Button privacyPolicy = root.findViewById(R.id.privacyPolicyButton);
        Button requestBookBtn = root.findViewById(R.id.bookSuggestion);
        // The version text is put into the app_version_string resource pattern through
        // String.format, so that pattern must hold one string placeholder.
        appVersion.setText(String.format(getActivity().getResources().getString(R.string.app_version_string), "3.1"));
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Any fragment still registered under the "dialog" tag is removed in the same
                // transaction, so repeated taps never stack two policy dialogs.
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                PrivacyPolicyDialog privacyPolicyDialog = PrivacyPolicyDialog.newInstance();
                // show adds the dialog under that tag and commits ft itself, so ft must not be
                // committed here as well.
                privacyPolicyDialog.show(ft, "dialog");
            }
        });
        requestBookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the
                // chooser lets the user pick one.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "contact@books.example", null));
                startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            }
        });
        return root;
    }
}
