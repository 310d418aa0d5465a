/*
 * Forwards an item click in the team list to the activity's onTeamRowClick.
 */
package app.brain.listeners;

import android.view.View;
import android.widget.AdapterView;

import pl.valdedor.brain.activity.TestTeamListActivity;
import pl.valdedor.brain.activity.TestTeamListActivity_ViewBinding;

public class TestTeamRowClickListener implements AdapterView.OnItemClickListener {
    public final TestTeamListActivity activity;

    public TestTeamRowClickListener(TestTeamListActivity_ViewBinding viewBinding, TestTeamListActivity activity) {
        this.activity = activity;
    }

    /**
     * The activity receives the adapter view and the zero-based position rather than the clicked
     * row view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onTeamRowClick(parent, position);
    }
}
