/*
 * Holds three handlers with the (dialog, id) signature of dialog click callbacks. One opens a
 * website in a browser, one opens a mail chooser with a recipient and subject filled in, and one
 * shows a farewell toast and closes the dialog. Each handler uses the context field, which must be
 * set before any of them runs.
 */
package app.help;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import pl.valdedor.brain.R;

public class HelpDialogs {

    public int clicks = 0;
    public long timestamp = 0;

    public static HelpDialogs instance;

    public Context context;

    public void openWebsite(DialogInterface dialog, int id) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/"));
        context.startActivity(browserIntent);
    }

    public void sendFeedbackEmail(DialogInterface dialog, int id) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@developer.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "I found easter egg in: pl.valdedor.brain");

        try {
            // The chooser lets the user pick a mail app; if no activity can handle it,
            // ActivityNotFoundException is caught and a short toast is shown instead.
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.help_activity_send_mail)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this.context, "No installed mail client :(", Toast.LENGTH_SHORT).show();
        }
    }

    public void dismissWithMessage(DialogInterface dialog, int id) {
        Toast.makeText(this.context, "See you soon :)", Toast.LENGTH_LONG).show();
        // The toast is queued before dismissal, so it still appears after the dialog closes.
        dialog.dismiss();
    }
}
