/*
 * Forwards a list item click to the creator activity's onDifficultyLevelRowClick, passing the list
 * view and the clicked position. The clicked row view, the row id and the constructor's binding
 * argument are not used.
 */
package app.brain.listeners;

import android.view.View;
import android.widget.AdapterView;

import pl.valdedor.brain.activity.BrainTestCreatorActivity;
import pl.valdedor.brain.activity.BrainTestCreatorActivity_ViewBinding;

public class BrainTestDifficultyRowClickListener implements AdapterView.OnItemClickListener {

    public final BrainTestCreatorActivity activity;

    public BrainTestDifficultyRowClickListener(BrainTestCreatorActivity_ViewBinding viewBinding,
                                               BrainTestCreatorActivity target) {
        activity = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onDifficultyLevelRowClick(parent, position);
    }
}
