/*
 * Shows the bundled privacy policy page in a full-screen, translucent dialog with a WebView; it
 * takes no arguments and keeps no state besides the activity reference.
 */
package com.bridadex.odiabookslibrary.ui.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bridadex.odiabookslibrary.R;

public class PrivacyPolicyDialog extends DialogFragment {
    private FragmentActivity activity;

    public static PrivacyPolicyDialog newInstance() {
        return new PrivacyPolicyDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy_policy, container, false);
        WebView privacyPolicy = view.findViewById(R.id.privacyPolicy);
        // A transparent WebView background lets the translucent dialog theme show behind the page.
        privacyPolicy.setBackgroundColor(Color.TRANSPARENT);
        // Loads the page from the app's own assets folder, so no network is needed.
        privacyPolicy.loadUrl("file:///android_asset/html/privacy_policy.html");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
