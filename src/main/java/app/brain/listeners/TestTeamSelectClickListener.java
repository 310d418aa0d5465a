/*
 * Forwards a click on the team select button to the team list activity.
 */
package app.brain.listeners;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import pl.valdedor.brain.activity.TestTeamListActivity;
import pl.valdedor.brain.activity.TestTeamListActivity_ViewBinding;

public class TestTeamSelectClickListener extends DebouncingOnClickListener {
    public final TestTeamListActivity activity;

    public TestTeamSelectClickListener(TestTeamListActivity_ViewBinding viewBinding, TestTeamListActivity activity) {
        this.activity = activity;
    }

    /**
     * Debounced by the ButterKnife base class, so a rapid double tap calls the activity once.
     */
    @Override
    public void doClick(View view) {
        activity.onButtonTeamSelectClick();
    }
}
