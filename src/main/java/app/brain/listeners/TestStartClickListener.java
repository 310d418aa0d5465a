package app.brain.listeners;

import android.view.View;

import c.a.b_2;

import pl.valdedor.brain.activity.TestActivity;
import pl.valdedor.brain.activity.TestActivity_ViewBinding;

/**
 * Overrides a(View) to call onStartButtonClick on the target. The view is ignored.
 */
public class TestStartClickListener extends b_2 {

    public final TestActivity activity;

    public TestStartClickListener(TestActivity_ViewBinding viewBinding, TestActivity target) {
        activity = target;
    }

    @Override
    public void a(View view) {
        activity.onStartButtonClick();
    }
}
