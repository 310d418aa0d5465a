package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.BrainTestCreatorActivity;
import pl.valdedor.brain.activity.BrainTestCreatorActivity_ViewBinding;

/**
 * Overrides doClick(View) to call soundIdMinusClicked on the target. The view and the binding argument
 * are ignored.
 */
public class BrainTestSoundIdMinusListener extends DebouncingOnClickListener {

    public final BrainTestCreatorActivity activity;

    public BrainTestSoundIdMinusListener(BrainTestCreatorActivity_ViewBinding viewBinding,
                                         BrainTestCreatorActivity target) {
        activity = target;
    }

    @Override
    public void doClick(View view) {
        activity.soundIdMinusClicked();
    }
}
