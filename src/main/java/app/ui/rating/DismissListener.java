/*
 * Dialog button listener that dismisses the dialog on any button click; its private constructor
 * leaves one shared INSTANCE.
 */
package app.ui.rating;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener INSTANCE = new DismissListener();

    private DismissListener() {
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int buttonId) {
        dialogInterface.dismiss();
    }
}
