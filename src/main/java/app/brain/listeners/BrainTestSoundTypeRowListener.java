package app.brain.listeners;

import android.view.View;
import android.widget.AdapterView;

import pl.valdedor.brain.activity.BrainTestCreatorActivity;
import pl.valdedor.brain.activity.BrainTestCreatorActivity_ViewBinding;

public class BrainTestSoundTypeRowListener implements AdapterView.OnItemClickListener {
    public final BrainTestCreatorActivity activity;

    public BrainTestSoundTypeRowListener(BrainTestCreatorActivity_ViewBinding viewBinding, BrainTestCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the list and the tapped position reach onSoundTypeRowClick; the row view and row id
        // are not forwarded.
        activity.onSoundTypeRowClick(adapterView, i);
    }
}
