/*
 * Forwards an item click in the creator's nonrandomized-lights row list to the activity.
 */
package app.brain.listeners;

import android.view.View;
import android.widget.AdapterView;

import pl.valdedor.brain.activity.BrainTestCreatorActivity;
import pl.valdedor.brain.activity.BrainTestCreatorActivity_ViewBinding;

public class BrainTestNonrandomizedLightsRowListener implements AdapterView.OnItemClickListener {
    public final BrainTestCreatorActivity activity;

    public BrainTestNonrandomizedLightsRowListener(BrainTestCreatorActivity_ViewBinding viewBinding, BrainTestCreatorActivity activity) {
        this.activity = activity;
    }

    /**
     * Both the adapter view and the zero-based position are passed, so the activity can read the
     * clicked item from the same adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onCountOfNonrandomizedLightsRowClick(parent, position);
    }
}
