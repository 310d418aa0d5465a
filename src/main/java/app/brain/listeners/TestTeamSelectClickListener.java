package app.brain.listeners;

import android.view.View;

import c.a.b_2;

import pl.valdedor.brain.activity.TestTeamListActivity;
import pl.valdedor.brain.activity.TestTeamListActivity_ViewBinding;

public class TestTeamSelectClickListener extends b_2 {
    public final TestTeamListActivity activity;

    public TestTeamSelectClickListener(TestTeamListActivity_ViewBinding viewBinding, TestTeamListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(View view) {
        // Delegates to onButtonTeamSelectClick on the team list activity; the passed view is not
        // used.
        activity.onButtonTeamSelectClick();
    }
}
