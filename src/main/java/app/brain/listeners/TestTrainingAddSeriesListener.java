/*
 * Forwards a click on the add-series control to the training activity's addSeriesButtonClick, with
 * too-quick repeat clicks dropped by the base class.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.TestTrainingActivityAbstract;
import pl.valdedor.brain.activity.TestTrainingActivityAbstract_ViewBinding;

public class TestTrainingAddSeriesListener extends DebouncingOnClickListener {
  /**
   * Typed as the abstract activity, so any of its subclasses can receive the click.
   */
  public final TestTrainingActivityAbstract trainingActivity;

  public TestTrainingAddSeriesListener(TestTrainingActivityAbstract_ViewBinding viewBinding, TestTrainingActivityAbstract activity) {
    this.trainingActivity = activity;
  }

  @Override
  public void doClick(View view) {
    this.trainingActivity.addSeriesButtonClick();
  }
}
