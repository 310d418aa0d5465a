package app.brain.listeners;

import android.view.View;

import c.a.b_2;

import pl.valdedor.brain.activity.MasterActivity;
import pl.valdedor.brain.activity.MasterActivity_ViewBinding;

/**
 * Overrides a(View) to call disconnectDeviceClick on the target. The view and the binding argument
 * are ignored.
 */
public class MasterDisconnectClickListener extends b_2 {

    public final MasterActivity activity;

    public MasterDisconnectClickListener(MasterActivity_ViewBinding viewBinding,
                                         MasterActivity target) {
        activity = target;
    }

    @Override
    public void a(View view) {
        activity.disconnectDeviceClick();
    }
}
