package shared.util.common.shortcuts;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;

/**
 * Small helpers for log messages and dialogs.
 */
public class Shortcuts {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Logs the exception under tag, with message followed by the exception's own message. */
    public static void logError(Exception e, StringBuilder message, String tag) {
        Log.e(tag, message.append(e.getMessage()).toString(), e);
    }

    /** An empty AlertDialog for the caller to fill with its icon, title, message and buttons. */
    public static AlertDialog newAlertDialog(Context context) {
        return new AlertDialog.Builder(context).create();
    }
}
