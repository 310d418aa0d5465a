/*
 * Forwards a click on the menu's delete-selected control to the creator menu activity.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity;
import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity_ViewBinding;

public class BrainTestMenuDeleteSelectedListener extends DebouncingOnClickListener {
    public final BrainTestCreatorMenuActivity activity;

    public BrainTestMenuDeleteSelectedListener(BrainTestCreatorMenuActivity_ViewBinding viewBinding, BrainTestCreatorMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * Debouncing in the ButterKnife base class means a fast double tap triggers one delete call,
     * not two.
     */
    @Override
    public void doClick(View view) {
        activity.onDeleteSelectedTestClicked();
    }
}
