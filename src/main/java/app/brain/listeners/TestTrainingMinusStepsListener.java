/*
 * Forwards a click on the minus-steps control to the training activity's minusMaxStepsClick, with
 * too-quick repeat clicks dropped by the base class.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.TestTrainingActivityAbstract;
import pl.valdedor.brain.activity.TestTrainingActivityAbstract_ViewBinding;

public class TestTrainingMinusStepsListener extends DebouncingOnClickListener {
  /**
   * Typed as the abstract activity, so any of its subclasses can receive the click.
   */
  public final TestTrainingActivityAbstract trainingActivity;

  public TestTrainingMinusStepsListener(TestTrainingActivityAbstract_ViewBinding viewBinding, TestTrainingActivityAbstract activity) {
    this.trainingActivity = activity;
  }

  @Override
  public void doClick(View view) {
    this.trainingActivity.minusMaxStepsClick();
  }
}
