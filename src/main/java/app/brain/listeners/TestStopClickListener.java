package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.TestActivity;
import pl.valdedor.brain.activity.TestActivity_ViewBinding;

/**
 * Overrides doClick(View) to call onStopButtonClick on the target. The view is ignored.
 */
public class TestStopClickListener extends DebouncingOnClickListener {

    public final TestActivity activity;

    public TestStopClickListener(TestActivity_ViewBinding viewBinding, TestActivity target) {
        activity = target;
    }

    @Override
    public void doClick(View view) {
        activity.onStopButtonClick();
    }
}
