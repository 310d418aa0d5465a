/*
 * Binds the player and team list screen of a UserPlayerListActivity. It finds two list views,
 * three buttons and a sort checkbox, stores each one in the activity's fields, and gives each a
 * listener built from this binding and the activity. A team-add button gets a listener but is not
 * stored. Every lookup is required, so a missing id or a wrong view type throws during
 * construction, and unbind does nothing.
 */
package pl.valdedor.brain.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import app.brain.listeners.UserPlayerTeamSelectClickListener;
import app.brain.listeners.UserPlayerSortByNameListener;
import app.brain.listeners.UserPlayerTeamAddClickListener;
import app.brain.listeners.UserPlayerRowClickListener;
import app.brain.listeners.UserTeamRowClickListener;
import app.brain.listeners.UserPlayerAddListener;
import app.brain.listeners.UserPlayersResultsListener;

import pl.valdedor.brain.R;

public class UserPlayerListActivity_ViewBinding implements Unbinder {

    /**
     * Constructor.
     *
     * @param target UserPlayerListActivity
     * @param source View
     */
    public UserPlayerListActivity_ViewBinding(final UserPlayerListActivity target, View source) {
        View view;
        // Both list views receive item-click listeners through an AdapterView cast, because
        // setOnItemClickListener is declared on AdapterView; ListView is a subclass, so the cast
        // holds once castView has accepted the view.
        view = Utils.findRequiredView(source, R.id.list_view_players, "field 'lvPlayers' and method 'onPlayerRowClick'");
        target.lvPlayers = Utils.castView(view, R.id.list_view_players, "field 'lvPlayers'", ListView.class);
        ((AdapterView<?>) view).setOnItemClickListener(new UserPlayerRowClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.list_view_teams, "field 'lvTeams' and method 'onTeamRowClick'");
        target.lvTeams = Utils.castView(view, R.id.list_view_teams, "field 'lvTeams'", ListView.class);
        ((AdapterView<?>) view).setOnItemClickListener(new UserTeamRowClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.button_player_add, "field 'btnPlayerAdd' and method 'onButtonPlayerAddClick'");
        target.btnPlayerAdd = Utils.castView(view, R.id.button_player_add, "field 'btnPlayerAdd'", Button.class);
        view.setOnClickListener(new UserPlayerAddListener(this, target));
        view = Utils.findRequiredView(source, R.id.button_players_results, "field 'btnPlayerResults' and method 'onButtonPlayersResultsClick'");
        target.btnPlayerResults = Utils.castView(view, R.id.button_players_results, "field 'btnPlayerResults'", Button.class);
        view.setOnClickListener(new UserPlayersResultsListener(this, target));
        view = Utils.findRequiredView(source, R.id.button_team_select, "field 'btnTeamSelect' and method 'onButtonTeamSelectClick'");
        target.btnTeamSelect = Utils.castView(view, R.id.button_team_select, "field 'btnTeamSelect'", Button.class);
        view.setOnClickListener(new UserPlayerTeamSelectClickListener(this, target));
        // The checkbox reports through CompoundButton's checked-change listener, which fires on
        // every change of the checked state, whether it comes from a tap or from code calling
        // setChecked.
        view = Utils.findRequiredView(source, R.id.check_sort_by_name, "field 'checkSortByName' and method 'onSortByNameCheck'");
        target.checkSortByName = Utils.castView(view, R.id.check_sort_by_name, "field 'checkSortByName'", CheckBox.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new UserPlayerSortByNameListener(this, target));
        // The team-add button is found only to attach its listener; no field receives it, yet the
        // lookup still throws if the id is absent.
        view = Utils.findRequiredView(source, R.id.button_team_add, "method 'onButtonTeamAddClick'");
        view.setOnClickListener(new UserPlayerTeamAddClickListener(this, target));
    }

  @Override
  public void unbind() {
    // The views belong to the activity and go with it: nothing to release.
  }
}
