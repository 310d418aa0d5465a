/*
 * Pairs an AutoResizeButtonView with its own RectF, created empty, and serves as that view's
 * TextSizer; both references are fixed at construction.
 */
package app.ui.autoresize;

import android.graphics.RectF;

import pl.valdedor.brain.ui.widget.AutoResizeButtonView;

public class ButtonBoundsHolder implements AutoResizeButtonView.TextSizer {
    public final AutoResizeButtonView view;
    public final RectF bounds;

    public ButtonBoundsHolder(AutoResizeButtonView view) {
        this.view = view;
        bounds = new RectF();
    }

}
