/*
 * Forwards a click on the creator's accept control to the activity's btnAcceptClick.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.BrainTestCreatorActivity;
import pl.valdedor.brain.activity.BrainTestCreatorActivity_ViewBinding;

public class BrainTestAcceptClickListener extends DebouncingOnClickListener {
    public final BrainTestCreatorActivity activity;

    public BrainTestAcceptClickListener(BrainTestCreatorActivity_ViewBinding viewBinding, BrainTestCreatorActivity activity) {
        this.activity = activity;
    }

    /**
     * ButterKnife's debouncing base drops repeat clicks until it re-enables on the next
     * main-thread post, so a double tap accepts once.
     */
    @Override
    public void doClick(View view) {
        activity.btnAcceptClick();
    }
}
