/*
 * Forwards a tapped row to the report activity's onPlayerRowClick, passing only the list view and
 * the position. The row view, the row id and the constructor's binding argument go unused.
 */
package app.brain.listeners;

import android.view.View;
import android.widget.AdapterView;

import pl.valdedor.brain.activity.TestResultsReportActivity;
import pl.valdedor.brain.activity.TestResultsReportActivity_ViewBinding;

public class ReportPlayerRowClickListener implements AdapterView.OnItemClickListener {

    public final TestResultsReportActivity activity;

    public ReportPlayerRowClickListener(TestResultsReportActivity_ViewBinding viewBinding,
                                        TestResultsReportActivity target) {
        activity = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onPlayerRowClick(parent, position);
    }
}
