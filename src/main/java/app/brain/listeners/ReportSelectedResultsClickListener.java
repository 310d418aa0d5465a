package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.TestResultsReportActivity;
import pl.valdedor.brain.activity.TestResultsReportActivity_ViewBinding;

/**
 * Overrides doClick(View) to call onButtonSelectedResultsClicked on the target. The view and the binding
 * argument are ignored.
 */
public class ReportSelectedResultsClickListener extends DebouncingOnClickListener {

    public final TestResultsReportActivity activity;

    public ReportSelectedResultsClickListener(TestResultsReportActivity_ViewBinding viewBinding,
                                              TestResultsReportActivity target) {
        activity = target;
    }

    @Override
    public void doClick(View view) {
        activity.onButtonSelectedResultsClicked();
    }
}
