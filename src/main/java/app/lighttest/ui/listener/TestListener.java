/*
 * Callbacks from TestPresenter: step changes, each added result, sequence end and finished-run
 * totals.
 */
package app.lighttest.ui.listener;

import java.util.ArrayList;

public interface TestListener {
  void onTestFinished(Long timeMs, ArrayList<Long> reactionTimes, ArrayList<Long> roundTimes);

  void onSequenceDone();

  void onResultAdded();

  void onStepChanged(Integer index);

  void onMaxStepsChanged(Integer maxSteps);
}
