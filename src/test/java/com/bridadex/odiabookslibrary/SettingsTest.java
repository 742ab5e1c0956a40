/*
 * Opens the app, switches to the settings tab and checks what it offers there. The version label
 * must read "Version 3.1". The privacy-policy button must open a dialog whose WebView loads the
 * bundled HTML asset. The book-request button must start a chooser that wraps a mailto SENDTO
 * intent.
 */
package com.bridadex.odiabookslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridadex.odiabookslibrary.ui.dialogs.PrivacyPolicyDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SettingsTest extends AppTestCase {

    @Test
    public void settingsShowsVersionPrivacyPolicyAndBookRequest() throws Exception {
        MainActivity activity = startApp();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
        // Idling lets the tab switch take effect before the settings views are looked up.
        idle();
        assertEquals("Version 3.1", ((TextView) activity.findViewById(R.id.appVersion)).getText().toString());

        activity.findViewById(R.id.privacyPolicyButton).performClick();
        idle();
        assertTrue(dialog(activity) instanceof PrivacyPolicyDialog);
        WebView page = dialog(activity).requireView().findViewById(R.id.privacyPolicy);
        // Robolectric's WebView shadow renders nothing and only records the URL, so the page's
        // content is checked by reading the asset itself below.
        assertEquals("file:///android_asset/html/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream html = activity.getAssets().open("html/privacy_policy.html")) {
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("Odia Books"));
        }

        activity.findViewById(R.id.bookSuggestion).performClick();
        // The started intent is only recorded by Robolectric, so it can be taken here without any
        // chooser appearing.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real email intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getScheme());
        // For a "mailto:" URI the scheme-specific part is the bare address.
        assertEquals("contact@books.example", email.getData().getSchemeSpecificPart());
    }
}
