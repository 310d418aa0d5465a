/*
 * Forwards a click on the menu's edit-selected control to the creator menu activity.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity;
import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity_ViewBinding;

public class BrainTestMenuEditSelectedListener extends DebouncingOnClickListener {
    public final BrainTestCreatorMenuActivity activity;

    public BrainTestMenuEditSelectedListener(BrainTestCreatorMenuActivity_ViewBinding viewBinding, BrainTestCreatorMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * Wrapped by ButterKnife's debouncing base, so rapid repeat taps call
     * onEditSelectedTestClicked only once per burst.
     */
    @Override
    public void doClick(View view) {
        activity.onEditSelectedTestClicked();
    }
}
