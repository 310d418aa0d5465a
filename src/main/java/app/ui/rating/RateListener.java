/*
 * Handles the two choices of the rating prompt. Both methods take the same arguments as
 * DialogInterface.OnClickListener.onClick, so they fit as method references for dialog buttons.
 */
package app.ui.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;

import app.data.prefs.AppSettings;

public class RateListener {

    public static final String TAG = "d";

    public Context context;

    public AppSettings prefs;

    public RateListener(final Context context, final AppSettings prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    public void disableRatingPrompt(final DialogInterface dialog, final int which) {
        // Storing false under APP_BEGGAR_NEED_RATED turns the prompt off; rateApp writes the same
        // value before opening the store.
        prefs.prefs.edit().putBoolean("APP_BEGGAR_NEED_RATED", false).apply();
        dialog.dismiss();
    }

    public void rateApp(final DialogInterface dialog, final int which) {
        prefs.prefs.edit().putBoolean("APP_BEGGAR_NEED_RATED", false).apply();
        try {
            // The market scheme needs a store app; when none can handle it, startActivity throws
            // ActivityNotFoundException and the web page below is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No store app installed, fall back to the web page
            Crashlytics.logException(e);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
        // Reached after either launch attempt, so the dialog closes whichever page opened.
        dialog.dismiss();
    }
}
