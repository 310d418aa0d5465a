/*
 * Forwards an item click in the results report's date rows to the activity.
 */
package app.brain.listeners;

import android.view.View;
import android.widget.AdapterView;

import pl.valdedor.brain.activity.TestResultsReportActivity;
import pl.valdedor.brain.activity.TestResultsReportActivity_ViewBinding;

public class TestResultsDateRowListener implements AdapterView.OnItemClickListener {
    public final TestResultsReportActivity activity;

    public TestResultsDateRowListener(TestResultsReportActivity_ViewBinding viewBinding, TestResultsReportActivity activity) {
        this.activity = activity;
    }

    /**
     * The parent adapter view is sent with the zero-based position, so the activity can read the
     * clicked row's item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onDateRowClick(parent, position);
    }
}
