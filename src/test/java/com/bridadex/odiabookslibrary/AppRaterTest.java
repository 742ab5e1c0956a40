/*
 * Drives AppRater's prompt through real app starts. There is no prompt in the first three
 * launches, and one appears once the first launch is three days back. Rate opens the store page,
 * and No, thanks ends the prompts. Launch dates live in the "apprater" preferences under
 * "date_firstlaunch".
 */
package com.bridadex.odiabookslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class AppRaterTest extends AppTestCase {

    /**
     * Depth-first search of the view tree for a Button whose text equals text exactly. Returns the
     * first match or null, so a changed label shows up as a NullPointerException at performClick.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * ShadowDialog keeps every dialog shown during the test, so this count only grows; the 1, 2, 3
     * below are prompts so far, not open ones.
     */
    private int dialogsShown() {
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void promptsFromTheThirdLaunchAfterThreeDaysUntilNoThanks() {
        startApp();
        startApp();
        startApp();
        // Three quick launches alone show nothing.
        assertEquals(0, dialogsShown());

        // the app's clock is the real one: move the first launch three days back instead
        SharedPreferences prefs = context().getSharedPreferences("apprater", 0);
        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        prefs.edit().putLong("date_firstlaunch", firstLaunch - Duration.ofDays(3).toMillis()).commit();
        MainActivity activity = startApp();
        assertEquals(1, dialogsShown());
        Dialog prompt = ShadowDialog.getLatestDialog();
        button(prompt.getWindow().getDecorView(), "Rate Odia Books Library").performClick();
        // The activity start Robolectric recorded: the store page for the app's own package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.bridadex.odiabookslibrary"), store.getData());

        // with no app store to open the page, Rate only closes the prompt
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        startApp();
        // Tapping Rate did not stop later prompts, since the next launch prompts again.
        assertEquals(2, dialogsShown());
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rate Odia Books Library").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        startApp();
        assertEquals(3, dialogsShown());
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No, thanks").performClick();
        startApp();
        // After No, thanks, a further launch adds no dialog, so the count stays 3.
        assertEquals(3, dialogsShown());
    }
}
