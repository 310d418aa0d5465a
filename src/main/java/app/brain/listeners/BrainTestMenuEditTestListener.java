package app.brain.listeners;

import android.view.View;

import c.a.b_2;

import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity;
import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity_ViewBinding;

public class BrainTestMenuEditTestListener extends b_2 {
    public final BrainTestCreatorMenuActivity activity;

    public BrainTestMenuEditTestListener(BrainTestCreatorMenuActivity_ViewBinding viewBinding, BrainTestCreatorMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(View view) {
        // Delegates to onEditTestClicked on the menu activity; the passed view plays no part in
        // it.
        activity.onEditTestClicked();
    }
}
