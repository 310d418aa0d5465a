/*
 * Pairs an AutoResizeTextView with the RectF that its resizeText fills with each trial size's
 * measured text width and height.
 */
package app.ui.autoresize;

import android.graphics.RectF;

public class TextViewBoundsHolder implements AutoResizeTextView.SizeCallback {

    public final AutoResizeTextView textView;
    public final RectF bounds;

    public TextViewBoundsHolder(AutoResizeTextView textView) {
        this.textView = textView;
        bounds = new RectF();
    }

}
