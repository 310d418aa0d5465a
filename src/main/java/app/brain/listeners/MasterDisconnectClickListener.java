package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.MasterActivity;
import pl.valdedor.brain.activity.MasterActivity_ViewBinding;

/**
 * Overrides doClick(View) to call disconnectDeviceClick on the target. The view and the binding argument
 * are ignored.
 */
public class MasterDisconnectClickListener extends DebouncingOnClickListener {

    public final MasterActivity activity;

    public MasterDisconnectClickListener(MasterActivity_ViewBinding viewBinding,
                                         MasterActivity target) {
        activity = target;
    }

    @Override
    public void doClick(View view) {
        activity.disconnectDeviceClick();
    }
}
