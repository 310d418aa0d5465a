/*
 * Applies test engine progress to the training screen. A new result advances the view controller,
 * refreshes the reaction list and scrolls it. A max step change shows the start button and, at
 * RESULT_COUNT - 1, marks the last series. When the test finishes, it advances the controller and
 * fills in the result view.
 */
package app.brain.listeners;

import android.view.View;

import app.training.TestEvent;
import app.lighttest.ui.listener.TestListener;

import java.util.ArrayList;

import pl.valdedor.brain.activity.TestTrainingActivityAbstract;

public class TestTrainingSeriesListener implements TestListener {
    public final TestTrainingActivityAbstract activity;

    public TestTrainingSeriesListener(TestTrainingActivityAbstract activity) {
        this.activity = activity;
    }

    @Override
    public void onStepChanged(Integer step) {
    }

    @Override
    public void onResultAdded() {
        activity.testViewController.applyEvent(TestEvent.AfterNewResult);
        activity.reactionAdapter.notifyDataSetChanged();
        // position is taken now, before the list scrolls
        final int resultIndex = activity.testEngine.resultCount;
        // Keeps the newest rows in view: with 8 results it selects row 3, and with 5 or fewer it
        // selects row 0.
        activity.lvReactionTime.post(() -> activity.lvReactionTime.setSelection(resultIndex > 5 ? resultIndex - 5 : 0));
    }

    @Override
    public void onMaxStepsChanged(Integer maxSteps) {
        final int lastSeries = TestTrainingActivityAbstract.RESULT_COUNT - 1;
        activity.btnStart.setVisibility(View.VISIBLE);
        if (maxSteps == lastSeries) {
            activity.testViewController.applyEvent(TestEvent.LastSeriesFinished);
        }
    }

    @Override
    public void onSequenceDone() {

    }

    @Override
    public void onTestFinished(Long time, ArrayList<Long> reactionTimes, ArrayList<Long> roundTimes) {
        activity.testViewController.applyEvent(TestEvent.AfterLastResult);
        // The second argument is the last reaction time's index, so 10 recorded times pass 9.
        activity.updateResultView(time, reactionTimes.size() - 1);
    }
}
