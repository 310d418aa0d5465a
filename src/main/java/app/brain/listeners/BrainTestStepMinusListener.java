package app.brain.listeners;

import android.view.View;

import c.a.b_2;

import pl.valdedor.brain.activity.BrainTestCreatorActivity;
import pl.valdedor.brain.activity.BrainTestCreatorActivity_ViewBinding;

/**
 * Overrides a(View) to call stepMinusClicked on the target. The view and the binding argument are
 * ignored.
 */
public class BrainTestStepMinusListener extends b_2 {

    public final BrainTestCreatorActivity activity;

    public BrainTestStepMinusListener(BrainTestCreatorActivity_ViewBinding viewBinding,
                                      BrainTestCreatorActivity target) {
        activity = target;
    }

    @Override
    public void a(View view) {
        activity.stepMinusClicked();
    }
}
