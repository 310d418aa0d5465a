/*
 * Forwards a click on the menu's edit-test control to the activity's onEditTestClicked.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity;
import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity_ViewBinding;

public class BrainTestMenuEditTestListener extends DebouncingOnClickListener {
    public final BrainTestCreatorMenuActivity activity;

    public BrainTestMenuEditTestListener(BrainTestCreatorMenuActivity_ViewBinding viewBinding, BrainTestCreatorMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * Extra taps before the debouncing base class re-enables are dropped, so a double tap reaches
     * the activity once.
     */
    @Override
    public void doClick(View view) {
        activity.onEditTestClicked();
    }
}
