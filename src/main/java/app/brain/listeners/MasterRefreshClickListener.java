package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.MasterActivity;
import pl.valdedor.brain.activity.MasterActivity_ViewBinding;

/**
 * Overrides doClick(View) to call deviceRefreshClick on the target. The view and the binding argument
 * are ignored.
 */
public class MasterRefreshClickListener extends DebouncingOnClickListener {

    public final MasterActivity activity;

    public MasterRefreshClickListener(MasterActivity_ViewBinding viewBinding, MasterActivity target) {
        activity = target;
    }

    @Override
    public void doClick(View view) {
        activity.deviceRefreshClick();
    }
}
