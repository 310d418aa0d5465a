/*
 * Passes each change of the show-list switch to the training activity's onShowListSwitch.
 */
package app.brain.listeners;

import android.widget.CompoundButton;

import pl.valdedor.brain.activity.TestTrainingActivityAbstract;
import pl.valdedor.brain.activity.TestTrainingActivityAbstract_ViewBinding;

public class TestTrainingShowListListener implements CompoundButton.OnCheckedChangeListener {
    public final TestTrainingActivityAbstract activity;

    public TestTrainingShowListListener(TestTrainingActivityAbstract_ViewBinding viewBinding, TestTrainingActivityAbstract activity) {
        this.activity = activity;
    }

    /**
     * Runs on every checked-state change, whether from a tap or from setChecked in code, passing
     * the switch and its new value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.onShowListSwitch(buttonView, isChecked);
    }
}
