/*
 * Forwards a tapped row to the player list activity's onPlayerRowClick, passing only the list view
 * and the position. The row view, the row id and the constructor's binding argument are unused.
 */
package app.brain.listeners;

import android.view.View;
import android.widget.AdapterView;

import pl.valdedor.brain.activity.TestPlayerListActivity;
import pl.valdedor.brain.activity.TestPlayerListActivity_ViewBinding;

public class TestPlayerRowClickListener implements AdapterView.OnItemClickListener {

    public final TestPlayerListActivity activity;

    public TestPlayerRowClickListener(TestPlayerListActivity_ViewBinding viewBinding,
                                      TestPlayerListActivity target) {
        activity = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onPlayerRowClick(parent, position);
    }
}
