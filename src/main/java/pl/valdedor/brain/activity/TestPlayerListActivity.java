/*
 * Lists the default team's players for a timed test session and records each player's result.
 * onCreate stamps testStartTime, loads players into the list the adapter reads, and warns when the
 * team is empty. A row click starts TestActivity for a result. onActivityResult writes the
 * returned time into the row and stores a TestResultItem tagged with testStartTime, first clearing
 * results from an earlier session. Back or Up asks to end the session and opens
 * TestResultsLatestActivity. Between onStart and onStop the screen listens on EventBus for
 * Bluetooth disconnects.
 */
package pl.valdedor.brain.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import app.device.event.BluetoothDisconnectedEvent;
import app.adapter.TestPlayerAdapter;
import app.model.Choice;
import app.model.LabeledItem;
import app.core.brain.util.data.DataSet;
import app.time.TimeFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;
import pl.valdedor.brain.data.local.objectbox.TestResultItem;

public class TestPlayerListActivity extends AppCompatActivity {
    public static final String TAG = TestPlayerListActivity.class.getSimpleName();
    /**
     * Shared with playerListAdapter and changed in place, never replaced, so the adapter keeps
     * seeing the same list.
     */
    public List<LabeledItem> players = new ArrayList<>();
    public TestPlayerAdapter playerListAdapter;
    @BindView(R.id.list_view_players)
    public ListView                  lvPlayers;
    public Integer teamId;
    /**
     * Session key in ms, set once per instance. It is sent to TestActivity, saved in each
     * TestResultItem, and compared in onActivityResult to spot older results.
     */
    public Long    testStartTime;
    public boolean reloadPlayers = true;
    public App     app;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();

        testStartTime = System.currentTimeMillis();

        setContentView(R.layout.activity_test_player_list);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.toolbar_select_player);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        playerListAdapter = new TestPlayerAdapter(this, players);
        lvPlayers.setAdapter(playerListAdapter);

        teamId = app.getSharedPrefs().getDefaultTeamId();
        // reloadPlayers starts true and is only read here, so every new instance loads the list
        // from the database.
        if (reloadPlayers) {
            List<LabeledItem> teamPlayers = app.getDatabase()
                    .getPlayerList(new Choice(teamId), app.getSharedPrefs().isSortPlayersByName());
            // clear and addAll keep the adapter's list instance, and notifyDataSetChanged redraws
            // the rows.
            players.clear();
            players.addAll(teamPlayers);
            playerListAdapter.notifyDataSetChanged();
            // An empty team gets a dialog. The positive button opens UserPlayerListActivity; the
            // negative one opens TestTeamListActivity with this class as nextActivity. Both finish
            // this screen.
            if (teamPlayers.size() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.test_player_list_no_players_title));
                builder.setMessage(getString(R.string.test_player_list_no_players_message));
                builder.setPositiveButton(R.string.yes_lowercase, (dialog, which) -> {
                    reloadPlayers = true;
                    startActivity(new Intent(app, UserPlayerListActivity.class));
                    finish();
                });
                builder.setNegativeButton(R.string.change_default_player_list, (dialog, which) -> {
                    reloadPlayers = true;

                    Intent changeTeamPicker = new Intent(app, TestTeamListActivity.class);
                    changeTeamPicker.putExtra("nextActivity",
                            TestPlayerListActivity.class.getName());
                    startActivity(changeTeamPicker);

                    finish();
                });
                builder.show();
            }
            reloadPlayers = false;
        }
        // Without premium, do not allow screenshots
        boolean isPremium = new DataSet(app.getSharedPrefs()).premiumStatus.isActive();
        String premiumTag = DataSet.TAG;
        String premiumMessage = "isPremium: " + isPremium;
        if (!isPremium) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Rebuilt after each invalidateOptionsMenu call: a red icon while the link is down, a green
     * one when connected, and no device menu when Bluetooth is unavailable.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        if (!app.getBluetoothLink().bluetoothUnavailable) {
            getMenuInflater().inflate(R.menu.device_connection_menu, menu);
            int connectedStatus = R.drawable.ic_bluetooth_disabled_red_24dp;
            if (app.getBluetoothLink().isConnected()) {
                connectedStatus = R.drawable.ic_bluetooth_green_24dp;
            }
            MenuItem deviceConnection = menu.findItem(R.id.btn_master_device_status);
            deviceConnection.setIcon(connectedStatus);
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning false stops the default Up action; leaving is decided by the dialog's buttons.
        showTestEndedDialog();
        return false;
    }

    @Override public void onBackPressed() {
        showTestEndedDialog();
    }

    /**
     * Not cancelable, so only the buttons close it: yes ends the session and opens the results
     * screen, no just dismisses and keeps the list.
     */
    public final void showTestEndedDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setIcon(R.drawable.ic_timer_off_black_24dp);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.test_activity_alert_test_ended_title));
        alertDialog.setMessage(getString(R.string.test_activity_alert_test_ended_message));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                this.getString(R.string.yes_lowercase),
                (dialog, which) -> {
                    alertDialog.dismiss();
                    // The session ends: its results are shown by the latest-results screen.
                    startActivity(new Intent(this, TestResultsLatestActivity.class));
                    finish();
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.no_lowercase),
                (dialog, which) -> alertDialog.dismiss());

        alertDialog.show();
    }

    @Override public void onResume() {
        super.onResume();
        // Refreshes the Bluetooth icon, which may have changed while another screen was shown.
        invalidateOptionsMenu();
    }

    @Override public void onStart() {
        super.onStart();
        // Registered only while started and unregistered in onStop, so disconnect events reach
        // this screen only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TestActivity.RESULT_CODE is the request code passed in onPlayerRowClick. resultCode is
        // not checked, only that data came back.
        if (TestActivity.RESULT_CODE.equals(requestCode) && data != null) {

            // Find the first stored result; if it belongs to an earlier test,
            // purge ALL TestResultItems from the box.
            Box<TestResultItem> resultsBox = app.getBoxStore()
                    .boxFor(TestResultItem.class);
            // Only this one stored item is compared with the session stamp.
            TestResultItem lastTestResultItem = resultsBox.query().build().findFirst();
            // Example: a stored item started at 1000 while this session started at 5000, so the
            // box is emptied before the new result is added and then holds only this session's
            // results.
            if (lastTestResultItem != null &&
                    !testStartTime.equals(lastTestResultItem.getStartTime())) {
                resultsBox.removeAll();
            }

            // Missing extras default to 0; a player id of 0 skips the row update and the save.
            Long playerId = data.getLongExtra("PLAYER_ID", 0L);
            Long testTime = data.getLongExtra("PLAYER_RESULT", 0L);

            if (playerId != 0) {
                for (LabeledItem player : players) {

                    if (player.id.equals(playerId)) {

                        // subtitle shows the latest time, whether or not it beats the best.
                        player.subtitle = TimeFormatter.formatTime(testTime);

                        // parentId holds the player's best (lowest) time in this list, with null
                        // meaning none yet. Example: with a best of 12000, a new 11500 replaces it
                        // and the title, while a new 12500 leaves both.
                        Long bestTime = player.parentId;
                        if (bestTime == null || bestTime > testTime) {
                            player.parentId = testTime;
                            player.title = TimeFormatter.formatTime(testTime);
                        }

                        // Id 0 marks a new object, so ObjectBox assigns an id on put.
                        TestResultItem testResultItem = new TestResultItem(
                                0L, playerId, player.label, player.prefix,
                                testStartTime, testTime
                                                                          );
                        resultsBox.put(testResultItem);
                    }
                }
                // One redraw after the loop covers every changed row.
                playerListAdapter.notifyDataSetChanged();
            }
            reloadPlayers = false;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPlayerRowClick(AdapterView<?> parent, int position) {

        // position indexes players directly, which matches the rows because the adapter was built
        // on the same list.
        LabeledItem clickedPlayer = players.get(position);
        Intent startTestTimer = new Intent(getApplicationContext(),
                TestActivity.class);
        startTestTimer.putExtra("PLAYER_FULLNAME", clickedPlayer.toDisplayString());
        startTestTimer.putExtra("TEAM_ID", teamId);
        startTestTimer.putExtra("PLAYER_ID", clickedPlayer.id);
        startTestTimer.putExtra("TEST_START_TIME", testStartTime);

        // The result returns to onActivityResult with this same request code.
        startActivityForResult(startTestTimer, TestActivity.RESULT_CODE);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDisconnected(BluetoothDisconnectedEvent event) {
        invalidateOptionsMenu();
        AlertDialog disconnectAlertDialog = new AlertDialog.Builder(this).create();
        disconnectAlertDialog.setIcon(R.drawable.ic_bluetooth_black_24dp);
        disconnectAlertDialog.setTitle(getString(R.string.device_activity_bluetooth_disconnected_title));
        disconnectAlertDialog.setMessage(getString(R.string.device_activity_bluetooth_disconnected_message));
        disconnectAlertDialog.setCancelable(false);
        disconnectAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ok", (dialog, which) -> {
            Intent intent = new Intent(this, MasterActivity.class);
            disconnectAlertDialog.dismiss();
            startActivity(intent);
            finish();
        });
        disconnectAlertDialog.show();
    }
}
