package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.MainActivity;
import pl.valdedor.brain.activity.MainActivity_ViewBinding;

/**
 * Overrides doClick(View) to call onDifficultyClick on the target. The view and the binding argument are
 * ignored.
 */
public class MainDifficultyClickListener extends DebouncingOnClickListener {

    public final MainActivity activity;

    public MainDifficultyClickListener(MainActivity_ViewBinding viewBinding,
                                       MainActivity target) {
        activity = target;
    }

    @Override
    public void doClick(View view) {
        activity.onDifficultyClick();
    }
}
