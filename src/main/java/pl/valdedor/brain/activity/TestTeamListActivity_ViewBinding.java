/*
 * Binds TestTeamListActivity's views: it looks up the players and teams lists by id and sends team
 * row taps and select button clicks to listeners built from this binding and the activity.
 */
package pl.valdedor.brain.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import app.brain.listeners.TestTeamRowClickListener;
import app.brain.listeners.TestTeamSelectClickListener;

import pl.valdedor.brain.R;

public class TestTeamListActivity_ViewBinding implements Unbinder
{
    public TestTeamListActivity_ViewBinding(TestTeamListActivity target, View source)
    {
        target.lvPlayers = Utils.findRequiredViewAsType(source, R.id.list_view_players, "field 'lvPlayers'", ListView.class);
        // Lookups fail when the layout lacks the id; the text names the field and method for that
        // error.
        View view = Utils.findRequiredView(source, R.id.list_view_teams, "field 'lvTeams' and method 'onTeamRowClick'");
        target.lvTeams = Utils.castView(view, R.id.list_view_teams, "field 'lvTeams'", ListView.class);
        ((AdapterView<?>) view).setOnItemClickListener(new TestTeamRowClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.button_team_select, "method 'onButtonTeamSelectClick'");
        view.setOnClickListener(new TestTeamSelectClickListener(this, target));
    }

    /**
     * Does nothing, so listeners stay attached and the activity's view fields stay set.
     */
    @Override
    public void unbind()
    {
    }
}
