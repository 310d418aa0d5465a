package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.UserPlayerListActivity;
import pl.valdedor.brain.activity.UserPlayerListActivity_ViewBinding;

/**
 * Overrides doClick(View) to call onButtonTeamAddClick on the target. The view and the binding argument
 * are ignored.
 */
public class UserPlayerTeamAddClickListener extends DebouncingOnClickListener {

    public final UserPlayerListActivity activity;

    public UserPlayerTeamAddClickListener(UserPlayerListActivity_ViewBinding viewBinding,
                                          UserPlayerListActivity target) {
        activity = target;
    }

    @Override
    public void doClick(View view) {
        activity.onButtonTeamAddClick();
    }
}
