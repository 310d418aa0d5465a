package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.TestResultsReportActivity;
import pl.valdedor.brain.activity.TestResultsReportActivity_ViewBinding;

/**
 * Overrides doClick(View) to call onSendPdfClicked on the target. The view and the binding argument are
 * ignored.
 */
public class ReportSendPdfClickListener extends DebouncingOnClickListener {

    public final TestResultsReportActivity activity;

    public ReportSendPdfClickListener(TestResultsReportActivity_ViewBinding viewBinding,
                                      TestResultsReportActivity target) {
        activity = target;
    }

    @Override
    public void doClick(View view) {
        activity.onSendPdfClicked();
    }
}
