/*
 * Runs one light test for a single player, using the engine and views inherited from
 * TestTrainingActivityAbstract. It hides the setup controls, starts or resumes a sequence, and on
 * a non-zero result offers to save a ResultRow to the database. The caller receives RESULT_CODE
 * 10, and after a save the intent also carries the player id and result.
 */
package pl.valdedor.brain.activity;

import android.support.v7.app.AlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.data.model.IdList;
import app.data.model.item.ResultRow;
import app.test.preset.SequencePreset;
import app.lighttest.ui.listener.TestListener;
import app.brain.listeners.TestActivityCallbacks;
import app.training.ButtonPanel;
import app.training.TestEvent;

import java.util.ArrayList;

import pl.valdedor.brain.R;

public class TestActivity extends TestTrainingActivityAbstract {
    public static final Integer RESULT_CODE = 10;
    public static final String TAG = TestActivity.class.getSimpleName();
    /**
     * Returned to the caller on every exit path. It is replaced on each start, so extras from an
     * earlier run are not sent back.
     */
    public Intent resultIntent = new Intent();
    public Long playerId = 0L;
    public Long startTime = 0L;
    public Boolean timeValid = true;
    /**
     * Stays null when the activity is opened without extras; a saved row then gets a null teamId.
     */
    public Integer teamId;
    public TestListener testListener = new TestActivityCallbacks(this);

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive it.
        setResult(RESULT_CODE, resultIntent);
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_CODE, resultIntent);
        // onStopButtonClick already calls finish, so the later finish has no further effect beyond
        // the reset.
        onStopButtonClick();
        onResetButtonClick();
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        testEngine.listener = testListener;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String name = extras.getString("PLAYER_FULLNAME", "");
            playerId = extras.getLong("PLAYER_ID", 0);
            startTime = extras.getLong("TEST_START_TIME", 0);
            teamId = extras.getInt("TEAM_ID", 0);
            // The name view is shown only for a non-empty name; the default "" keeps it hidden.
            if (!name.equals("")) {
                playerFullName.setText(name);
                playerFullName.setVisibility(View.VISIBLE);
            }
        }
        llSteps.setVisibility(View.GONE);
        llTimeout.setVisibility(View.GONE);
        llSound.setVisibility(View.GONE);
        llRandom.setVisibility(View.GONE);
        llLoop.setVisibility(View.GONE);
        llList.setVisibility(View.GONE);
        llManual.setVisibility(View.GONE);
        btnReset.setVisibility(View.INVISIBLE);
        btnAddPlayer.setVisibility(View.INVISIBLE);
        scrollResults.setVisibility(View.GONE);
        testViewController = new ButtonPanel(ButtonPanel.DEFAULT_SERIES_ID);
    }

    @Override
    public void onStartButtonClick() {
        testViewController.applyEvent(TestEvent.AfterStart);
        SequencePreset preset = new SequencePreset();
        // a paused sequence is resumed, otherwise a new one is started
        if (testEngine.paused) {
            testEngine.resume();
        } else {
            testEngine.startSequence(preset, 3);
        }
        resultIntent = new Intent();
    }

    @Override
    public void onStopButtonClick() {
        testViewController.applyEvent(TestEvent.AfterStop);
        testEngine.stop();
        // The running flag is cleared by hand as well as by stop, before the engine is cleared and
        // released.
        testEngine.running = false;
        testEngine.clear();
        testEngine.release();
        finish();
    }

    public final void showSaveDialog(final Long result, final ArrayList<Long> roundTimes) {
        // Unboxes result, so it must not be null. A zero result shows no dialog and leaves the
        // activity open.
        if (result == 0) {
            return;
        }
        AlertDialog saveDialog = new AlertDialog.Builder(this).create();
        saveDialog.setIcon(R.drawable.ic_access_time_black_24dp);
        saveDialog.setCancelable(false);
        saveDialog.setTitle(getString(R.string.test_activity_is_valid_time_title));
        String message = getString(R.string.test_activity_is_valid_time_message);
        saveDialog.setMessage(message);
        saveDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.test_activity_save), (dialog, which) -> {
            dialog.dismiss();
            Integer position = teamId;
            Long startTelegramNumber = startTime;
            // The test id is the engine's sequence number truncated to int and widened to long;
            // for example, sequence number 7 gives testId 7L.
            Long finishTelegramNumber = (long) testEngine.sequence.number.intValue();
            IdList resultIdLists = new IdList(result, roundTimes);
            ResultRow row = new ResultRow();
            row.teamId = position;
            row.playerId = playerId;
            row.testId = finishTelegramNumber;
            row.times = resultIdLists;
            row.startTime = startTelegramNumber;
            app.getDatabase().addTestResult(row);
            resultIntent.putExtra("PLAYER_ID", playerId);
            resultIntent.putExtra("PLAYER_RESULT", result);
            // Sets the result again with the now-filled intent, replacing any result set earlier.
            setResult(RESULT_CODE, resultIntent);
            onResetButtonClick();

            finish();
        });
        saveDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.test_activity_dont_save), (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        saveDialog.show();
    }
}
