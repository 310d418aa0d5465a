package app.brain.listeners;

import android.view.View;

import c.a.b_2;

import pl.valdedor.brain.activity.TestResultsReportActivity;
import pl.valdedor.brain.activity.TestResultsReportActivity_ViewBinding;

/**
 * Overrides a(View) to call onSendPdfClicked on the target. The view and the binding argument are
 * ignored.
 */
public class ReportSendPdfClickListener extends b_2 {

    public final TestResultsReportActivity activity;

    public ReportSendPdfClickListener(TestResultsReportActivity_ViewBinding viewBinding,
                                      TestResultsReportActivity target) {
        activity = target;
    }

    @Override
    public void a(View view) {
        activity.onSendPdfClicked();
    }
}
