/*
 * Forwards a click on the add-next-step control to the creator activity's onAddNextStepClicked.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.BrainTestCreatorActivity;
import pl.valdedor.brain.activity.BrainTestCreatorActivity_ViewBinding;

public class BrainTestAddNextStepListener extends DebouncingOnClickListener {
    public final BrainTestCreatorActivity activity;

    public BrainTestAddNextStepListener(BrainTestCreatorActivity_ViewBinding viewBinding, BrainTestCreatorActivity activity) {
        this.activity = activity;
    }

    /**
     * Debounced by the ButterKnife base class, so two quick taps add one step rather than two.
     */
    @Override
    public void doClick(View view) {
        activity.onAddNextStepClicked();
    }
}
