/*
 * Shows the stored teams and the players of the highlighted team, keeps one team marked as the
 * default in shared preferences, and on confirmation opens the activity whose class name came in
 * the "nextActivity" extra. onCreate binds the views and attaches adapters to the teams and
 * players lists. onStart reloads the teams and makes the stored default match one of them through
 * updateTeamSelection. It then highlights that team through onTeamRowClick, which loads its
 * players. The select button saves the highlighted team and moves on, and EventBus registration in
 * onStart is paired with unregistration in onStop.
 */
package pl.valdedor.brain.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

import app.device.event.BluetoothDisconnectedEvent;
import app.brain.db.BrainDatabase;
import app.adapter.TeamPlayerAdapter;
import app.adapter.UserPlayerAdapter;
import app.model.Choice;
import app.model.LabeledItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

public class TestTeamListActivity extends AppCompatActivity
{

    private final static String TAG = TestTeamListActivity.class.getSimpleName();
    /**
     * Set from the "nextActivity" extra and null when no extras were passed; while null, the
     * select button only saves the team and stays on this screen.
     */
    public Class<?> nextActivityClass;

    public ListView lvTeams;

    public ListView lvPlayers;

    public BrainDatabase teamRepository;

    public App app;

    public UserPlayerAdapter playerAdapter;
    public TeamPlayerAdapter teamAdapter;

    /**
     * The adapters hold these same list objects, so both lists are cleared and refilled in place
     * and the adapters notified, never replaced.
     */
    public List<LabeledItem> players = new ArrayList<>();
    public List<Choice> teams = new ArrayList<>();
    /**
     * Team highlighted in the list; while it is null, onButtonTeamSelectClick returns without
     * doing anything.
     */
    public Choice selectedTeam;

    // toolbar up navigation
    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_team_list);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.toolbar_select_list);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        try {
            Bundle extras = getIntent().getExtras();
            if(extras != null){
                // A name that Class.forName cannot load is caught below and finishes the activity.
                nextActivityClass = Class.forName(extras.getString("nextActivity"));
            }
        }
        catch(ClassNotFoundException e){
            finish();
        }

        app = (App) getApplication();
        playerAdapter = new UserPlayerAdapter(this, players, R.layout.list_user_player_black);
        lvPlayers.setAdapter(playerAdapter);
        teamAdapter = new TeamPlayerAdapter(this, teams);
        lvTeams.setAdapter(teamAdapter);
        teamRepository = app.getDatabase();
    }
    

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with unregister in onStop; EventBus rejects registering the same subscriber
        // twice, so the two calls must stay matched.
        EventBus.getDefault().register(this);
        teamRepository = app.getDatabase();
        // Cleared so a choice made before the activity stopped does not outlive the reload;
        // onTeamRowClick below sets it again when any team exists.
        selectedTeam = null;
        teams.clear();
        teams.addAll(teamRepository.getTeamList());
        // Runs before the adapter refresh so the rows are drawn with the enabled flags it has just
        // set.
        updateTeamSelection();
        teamAdapter.notifyDataSetChanged();
        if (teams.size() > 0)
        {
            // Acts as a tap on the stored default team's row, loading its players;
            // updateTeamSelection has just made that id match a loaded team.
            onTeamRowClick(null, findSelectedTeamIndex());
            lvTeams.smoothScrollToPosition(findSelectedTeamIndex());
        }

    }

    /**
     * Linear search for the team whose value equals the stored default id, falling back to 0 when
     * none matches. Example: values [4, 7, 9] with stored id 7 give 1, and stored id 3 gives 0.
     */
    public final int findSelectedTeamIndex()
    {
        int selectedTeamId = app.getSharedPrefs().getDefaultTeamId();
        int i = 0;
        for(Choice row : teams)
        {
            if(row.value == selectedTeamId)
                return i;
            ++i;
        }
        return 0;
    }

    /**
     * Makes the stored default id match a loaded team and sets each team's enabled flag so at most
     * the matching one is true. With no teams it shows a dialog instead: yes opens
     * UserPlayerListActivity, no finishes this activity, and nothing is marked. With one team,
     * that team becomes the default; with several, a stored id matching none is replaced by the
     * first team's.
     */
    public final void updateTeamSelection()
    {
        if (teams.size() == 0)
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(TestTeamListActivity.this);
            String title = getString(R.string.test_team_list_no_teams_title);
            builder.setTitle(title);

            String message = getString(R.string.test_team_list_no_teams_message);
            builder.setMessage(message);

            builder.setPositiveButton(R.string.yes_lowercase, (dialog, which) -> {
                Intent intent = new Intent(app, UserPlayerListActivity.class);
                startActivity(intent);
            });

            builder.setNegativeButton(R.string.no_lowercase, (dialog, which) -> {
                finish();
            });
            builder.show();
            // Returning here keeps teams.get(0) below from running on an empty list.
            return;
        }
        if (teams.size() == 1)
        {
            // if there's only one record, just select it automatically
            app.getSharedPrefs().setDefaultTeamId(teamRepository.getTeamID(teams.get(0).label));
        }
        // The stored id is written from getTeamID(label) but compared with Choice.value here, so
        // the two must agree for a team to be found.
        int selectedTeamId = app.getSharedPrefs().getDefaultTeamId();
        boolean teamFound = false;
        for (Choice team : teams)
        {
            if (team.value == selectedTeamId)
            {
                team.enabled = true;
                teamFound = true;
            }
            else
            {
                team.enabled = false;
            }
        }
        if (!teamFound)
        {
            // Example: stored id 3 with team values [4, 7] marks nothing in the loop, so the first
            // team's id is saved and its row enabled.
            app.getSharedPrefs().setDefaultTeamId(teamRepository.getTeamID(teams.get(0).label));
            teams.get(0).enabled = true;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDisconnected(BluetoothDisconnectedEvent event)
    {
        AlertDialog alert = new AlertDialog.Builder(TestTeamListActivity.this).create();
        alert.setIcon(R.drawable.ic_bluetooth_black_24dp);
        String message = getString(R.string.device_activity_bluetooth_disconnected_title);
        alert.setTitle(message);
        message = getString(R.string.device_activity_bluetooth_disconnected_message);
        alert.setMessage(message);
        alert.setCancelable(false);
        // The dialog cannot be cancelled, so ok is the only way out; it opens MasterActivity and
        // finishes this screen.
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "ok", (dialog, which) -> {
            Intent intent = new Intent(TestTeamListActivity.this, MasterActivity.class);
            alert.dismiss();
            startActivity(intent);
            finish();
        });
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The status menu is added only when the link reports Bluetooth as available; the icon is
        // green when connected and red otherwise, as read when the menu is created.
        if (!app.getBluetoothLink().bluetoothUnavailable)
        {
            final MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.device_connection_menu, menu);
            final MenuItem deviceStatus = menu.findItem(R.id.btn_master_device_status);
            final int iconId = app.getBluetoothLink().isConnected() ? R.drawable.ic_bluetooth_green_24dp : R.drawable.ic_bluetooth_disabled_red_24dp;
            deviceStatus.setIcon(iconId);
        }
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Saves the highlighted team as the default, refreshes the enabled marks and, when
     * nextActivityClass is set, opens it and finishes this activity so back does not return here.
     */
    public void onButtonTeamSelectClick()
    {
        if (selectedTeam == null)
        {
            return;
        }
        app.getSharedPrefs().setDefaultTeamId(teamRepository.getTeamID(selectedTeam.label));
        updateTeamSelection();
        teamAdapter.notifyDataSetChanged();
        final Class<?> nextActivity = nextActivityClass;
        if (nextActivity != null)
        {
            Intent intent = new Intent(this, nextActivity);
            startActivity(intent);
            finish();
        }
        
    }

    /**
     * parent is unused, which is why onStart can pass null. position must lie within teams.
     * Players are sorted by the stored sort-by-name setting.
     */
    public void onTeamRowClick(AdapterView<?> parent, int position)
    {
        lvTeams.setSelector(R.color.list_selector);
        selectedTeam = teams.get(position);
        players.clear();
        // Refills the same list the player adapter holds, which is why only a notify follows.
        players.addAll(teamRepository.getPlayerList(selectedTeam, app.getSharedPrefs().isSortPlayersByName()));
        playerAdapter.notifyDataSetChanged();
        teamAdapter.notifyDataSetChanged();
    }
}
