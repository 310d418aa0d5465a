/*
 * Forwards each checked-state change of the sound switch, with the button and its new state, to
 * the training activity's onSoundSwitch.
 */
package app.brain.listeners;

import android.widget.CompoundButton;

import pl.valdedor.brain.activity.TestTrainingActivityAbstract;
import pl.valdedor.brain.activity.TestTrainingActivityAbstract_ViewBinding;

public class TestTrainingSoundSwitchListener implements CompoundButton.OnCheckedChangeListener {
  public final TestTrainingActivityAbstract trainingActivity;

  public TestTrainingSoundSwitchListener(TestTrainingActivityAbstract_ViewBinding viewBinding, TestTrainingActivityAbstract activity) {
    this.trainingActivity = activity;
  }

  /**
   * Not debounced, so every change is passed on, including one made through setChecked.
   */
  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    this.trainingActivity.onSoundSwitch(compoundButton, isChecked);
  }
}
