/*
 * Keeps a launch count, the first-launch time and an opt-out flag in a private preferences file
 * named "apprater". Each appLaunched call updates them and shows a rating dialog once both
 * thresholds are met. The dialog's buttons open the store, dismiss for now, or set the opt-out
 * flag that makes later calls return at once. The settings screen also calls openStore directly.
 */
package com.QuaveVex.DanceSaiyor2.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.QuaveVex.DanceSaiyor2.R;

/**
 * Counts launches and, once enough launches and days have passed, asks the user to rate the app.
 */
public class AppRater {

    /**
     * With these values, the prompt first appears on the fifth launch that is also at least three
     * days after the first.
     */
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    public static void appLaunched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The count includes the current launch, so the fifth call sees 5.
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);
        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch has been recorded yet, so the current time starts the waiting
        // period.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", firstLaunch);
        }
        // apply writes in the background; the check below uses these local values rather than
        // reading the preferences again.
        editor.apply();

        // Example: with the first launch at time T, a fifth launch at T plus 2 days fails the date
        // test, and any launch at or after T plus 259,200,000 ms (3 days) shows the dialog. 24L
        // keeps the product in long arithmetic.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            // The neutral button has a null listener, so it only dismisses; the stored counts
            // stay, and every following launch past the thresholds asks again.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.rate_app)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openStore(context);
                        }
                    })
                    .setNeutralButton(R.string.rate_later, null)
                    .setNegativeButton(R.string.rate_no_thanks, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the prefs captured from the outer call, so the flag lands in
                            // the same file that the next appLaunched reads.
                            prefs.edit().putBoolean("dontshowagain", true).apply();
                        }
                    })
                    .show();
        }
    }

    /** Opens this app's store page, in the web store when no app handles market: links. */
    public static void openStore(Context context) {
        try {
            // The market: URI names this app by its package name.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
