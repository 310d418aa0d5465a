/*
 * Passes each checked-state change of a compound button to the user player list activity's
 * onSortByNameCheck, with the button and its new state. The constructor's binding argument is not
 * stored.
 */
package app.brain.listeners;

import android.widget.CompoundButton;

import pl.valdedor.brain.activity.UserPlayerListActivity;
import pl.valdedor.brain.activity.UserPlayerListActivity_ViewBinding;

public class UserPlayerSortByNameListener implements CompoundButton.OnCheckedChangeListener {

    public final UserPlayerListActivity activity;

    public UserPlayerSortByNameListener(UserPlayerListActivity_ViewBinding viewBinding,
                                        UserPlayerListActivity target) {
        activity = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.onSortByNameCheck(button, isChecked);
    }
}
