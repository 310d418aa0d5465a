/*
 * Forwards a click on the timeout minus control to the training activity's minusTimeoutClick.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.TestTrainingActivityAbstract;
import pl.valdedor.brain.activity.TestTrainingActivityAbstract_ViewBinding;

public class TestTrainingMinusTimeoutListener extends DebouncingOnClickListener {
    public final TestTrainingActivityAbstract activity;

    public TestTrainingMinusTimeoutListener(TestTrainingActivityAbstract_ViewBinding viewBinding, TestTrainingActivityAbstract activity) {
        this.activity = activity;
    }

    /**
     * Repeat taps before the debouncing base class re-enables are ignored, so each burst gives one
     * call.
     */
    @Override
    public void doClick(View view) {
        activity.minusTimeoutClick();
    }
}
