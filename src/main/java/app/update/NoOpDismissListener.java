package app.update;

import android.content.DialogInterface;

public final class NoOpDismissListener implements DialogInterface.OnClickListener {

    /**
     * Stateless shared instance; the private constructor keeps callers from creating more.
     */
    public static final NoOpDismissListener INSTANCE = new NoOpDismissListener();

    private NoOpDismissListener() {
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int buttonId) {
        // Nothing to do, the dialog closes by itself
    }
}
