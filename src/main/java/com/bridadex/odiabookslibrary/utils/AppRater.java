/*
 * Decides when to ask the user to rate the app and shows that prompt. app_launched counts calls
 * and records the first-call time in the "apprater" preferences. Once at least
 * LAUNCHES_UNTIL_PROMPT launches and DAYS_UNTIL_PROMPT days have passed, it hands its open editor
 * to showRateDialog and applies that editor afterwards. The dialog is built in code with rate,
 * later and no-thanks buttons, and only no-thanks stores the flag that stops all future prompts.
 */
package com.bridadex.odiabookslibrary.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridadex.odiabookslibrary.R;

public class AppRater {
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 3;

    public static void app_launched(Context mContext) {

        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        // The count rises on every call that the flag does not stop, so the first call stores 1
        // and the third reaches the threshold.
        editor.putLong("launch_count", launch_count);
        // Get date of first launch
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 is getLong's default when nothing is stored, so the first call stamps the current time
        // and later calls keep that value.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // Three days is 3*24*60*60*1000 = 259,200,000 ms, which stays within int range. With
            // the first launch at time T, a third launch at T plus one day shows nothing, while a
            // fourth launch at T plus three days prompts.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }
        // Dialog.show does not block, so this runs right away and saves the counters whatever the
        // user taps later.
        editor.apply();
    }

    private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle(String.format(mContext.getString(R.string.rate_app_title), mContext.getString(R.string.app_name)));
        FrameLayout fl = new FrameLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // xdpi divided by 160 turns 10 into a pixel size; on a 320 xdpi screen scale is 2.0 and
        // margins is 20 px, which is reused for the frame padding and for the gap below the first
        // two buttons.
        float scale = mContext.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        int margins = Math.round(10 * scale);
        params.setMargins(margins, margins, margins, margins);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        buttonsParams.setMargins(0, 0, 0, margins);
        fl.setLayoutParams(params);
        fl.setPadding(margins, margins, margins, margins);
        LinearLayout llCustom = new LinearLayout(mContext);
        llCustom.setLayoutParams(params);
        llCustom.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(mContext);
        message.setText(mContext.getString(R.string.rate_app_message));
        message.setTextColor(mContext.getColor(R.color.colorPrimary));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setPadding(4, 0, 4, 10);
        llCustom.addView(message);
        Button rateButton = new Button(mContext);
        rateButton.setLayoutParams(buttonsParams);
        rateButton.setBackground(mContext.getDrawable(R.drawable.action_normal_button));
        rateButton.setText(String.format(mContext.getString(R.string.rate_app_title),mContext.getString(R.string.app_name)));
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Open the app's store page
                String playstoreURL = "market://details?id=" + mContext.getPackageName();
                try {
                    // A market: URI opens the store listing for this package; the catch below
                    // covers devices with no app that handles it.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playstoreURL)));
                } catch (ActivityNotFoundException e) {
                    // No app store is installed to open the page, so the prompt only closes.
                }
                dialog.dismiss();
            }
        });
        llCustom.addView(rateButton);

        Button remindLaterButton = new Button(mContext);
        remindLaterButton.setLayoutParams(buttonsParams);
        remindLaterButton.setBackground(mContext.getDrawable(R.drawable.action_normal_button));
        remindLaterButton.setText(R.string.remind_later_text);
        remindLaterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Later only closes the dialog and does not reset the counters, so the prompt
                // returns on the next launch that still meets both thresholds.
                dialog.dismiss();
            }
        });
        llCustom.addView(remindLaterButton);

        Button noThanksButton = new Button(mContext);
        noThanksButton.setBackground(mContext.getDrawable(R.drawable.action_normal_button));
        noThanksButton.setText(R.string.no_thanks_text);
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // editor is the one passed in by app_launched; commit writes the flag together
                // with any changes still pending in it, and the flag makes app_launched return
                // early from then on.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        llCustom.addView(noThanksButton);
        fl.addView(llCustom);
        dialog.setContentView(fl);
        dialog.show();
    }
}
