/*
 * Passes each change of a compound button's checked state straight to the report activity's
 * onGenerateFolderWithReportsCheck, with the button and its new state. The constructor's binding
 * argument is not kept.
 */
package app.brain.listeners;

import android.widget.CompoundButton;

import pl.valdedor.brain.activity.TestResultsReportActivity;
import pl.valdedor.brain.activity.TestResultsReportActivity_ViewBinding;

public class ReportFolderCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final TestResultsReportActivity activity;

    public ReportFolderCheckListener(TestResultsReportActivity_ViewBinding viewBinding,
                                     TestResultsReportActivity target) {
        activity = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.onGenerateFolderWithReportsCheck(button, isChecked);
    }
}
