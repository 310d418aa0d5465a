/*
 * Forwards a click on the results report's test button to onButtonTestClicked.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.TestResultsReportActivity;
import pl.valdedor.brain.activity.TestResultsReportActivity_ViewBinding;

public class TestResultsButtonTestListener extends DebouncingOnClickListener {
    public final TestResultsReportActivity activity;

    public TestResultsButtonTestListener(TestResultsReportActivity_ViewBinding viewBinding, TestResultsReportActivity activity) {
        this.activity = activity;
    }

    /**
     * The debouncing base class lets the first tap of a rapid burst through and ignores the rest.
     */
    @Override
    public void doClick(View view) {
        activity.onButtonTestClicked();
    }
}
