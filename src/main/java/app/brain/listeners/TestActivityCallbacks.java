package app.brain.listeners;

import android.view.View;

import app.lighttest.ui.listener.TestListener;
import app.training.TestEvent;

import java.util.ArrayList;

import pl.valdedor.brain.activity.TestActivity;
import pl.valdedor.brain.activity.TestTrainingActivityAbstract;

public class TestActivityCallbacks implements TestListener {

    public final TestActivity activity;

    public TestActivityCallbacks(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMaxStepsChanged(Integer value) {
        // The last series has the zero-based index RESULT_COUNT - 1. With RESULT_COUNT 5, the
        // event fires at value 4. A null value throws on unboxing.
        int maxSteps = TestTrainingActivityAbstract.RESULT_COUNT - 1;
        activity.btnStart.setVisibility(View.VISIBLE);
        activity.btnNextStep.setVisibility(View.GONE);

        String tag = TestActivity.TAG;
        String logMessage = "onLastSeriesFinished " + value + "==" + maxSteps;

        if (value == maxSteps) {
            activity.testViewController.applyEvent(TestEvent.LastSeriesFinished);
        }
    }

    @Override
    public void onStepChanged(Integer value) {

    }

    @Override
    public void onResultAdded() {
        // The event is handled before the adapter refresh, so its effects are in place when the
        // rows redraw.
        activity.testViewController.applyEvent(TestEvent.AfterNewResult);
        activity.reactionAdapter.notifyDataSetChanged();
        // startSize is captured before posting, and the task runs after the list lays out. With 8
        // results the selection is 3, showing the last five; 5 or fewer gives 0.
        int startSize = activity.testEngine.resultCount;
        activity.lvReactionTime.post(() -> {
            activity.lvReactionTime.setSelection(startSize > 5 ? startSize - 5 : 0);
        });
    }

    @Override
    public void onTestFinished(Long testId, ArrayList<Long> testValues, ArrayList<Long> reactionTimes) {
        activity.testViewController.applyEvent(TestEvent.AfterLastResult);

        // This passes the index of the last value. An empty list gives -1.
        activity.updateResultView(testId, testValues.size() - 1);

        // The save dialog appears only while the time is not valid. onSequenceDone clears that
        // flag.
        if (!activity.timeValid) {
            activity.showSaveDialog(testId, reactionTimes);
        }
    }

    @Override
    public void onSequenceDone() {
        activity.timeValid = false;
    }


}
