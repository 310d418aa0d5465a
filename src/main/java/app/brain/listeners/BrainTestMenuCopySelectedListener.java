/*
 * Forwards a click on the menu's copy-selected control to the creator menu activity.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity;
import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity_ViewBinding;

public class BrainTestMenuCopySelectedListener extends DebouncingOnClickListener {
    public final BrainTestCreatorMenuActivity activity;

    public BrainTestMenuCopySelectedListener(BrainTestCreatorMenuActivity_ViewBinding viewBinding, BrainTestCreatorMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * The ButterKnife debouncing base class suppresses repeat taps until it re-enables, so one
     * quick double tap copies only once.
     */
    @Override
    public void doClick(View view) {
        activity.onCopySelectedTestClicked();
    }
}
