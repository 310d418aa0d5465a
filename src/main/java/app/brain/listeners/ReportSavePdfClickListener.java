package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.TestResultsReportActivity;
import pl.valdedor.brain.activity.TestResultsReportActivity_ViewBinding;

/**
 * Overrides doClick(View) to call onSavePdfClicked on the target. The view and the binding argument are
 * ignored.
 */
public class ReportSavePdfClickListener extends DebouncingOnClickListener {

    public final TestResultsReportActivity activity;

    public ReportSavePdfClickListener(TestResultsReportActivity_ViewBinding viewBinding,
                                      TestResultsReportActivity target) {
        activity = target;
    }

    @Override
    public void doClick(View view) {
        activity.onSavePdfClicked();
    }
}
