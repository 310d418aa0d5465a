package app.brain.listeners;

import android.view.View;

import c.a.b_2;

import pl.valdedor.brain.activity.TestResultsReportActivity;
import pl.valdedor.brain.activity.TestResultsReportActivity_ViewBinding;

public class TestResultsButtonPlayerAllListener extends b_2 {
    public final TestResultsReportActivity activity;

    public TestResultsButtonPlayerAllListener(TestResultsReportActivity_ViewBinding viewBinding, TestResultsReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(View view) {
        // Delegates to onButtonPlayerAllClicked on the report activity; the passed view plays no
        // part in it.
        activity.onButtonPlayerAllClicked();
    }
}
