/*
 * Shows the teams and players stored in the app database and lets the user add or remove them,
 * clear their results, choose a default team, and move data in and out as semicolon-separated
 * text. The team and player lists are held in two lists that the list adapters wrap, so each
 * reload clears and refills them in place and then notifies the adapter. The options menu opens a
 * dialog that either exports results to a file or starts a file pick with request code 123
 * (players) or 124 (results). onActivityResult reads the picked file and writes its rows through
 * DbWriter and BrainDatabase. selectedTeam gates the player and results buttons; it is set by a
 * team row click and cleared by resetSelection, while the default team id lives in shared
 * preferences.
 */
package pl.valdedor.brain.activity;

import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;
import app.device.event.BluetoothDisconnectedEvent;
import app.device.light.LightEntry;
import app.brain.db.BrainDatabase;
import app.brain.db.DbSchema;
import app.brain.db.DbWriter;
import app.data.model.IdList;
import app.data.model.IntRef;
import app.data.model.IntValue;
import app.data.model.LabelSetRef;
import app.data.model.LongRef;
import app.data.model.LongValue;
import app.data.model.StringRef;
import app.data.model.item.LabelSet;
import app.data.model.item.ResultRow;
import app.data.entity.MatchRecord;
import app.brain.listeners.UserPlayerBirthdateWatcher;
import app.adapter.EditableTeamPlayerAdapter;
import app.adapter.UserPlayerAdapter;
import app.model.LabeledItem;
import app.model.Choice;
import app.json.JsonFileWriter;

/**
 * Receives BluetoothDisconnectedEvent through EventBus only while registered, which is between
 * onStart and onStop.
 */
public class UserPlayerListActivity extends AppCompatActivity {

    public static final String TAG = "UserPlayerListActivity";

    /**
     * ButterKnife fills these view fields in onCreate, so no method that touches them may run
     * before ButterKnife.bind.
     */
    @BindView(R.id.list_view_players) public ListView lvPlayers;
    @BindView(R.id.button_player_add) public Button btnPlayerAdd;
    @BindView(R.id.button_players_results) public Button btnPlayerResults;
    @BindView(R.id.list_view_teams) public ListView lvTeams;
    @BindView(R.id.button_team_select) public Button btnTeamSelect;
    @BindView(R.id.check_sort_by_name) public CheckBox checkSortByName;

    public App app;
    public BrainDatabase database;
    public UserPlayerAdapter playerAdapter;
    public EditableTeamPlayerAdapter teamAdapter;
    /**
     * The same list object is handed to playerAdapter in onCreate. refreshPlayers clears and
     * refills it rather than replacing it, so the adapter keeps pointing at current data.
     */
    public List<LabeledItem> players = new ArrayList();
    /**
     * Shared with teamAdapter in the same way. updateSelectedTeam sets each Choice's enabled flag
     * to mark the default team among these rows.
     */
    public List<Choice> teams = new ArrayList();
    /**
     * Null until a team row is clicked and again after resetSelection. Adding a player and opening
     * results both refuse to run while it is null.
     */
    public Choice selectedTeam;
    /**
     * Reassigned each time the team dialog is built; the add button's listener reads this field,
     * so it always sees the input of the latest dialog.
     */
    public EditText teamNameInput;
    /**
     * These three inputs are rebound every time the player dialog opens and are read by that
     * dialog's add button listener.
     */
    public EditText firstNameInput;
    public EditText lastNameInput;
    public EditText birthdateInput;
    /**
     * Built once with this activity and attached to the birthdate input of every player dialog
     * that onButtonPlayerAddClick creates.
     */
    public TextWatcher birthdateWatcher = new UserPlayerBirthdateWatcher(this);

    /**
     * Handles the result of openFilePicker. Each failure to get readable text shows
     * showFileProblemAlert with the same request code, so its retry reopens the matching import.
     * Parsed rows go to the player branch (123) or the results branch (124), and one summary alert
     * reports the outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 123 comes from "import players" and 124 from "import results" in
        // showImportExportOptions. RESULT_OK is the result code of a completed pick. Cancelled
        // picks and other codes return silently with no alert.
        if ((requestCode != 123 && requestCode != 124) || resultCode != RESULT_OK) {
            return;
        }

        // A missing intent, URI or path all lead to the same retry alert rather than a crash
        // further down.
        if (data == null) {
            showFileProblemAlert(requestCode);
            return;
        }

        if (data.getData() == null) {
            showFileProblemAlert(requestCode);
            return;
        }

        String path = data.getData().getPath();

        if (path == null) {
            showFileProblemAlert(requestCode);
            return;
        }

        // Only the last path segment is used below, to see whether the picked name carries an
        // extension at all.
        String[] tokens = path.split(File.separator);

        // Names ending in .csv or .txt pass, and so does a last segment with no dot. For example
        // "players.csv" and "players" are read, while "players.xlsx" is rejected.
        if (!path.endsWith(".csv") && !path.endsWith(".txt")) {
            if ((tokens[tokens.length - 1]).contains(".")) {
                showFileProblemAlert(requestCode);
                return;
            }
        }

        // read the whole picked file as UTF-8 text
        Uri fileUri = data.getData();
        String fileContent = null;
        if (fileUri.getPath() != null) {
            try {
                StringBuilder buffer = new StringBuilder();
                // openInputStream throws FileNotFoundException when the URI cannot be opened; that
                // is caught below and leaves fileContent null.
                InputStream stream = this.app.getContentResolver().openInputStream(fileUri);
                InputStreamReader streamReader = new InputStreamReader(stream, StandardCharsets.UTF_8);
                // Closing the BufferedReader also closes the InputStreamReader and the stream
                // under it. Characters are appended one at a time until read returns -1.
                try (BufferedReader reader = new BufferedReader(streamReader)) {
                    int read;
                    while ((read = reader.read()) > -1) {
                        buffer.append((char) read);
                    }
                    // Assigned only after the whole stream has been read, so an IOException part
                    // way through leaves fileContent null and leads to the retry alert.
                    fileContent = buffer.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (fileContent == null) {
            showFileProblemAlert(requestCode);
            return;
        }

        // One DbWriter serves every row of either import for its team, player and date helpers.
        DbWriter dbWriter = new DbWriter(this.app);

        // Player rows have six cells. Cell 0 is not read, cells 1 and 2 form the team name, cell 3
        // is the last name, cell 4 the first name and cell 5 the birthdate.
        if (requestCode == 123) {

            ArrayList<Integer> errorList = new ArrayList();

            // A file with no semicolon at all is taken as comma-separated. For example
            // "1,5,A,Smith,Ann,2005-07-14" becomes "1;5;A;Smith;Ann;2005-07-14".
            if (!fileContent.contains(";")) {
                fileContent = fileContent.replace(",", ";");
            }

            // Splitting on "\n" alone leaves a "\r" at the end of Windows lines; the trim on each
            // cell removes it.
            String[] rows = fileContent.split("\n");

            // Fewer than two lines means nothing beyond the first line. The 0 put in the list is a
            // marker the summary below tells apart from real rows, which are numbered from 1.
            if (rows.length < 2) {
                errorList.add(0);
            } else {
                // Row 0, the first line of the file, is always skipped as the header.
                for (int i = 1; i < rows.length; i++) {

                    // String.split drops trailing empty strings, so a space is added after each
                    // separator to keep empty cells counted. For example "a;b;;" splits into 2
                    // cells, but "a; b; ; " splits into 4, and each cell is trimmed later.
                    rows[i] = rows[i].replaceAll(";", "; ");
                    String[] columns = rows[i].split(";");

                    // Any cell count other than six marks the row as failed by its index.
                    if (columns.length != 6) {
                        errorList.add(i);
                    } else {
                        // Rows that isHeaderRow accepts are skipped without being counted as
                        // errors.
                        if (dbWriter.isHeaderRow(columns)) {
                            // this row is the headers row - skipping it
                        } else {
                            // Cells "5" and "A" give team "5 A". When cell 2 is empty the first
                            // result is "5 " and the second trim turns it into "5".
                            String teamName = columns[1].trim() + " " + columns[2].trim();
                            teamName = teamName.trim();
                            // Over-long values are cut, not rejected: 50 characters for the team,
                            // 10 for the first name, 15 for the last name. The same truncated team
                            // name is passed to both addTeam and addPlayer, so the player is
                            // attached to the team just ensured.
                            if (teamName.length() > 50) {
                                teamName = teamName.substring(0, 50);
                            }
                            // The team is ensured before the player, and a false return fails the
                            // row without trying the player.
                            if (!dbWriter.addTeam(teamName)) {
                                errorList.add(i);
                            } else {
                                String firstName = columns[4].trim();
                                if (firstName.length() > 10) {
                                    firstName = firstName.substring(0, 10);
                                }
                                // The last name is read from the cell before the first name; both
                                // are trimmed before their length limits apply.
                                String lastName = columns[3].trim();
                                if (lastName.length() > 15) {
                                    lastName = lastName.substring(0, 15);
                                }
                                // The birthdate cell goes through convertBirthdayDate before it is
                                // stored, and the player is looked up later by that converted
                                // value.
                                String birthdate = dbWriter.convertBirthdayDate(columns[5].trim());
                                if (!dbWriter.addPlayer(teamName, firstName, lastName, birthdate)) {
                                    errorList.add(i);
                                }
                            }
                        }
                    }
                }
            }

            // No failed rows gives the finished alert. The lone 0 marker gives the empty-file
            // alert and keeps the current selection. Anything else lists the failed rows, and both
            // the success and partial cases reset the selection so the lists show the new data.
            if (errorList.size() == 0) {
                showAlert(R.drawable.ic_person_black_24dp, R.string.loading_players_finished_title, R.string.loading_players_finished_message);
                resetSelection();
            } else if (errorList.size() == 1 && errorList.get(0) == 0) {
                showAlert(R.drawable.ic_close_black_24dp, R.string.loading_players_empty_alert_title, R.string.loading_players_empty_alert_message);
            } else {
                // The file line numbers are shown, so the index of the second line appears as 2.
                String rowNumbers = formatRowNumbers(errorList);
                showAlert(R.drawable.ic_close_black_24dp, getString(R.string.loading_players_problem_alert_title), getString(R.string.loading_players_problem_alert_message, rowNumbers));
                resetSelection();
            }

        } else if (requestCode == 124) {

            // Results rows go through the same separator fallback, split and empty-cell padding as
            // the player import, but each row also needs a team, a player, a matching test, dates
            // and step times before anything is inserted.
            ArrayList<Integer> errorList = new ArrayList();

            if (!fileContent.contains(";")) {
                fileContent = fileContent.replace(",", ";");
            }

            String[] rows = fileContent.split("\n");

            if (rows.length < 2) {
                errorList.add(0);
            } else {
                for (int i = 1; i < rows.length; i++) {

                    rows[i] = rows[i].replaceAll(";", "; ");
                    String[] columns = rows[i].split(";");

                    // Each results row must have exactly 74 cells after splitting; any other count
                    // fails the row.
                    if (columns.length != 74) {
                        errorList.add(i);
                        continue;
                    }

                    if (dbWriter.isHeaderRow(columns)) {
                        // this row is the headers row - skipping it
                        continue;
                    }

                    // Here the team name is the single cell 1, unlike the two-cell name of the
                    // player import.
                    String teamName = columns[1].trim();
                    if (teamName.length() > 50) {
                        teamName = teamName.substring(0, 50);
                    }

                    // As in the player import, the team and then the player are added first, so a
                    // result row can bring in a team and player that were not yet stored.
                    if (!dbWriter.addTeam(teamName)) {
                        errorList.add(i);
                        continue;
                    }

                    // Cells 5, 6 and 7 hold last name, first name and birthdate, matching the
                    // player cells that exportResults writes.
                    String firstName = columns[6].trim();
                    if (firstName.length() > 10) {
                        firstName = firstName.substring(0, 10);
                    }
                    String lastName = columns[5].trim();
                    if (lastName.length() > 15) {
                        lastName = lastName.substring(0, 15);
                    }
                    String birthdate = dbWriter.convertBirthdayDate(columns[7].trim());
                    if (!dbWriter.addPlayer(teamName, firstName, lastName, birthdate)) {
                        errorList.add(i);
                        continue;
                    }

                    // A team id of 0 is treated below as "not found" and fails the row.
                    int teamId = dbWriter.app.getDatabase().getTeamID(teamName);

                    // look up the id of the player matching the row
                    BrainDatabase playerDatabase = dbWriter.app.getDatabase();
                    // The readable handle is stored on the shared BrainDatabase object, and the
                    // raw query below runs through that field.
                    playerDatabase.db = playerDatabase.getReadableDatabase();
                    int playerTeamId = playerDatabase.getTeamID(teamName);
                    int foundPlayerId = 0;
                    try {
                        // The team id is placed into the SQL text, while first name, last name and
                        // the converted birthdate are passed as bound arguments.
                        Cursor cursor = playerDatabase.db.rawQuery("SELECT * FROM PLAYERS WHERE "
                                + DbSchema.playerColumns[0] + "==" + playerTeamId
                                + " AND " + DbSchema.playerColumns[1] + "==?"
                                + " AND " + DbSchema.playerColumns[2] + "==?"
                                + " AND " + DbSchema.playerColumns[3] + "==?",
                                new String[] {firstName, lastName, String.valueOf(birthdate)});
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            // Each matching row overwrites foundPlayerId, so with several
                            // identical players the id of the last row returned is used; with none
                            // it stays 0.
                            for (int row = 0; row < cursor.getCount(); row++) {
                                foundPlayerId = cursor.getInt(cursor.getColumnIndex("ID"));
                                cursor.moveToNext();
                            }
                        }
                        cursor.close();
                    } catch (Exception e) {
                        Log.e(BrainDatabase.TAG, " getPlayerID(): " + e.getMessage());
                    }
                    long playerId = foundPlayerId;

                    // playerId is widened to long for ResultRow; either id at 0 rejects the row.
                    if (teamId == 0 || playerId == 0) {
                        errorList.add(i);
                        continue;
                    }

                    // Cell 2 names the test and is compared exactly with each stored light test
                    // name.
                    String testAddress = columns[2].trim();

                    HashMap<Integer, Integer> testIds = new HashMap();
                    // Every test with that name is collected as number mapped to stepsCount, so
                    // tests sharing a name but differing in step count are all candidates.
                    for (LightEntry testData : dbWriter.app.getDatabase().getLightTestItemList()) {
                        if (testAddress.equals(testData.name)) {
                            try {
                                testIds.put(testData.info.number, testData.info.stepsCount);
                            } catch (Exception e) {
                                testIds.put(testData.info.number, 0);
                            }
                        }
                    }

                    // No stored test by that name fails the row.
                    if (testIds.size() == 0) {
                        errorList.add(i);
                        continue;
                    }

                    // The test date is normalised through convertTestDate, while the saved date is
                    // passed on exactly as written.
                    String testDate = dbWriter.convertTestDate(columns[3].trim());
                    String savedDate = columns[4].trim();

                    Date testStartTime = null;
                    try {
                        // The start time cell is normalised with convertTestDate and then parsed
                        // with dateTimeFormat; a parse failure rejects the row.
                        testStartTime = DbWriter.dateTimeFormat.parse(dbWriter.convertTestDate(columns[8].trim()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        errorList.add(i);
                        continue;
                    }

                    Date totalTimes = null;
                    try {
                        // The total time cell is parsed with timeFormat and later kept as the
                        // Date's millisecond value.
                        totalTimes = DbWriter.timeFormat.parse(columns[9].trim());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        errorList.add(i);
                        continue;
                    }

                    Date time = null;
                    ArrayList<Long> times = new ArrayList();

                    try {
                        // Step times are read left to right, at most DbSchema.stepLimit of them.
                        // The first empty cell ends the list, and any non-empty cells after it are
                        // ignored. An unparseable time rejects the whole row.
                        for (int t = 0; t < DbSchema.stepLimit; t++) {
                            // Step-time cells begin right after the DbWriter.headers columns, the
                            // same place where exportResults starts its TIME columns.
                            String timeInfo = columns[DbWriter.headers.length + t].trim();
                            if (!timeInfo.equals("")) {
                                time = DbWriter.timeFormat.parse(timeInfo);
                                times.add(time.getTime());
                            } else {
                                break;
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        errorList.add(i);
                        continue;
                    }

                    // A row with an empty first step-time cell has no times and fails.
                    if (times.size() == 0) {
                        errorList.add(i);
                        continue;
                    }

                    // pick the test whose step count matches the number of step times
                    long testDbId = -1;
                    try {
                        // The first candidate whose stepsCount equals the number of step times
                        // wins, and candidates passed over are removed from the map. For example,
                        // two tests with the same name and 3 and 5 steps, with a row of 5 times,
                        // select the 5-step test. Among several with equal counts, HashMap
                        // iteration order decides.
                        Iterator<Integer> idIterator = testIds.keySet().iterator();
                        while (idIterator.hasNext()) {
                            Integer id = idIterator.next();
                            if (times.size() == testIds.get(id)) {
                                testDbId = id;
                                break;
                            } else {
                                idIterator.remove();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // testDbId stays -1 when no candidate's step count matches the row.
                    if (testDbId == -1) {
                        errorList.add(i);
                        continue;
                    }

                    // IdList holds the total time in milliseconds together with each step time, in
                    // the same form that exportResults reads back as ids.totalTime and
                    // ids.stepTimes.
                    IdList steps = new IdList(totalTimes.getTime(), times);
                    ResultRow result = new ResultRow();

                    // The ids found above tie the result to its team, player and test; startTime
                    // is in epoch milliseconds.
                    result.teamId = teamId;
                    result.playerId = playerId;
                    result.testId = testDbId;
                    result.times = steps;
                    result.startTime = testStartTime.getTime();

                    // The converted test date and the raw saved date are passed next to the row; a
                    // false return fails only this row.
                    if (!dbWriter.app.getDatabase().insertTestResult(result, testDate, savedDate)) {
                        errorList.add(i);
                    }
                }
            }

            if (errorList.size() == 0) {
                showAlert(R.drawable.ic_format_list_bulleted_black_24dp, R.string.loading_results_finished_title, R.string.loading_results_finished_message);
                resetSelection();
            } else if (errorList.size() == 1 && errorList.get(0) == 0) {
                showAlert(R.drawable.ic_close_black_24dp, R.string.loading_results_empty_alert_title, R.string.loading_results_empty_alert_message);
            } else {
                // The list may hold up to the number of data rows; formatRowNumbers cuts it to
                // twenty entries.
                String rowNumbers = formatRowNumbers(errorList);
                showAlert(R.drawable.ic_close_black_24dp, getString(R.string.loading_results_problem_alert_title), getString(R.string.loading_results_problem_alert_message, rowNumbers));
                resetSelection();
            }
        }
    }

    /**
     * Runs on the main thread, as ThreadMode.MAIN requests, so it can build and show dialogs
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onBluetoothDisconnected(BluetoothDisconnectedEvent event) {
        // Makes onPrepareOptionsMenu run again so the device status icon changes to the
        // disconnected state.
        invalidateOptionsMenu();
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setIcon(R.drawable.ic_bluetooth_black_24dp);
        alert.setTitle(getString(R.string.device_activity_bluetooth_disconnected_title));

        String message = getString(R.string.device_activity_bluetooth_disconnected_message);
        alert.setMessage(message);

        // The alert cannot be dismissed by back or an outside tap; its only button opens
        // MasterActivity and finishes this activity.
        alert.setCancelable(false);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "ok", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(UserPlayerListActivity.this, MasterActivity.class);
                alert.dismiss();
                UserPlayerListActivity.this.startActivity(intent);
                UserPlayerListActivity.this.finish();
            }
        });
        alert.show();
    }

    /**
     * Builds and shows the add-player dialog for the selected team. Input is checked field by
     * field, and each failed check shows a toast and leaves the dialog open.
     */
    @OnClick(R.id.button_player_add) public void onButtonPlayerAddClick() {

        // user must select the "team" option first
        if (this.selectedTeam == null) {
            Toast.makeText(this.app, R.string.select_team, Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_player_add, null);

        // A null listener here, replaced after show, stops the dialog from closing on its own when
        // the add button is pressed, so invalid input can be corrected.
        builder.setPositiveButton(getString(R.string.add), null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        this.firstNameInput = (EditText) dialogView.findViewById(R.id.edit_player_firstname);
        this.lastNameInput = (EditText) dialogView.findViewById(R.id.edit_player_lastname);
        this.birthdateInput = (EditText) dialogView.findViewById(R.id.edit_player_birthdate);
        this.birthdateInput.addTextChangedListener(this.birthdateWatcher);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the button only once the dialog has been shown, which is why this
        // listener is attached after dialog.show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View view) {

                String firstName = UserPlayerListActivity.this.firstNameInput.getText().toString().trim();
                // Accepts one or more ASCII letters or the listed accented letters, with no spaces
                // or digits.
                if (!firstName.matches("^[A-Za-zęĘóÓąĄśŚłŁżŻźŹćĆńŃ]+$")) {
                    Toast.makeText(UserPlayerListActivity.this.app, R.string.invalid_first_name_correct, Toast.LENGTH_SHORT).show();
                    return;
                }

                String lastName = UserPlayerListActivity.this.lastNameInput.getText().toString().trim();
                // Same letters as the first name plus hyphens, so a double-barrelled name like
                // "Smith-Jones" passes.
                if (!lastName.matches("^[\\-A-Za-zęĘóÓąĄśŚłŁżŻźŹćĆńŃ]+$")) {
                    Toast.makeText(UserPlayerListActivity.this.app, R.string.invalid_last_name_correct, Toast.LENGTH_SHORT).show();
                    return;
                }

                String birthdateStr = UserPlayerListActivity.this.birthdateInput.getText().toString().trim();
                // Needs yyyy-MM-dd with month 01 to 12 and day 01 to 31. For example "2005-07-14"
                // passes and "2005-7-14" fails.
                if (!birthdateStr.matches("^\\d{4}-(0[1-9]|1[012])-(0[1-9]|[12][0-9]|3[01])$")) {
                    Toast.makeText(UserPlayerListActivity.this.app, R.string.invalid_birthday_correct, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The selection is checked again at confirm time; if it is gone, the lists are
                // reset and the dialog is closed without adding.
                if (UserPlayerListActivity.this.selectedTeam == null) {
                    Toast.makeText(UserPlayerListActivity.this.app, R.string.select_team, Toast.LENGTH_SHORT).show();
                    UserPlayerListActivity.this.resetSelection();
                    dialog.dismiss();
                    return;
                }

                // LabelSet takes team label, first name, last name and birthdate in that order and
                // is wrapped in a LabelSetRef for addPlayer.
                LabelSet source = new LabelSet(UserPlayerListActivity.this.selectedTeam.label, firstName, lastName, birthdateStr);
                LabelSetRef dest = new LabelSetRef(source);
                if (UserPlayerListActivity.this.database.addPlayer(dest)) {
                    UserPlayerListActivity.this.refreshPlayers(UserPlayerListActivity.this.selectedTeam);
                } else {
                    Toast.makeText(UserPlayerListActivity.this.app, UserPlayerListActivity.this.getString(R.string.failure_info), Toast.LENGTH_LONG).show();
                }
                // Runs after either outcome, so the team a player was added to also becomes the
                // default team.
                UserPlayerListActivity.this.onButtonTeamSelectClick();
                dialog.dismiss();
            }
        });
    }

    /**
     * Stores the selected team as the default team before opening the report, then finishes this
     * activity.
     */
    @OnClick(R.id.button_players_results) public void onButtonPlayersResultsClick() {
        if (this.selectedTeam == null) {
            Toast.makeText(this.app, R.string.select_team, Toast.LENGTH_SHORT).show();
            return;
        }
        this.app.getSharedPrefs().setDefaultTeamId(this.database.getTeamID(this.selectedTeam.label));
        startActivity(new Intent(this, TestResultsReportActivity.class));
        finish();
    }

    /**
     * Uses the same show-then-attach pattern as the player dialog, so a rejected name keeps the
     * dialog open.
     */
    @OnClick(R.id.button_team_add) public void onButtonTeamAddClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_team_add, null);

        builder.setPositiveButton(R.string.add, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        this.teamNameInput = (EditText) dialogView.findViewById(R.id.edit_team_name);

        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String name = UserPlayerListActivity.this.teamNameInput.getText().toString().trim();

                // A name that is empty after trimming is refused.
                if (name.equals("")) {
                    Toast.makeText(UserPlayerListActivity.this.app, R.string.invalid_team_name, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Compared exactly, case included, with every stored team label, so "Team A" and
                // "team a" can both exist.
                for (Choice team : UserPlayerListActivity.this.database.getTeamList()) {
                    if (name.equals(team.label)) {
                        Toast.makeText(UserPlayerListActivity.this.app, R.string.repeated_team_name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                StringRef source = new StringRef(name);
                // On success the team list is reloaded, which also re-applies the default team
                // marking.
                if (UserPlayerListActivity.this.database.addTeam(source)) {
                    UserPlayerListActivity.this.reloadTeams();
                } else {
                    Toast.makeText(UserPlayerListActivity.this.app, UserPlayerListActivity.this.getString(R.string.failure_info), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Does nothing with no selected team. Otherwise the selected team's id is saved as the default
     * and the rows are redrawn with the new enabled flags.
     */
    @OnClick(R.id.button_team_select) public void onButtonTeamSelectClick() {
        if (this.selectedTeam != null) {
            this.app.getSharedPrefs().setDefaultTeamId(this.database.getTeamID(this.selectedTeam.label));
            updateSelectedTeam();
            this.teamAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets up the toolbar, binds the views and attaches adapters to the shared lists. The team and
     * player data themselves are loaded in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_player_list);
        // Must come before any use of the @BindView fields.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.toolbar_user_player_list);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        this.app = (App) getApplication();

        // Both adapters wrap the list fields themselves, which is why the reload methods mutate
        // those lists rather than assign new ones.
        this.playerAdapter = new UserPlayerAdapter(this, this.players);
        this.lvPlayers.setAdapter(this.playerAdapter);
        this.teamAdapter = new EditableTeamPlayerAdapter(this, this.teams);
        this.lvTeams.setAdapter(this.teamAdapter);

        this.database = this.app.getDatabase();

        // setChecked can fire onSortByNameCheck, which calls refreshPlayers, so the adapter and
        // database above must already be set when this line runs.
        this.checkSortByName.setChecked(this.app.getSharedPrefs().isSortPlayersByName());
    }

    /**
     * Only the import and export item is handled here, and the superclass result is always
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_file_import_export) {
            showImportExportOptions();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers cancel, remove player, or clear that player's results. position indexes players, the
     * list the adapter shows.
     */
    @OnItemClick(R.id.list_view_players) public void onPlayerRowClick(AdapterView<?> adapterView, int position) {

        final LabeledItem player = this.players.get(position);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.setIcon(R.drawable.ic_person_black_24dp);
        dialog.setTitle(getString(R.string.player_remove_alert_title));

        String message = getString(R.string.player_remove_alert_message);
        dialog.setMessage(message);

        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        // Only a return of exactly 1 counts as a removal; the player list for the selected team is
        // then reloaded.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.player_remove), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int which) {
                LongValue dataId = new LongValue(player.id);
                if (UserPlayerListActivity.this.database.removePlayer(dataId) == 1) {
                    Toast.makeText(UserPlayerListActivity.this, player.toDisplayString() + " " + UserPlayerListActivity.this.getString(R.string.was_removed), Toast.LENGTH_SHORT).show();
                    UserPlayerListActivity.this.refreshPlayers(UserPlayerListActivity.this.selectedTeam);
                } else {
                    Toast.makeText(UserPlayerListActivity.this.app, UserPlayerListActivity.this.getString(R.string.failure_info), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        // clearPlayerResults returns more than 0 on success, -1 when the player had no results,
        // and any other value is reported as a failure.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.player_results_clear), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int which) {

                LongRef source = new LongRef(player.id);
                int result = UserPlayerListActivity.this.database.clearPlayerResults(source);

                if (result > 0) {
                    Toast.makeText(UserPlayerListActivity.this, UserPlayerListActivity.this.getString(R.string.player_results_clear_success, player.toDisplayString()), Toast.LENGTH_SHORT).show();
                } else if (result == -1) {
                    Toast.makeText(UserPlayerListActivity.this.app, UserPlayerListActivity.this.getString(R.string.player_results_clear_no_results, player.toDisplayString()), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UserPlayerListActivity.this.app, UserPlayerListActivity.this.getString(R.string.failure_info), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Rebuilt on each invalidateOptionsMenu. The file menu appears only when the preference allows
     * it, and the device menu only when Bluetooth is available. Its status icon is green while
     * connected and red otherwise.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (this.app.getSharedPrefs().isFileImportExportEnabled()) {
            getMenuInflater().inflate(R.menu.file_import_export_menu, menu);
        }
        if (!app.getBluetoothLink().bluetoothUnavailable) {
            getMenuInflater().inflate(R.menu.device_connection_menu, menu);

            int deviceStatusIcon = R.drawable.ic_bluetooth_disabled_red_24dp;
            if (app.getBluetoothLink().isConnected()) {
                deviceStatusIcon = R.drawable.ic_bluetooth_green_24dp;
            } else {
                deviceStatusIcon = R.drawable.ic_bluetooth_disabled_red_24dp;
            }
            menu.findItem(R.id.btn_master_device_status).setIcon(deviceStatusIcon);
        }
        return true;
    }

    /**
     * Invalidating here makes the device icon match the link state each time the activity returns
     * to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        invalidateOptionsMenu();
    }

    /**
     * The request code is handed back unchanged to onActivityResult, which uses it to choose the
     * import branch. The Downloads folder is given as a starting location, and any file type is
     * allowed.
     */
    public void openFilePicker(int code) {
        String cwd = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DOWNLOADS;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setDataAndType(Uri.parse(cwd), "*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // With no app able to handle the pick request, only a toast is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, "Choose file"), code);
        } else {
            Toast.makeText(this.app, "Please install a File Manager", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * commit writes the flag synchronously, so refreshPlayers, which reads it back through
     * isSortPlayersByName, already sees the new order.
     */
    @OnCheckedChanged(R.id.check_sort_by_name) public void onSortByNameCheck(CompoundButton checkbox, boolean check) {
        this.app.getSharedPrefs().prefs.edit().putBoolean("SORT_PLAYERS_BY_NAME", check).commit();

        refreshPlayers(this.selectedTeam);
    }

    /**
     * Registers for events, fetches the database again, clears the selection and the player list,
     * and loads the teams.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        this.database = this.app.getDatabase();
        resetSelection();
        reloadTeams();
    }

    /**
     * Pairs with the registration in onStart, so disconnect events stop arriving once the activity
     * is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Selecting a row loads that team's players and shows the three team buttons, but does not
     * change the default team; only the team select button does that.
     */
    @OnItemClick({R.id.list_view_teams}) public void onTeamRowClick(AdapterView<?> adapterView, int position) {
        this.lvTeams.setSelector(R.color.list_selector);
        this.selectedTeam = this.teams.get(position);
        refreshPlayers(this.selectedTeam);
        this.btnPlayerAdd.setVisibility(View.VISIBLE);
        this.btnPlayerResults.setVisibility(View.VISIBLE);
        this.btnTeamSelect.setVisibility(View.VISIBLE);
        this.teamAdapter.notifyDataSetChanged();
    }

    /**
     * Refills the shared list in place and notifies the adapter. The sort preference is read on
     * each call, and resetSelection passes a null team.
     */
    public final void refreshPlayers(Choice team) {
        this.players.clear();
        this.players.addAll(this.database.getPlayerList(team,
                this.app.getSharedPrefs().isSortPlayersByName()));
        this.playerAdapter.notifyDataSetChanged();
    }

    /**
     * updateSelectedTeam runs before the adapter is notified, so the rows redraw with the enabled
     * flags already set.
     */
    public final void reloadTeams() {
        this.teams.clear();
        this.teams.addAll(this.database.getTeamList());
        updateSelectedTeam();
        this.teamAdapter.notifyDataSetChanged();
    }

    /**
     * Marks exactly one team as the default when any exist. A single team always becomes the
     * default. For example, with team values 3 and 7 and a stored default of 5, no team matches,
     * so the first team, value 3, is stored and enabled.
     */
    public final void updateSelectedTeam() {
        // With no teams the results and select buttons are hidden and no flags are set.
        if (this.teams.size() == 0) {
            this.btnPlayerResults.setVisibility(View.INVISIBLE);
            this.btnTeamSelect.setVisibility(View.INVISIBLE);
            return;
        }

        if (this.teams.size() == 1) {
            this.app.getSharedPrefs().setDefaultTeamId(this.database.getTeamID(this.teams.get(0).label));
        }

        int lastTeamId = this.app.getSharedPrefs().getDefaultTeamId();

        boolean found = false;
        for (Choice team : this.teams) {
            if (team.value == lastTeamId) {
                team.enabled = true;
                found = true;
            } else {
                team.enabled = false;
            }
        }

        if (!found) {
            this.app.getSharedPrefs().setDefaultTeamId(this.database.getTeamID(this.teams.get(0).label));
            this.teams.get(0).enabled = true;
        }
    }

    /**
     * Resets the selector colour, drops the selection, reloads teams and then the player list with
     * a null team.
     */
    public final void resetSelection() {
        this.lvTeams.setSelector(R.color.black);
        this.selectedTeam = null;
        reloadTeams();
        refreshPlayers(null);
    }

    /**
     * Positive exports, negative starts the results import with code 124, and neutral starts the
     * player import with code 123; these codes must match the branches in onActivityResult.
     */
    public void showImportExportOptions() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.setIcon(R.drawable.ic_import_export_black_24dp);
        dialog.setTitle(getString(R.string.import_export_options_alert_title));

        String message = getString(R.string.import_export_options_alert_message);
        dialog.setMessage(message);

        dialog.setCancelable(true);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.export_results), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                UserPlayerListActivity.this.exportResults();
                dialog.dismiss();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.import_results), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                UserPlayerListActivity.this.openFilePicker(124);
                dialog.dismiss();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.import_players), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                UserPlayerListActivity.this.openFilePicker(123);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offers cancel, remove team, or clear the team's results for the given team; a null team
     * shows nothing.
     */
    public void showTeamOptions(final Choice team) {

        if (team == null) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.setIcon(R.drawable.ic_format_list_bulleted_black_24dp);
        dialog.setTitle(getString(R.string.team_remove_alert_title));

        String message = getString(R.string.team_remove_alert_message);
        dialog.setMessage(message);

        dialog.setCancelable(false);

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.team_remove), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {

                IntRef dataId = new IntRef(team.value);
                // Only a return of exactly 1 counts as a removal; the team list is then reloaded,
                // the player list cleared and the add-player button hidden.
                if (UserPlayerListActivity.this.database.removeTeam(dataId) == 1) {
                    Toast.makeText(UserPlayerListActivity.this, team.label + " " + UserPlayerListActivity.this.getString(R.string.was_removed), Toast.LENGTH_SHORT).show();
                    UserPlayerListActivity.this.lvTeams.setSelector(R.color.black);
                    UserPlayerListActivity.this.reloadTeams();
                    UserPlayerListActivity.this.refreshPlayers(null);
                    UserPlayerListActivity.this.btnPlayerAdd.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(UserPlayerListActivity.this.app, UserPlayerListActivity.this.getString(R.string.failure_info), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.team_results_clear), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {

                // Uses the same codes as clearing player results: more than 0 for success, -1 for
                // no results, anything else for failure.
                IntValue source = new IntValue(team.value);
                int result = UserPlayerListActivity.this.database.clearTeamResults(source);

                if (result > 0) {
                    Toast.makeText(UserPlayerListActivity.this, UserPlayerListActivity.this.getString(R.string.team_results_clear_success, team.label), Toast.LENGTH_SHORT).show();
                } else if (result == -1) {
                    Toast.makeText(UserPlayerListActivity.this.app, UserPlayerListActivity.this.getString(R.string.team_results_clear_no_results, team.label), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UserPlayerListActivity.this.app, UserPlayerListActivity.this.getString(R.string.failure_info), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the whole export as one string and writes it to external storage. On success a dialog
     * shows the file name and offers to share it by email; on failure an alert is shown.
     */
    public void exportResults() {
        DbWriter dbWriter = new DbWriter(this.app);

        StringBuilder content = new StringBuilder();

        // The header line is each DbWriter.headers entry followed by ";", then "TIME 1" to "TIME
        // n" for DbSchema.stepLimit columns, ending in a newline.
        for (String header : DbWriter.headers) {
            content.append(header).append(";");
        }

        for (int i = 0; i < DbSchema.stepLimit; i++) {
            content.append("TIME ").append(i + 1);
            if (i < DbSchema.stepLimit - 1) {
                content.append(";");
            } else {
                content.append("\n");
            }
        }

        // A running number across the whole file, starting at 1, in the first cell of each result
        // row.
        int num = 1;
        // Rows are grouped by team, then by test, then by player, which fixes their order in the
        // file.
        for (Choice team : dbWriter.app.getDatabase().getTeamList()) {
            for (LightEntry testData : dbWriter.app.getDatabase().getLightTestItemList()) {
                for (LabeledItem player : dbWriter.app.getDatabase().getPlayersOfTeam(team)) {
                    ArrayList<MatchRecord> results = dbWriter.app.getDatabase().getAllResults(testData, player);

                    for (int line = 0; line < results.size(); line++) {
                        // The cells land where the 124 import reads them: team, test name, code as
                        // the test date, note as the saved date, then prefix, label and detail in
                        // the last-name, first-name and birthdate cells, and then the start and
                        // total times.
                        content.append(num++).append(";").append(team.label).append(";").append(testData.name).append(";").append(results.get(line).code).append(";").append(results.get(line).note).append(";").append(player.prefix).append(";").append(player.label).append(";").append(player.detail).append(";").append(DbWriter.dateTimeFormat.format(results.get(line).startTime)).append(";").append(DbWriter.timeFormat.format(results.get(line).ids.totalTime)).append(";");

                        ArrayList<Long> subtimes = results.get(line).ids.stepTimes;
                        // Each step time is followed by ";", except one at the last column
                        // position, which ends the line.
                        for (int s = 0; s < subtimes.size(); s++) {
                            content.append(DbWriter.timeFormat.format(subtimes.get(s)));
                            if (s < DbSchema.stepLimit - 1) {
                                content.append(";");
                            } else {
                                content.append("\n");
                            }
                        }

                        // Empty cells pad every row to DbSchema.stepLimit time columns, and the
                        // last cell ends the line. For example, with 4 time columns and 2 step
                        // times the tail is "t1;t2;;\n".
                        for (int t = subtimes.size(); t < DbSchema.stepLimit; t++) {
                            if (t < DbSchema.stepLimit - 1) {
                                content.append("").append(";");
                            } else {
                                content.append("").append("\n");
                            }
                        }
                    }
                }
            }
        }

        // The folder is the external storage path joined to a string resource and is created when
        // missing.
        String directory = Environment.getExternalStorageDirectory().getPath() + dbWriter.app.getString(R.string.pdf_directory);
        File filePath = new File(directory);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        // Slashes and colons in the formatted time are replaced with dots so the time can sit
        // inside a file name.
        String timeString = DbWriter.dateTimeFormat.format(System.currentTimeMillis()).replace("/", ".").replace(":", ".");
        String fileName = "ACME LABS " + dbWriter.app.getString(R.string.app_name) + " - " + timeString + ".txt";

        // exportPath is set only when writeTextFile reports success, and the null check below
        // chooses between the two alerts.
        boolean result = JsonFileWriter.writeTextFile(directory, fileName, content.toString());

        String exportPath = null;
        if (result) {
            exportPath = directory + File.separator + fileName;
        }

        if (exportPath != null) {
            String fileNameAlert = exportPath;
            // Only the part after the last separator is shown in the message.
            if (exportPath.lastIndexOf(File.separator) != -1) {
                fileNameAlert = exportPath.substring(exportPath.lastIndexOf(File.separator) + 1);
            }

            final AlertDialog dialog = new AlertDialog.Builder(this).create();

            dialog.setIcon(R.drawable.ic_format_list_bulleted_black_24dp);
            dialog.setTitle(R.string.export_results_finished_title);

            String message = getString(R.string.export_results_finished_message, fileNameAlert);
            dialog.setMessage(message);

            dialog.setCancelable(false);

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });
            final String finalFilePath = exportPath;
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.send_by_email), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The file is attached as a plain-text stream and the email subject is built
                    // from string resources.
                    Intent sendEmail = new Intent(Intent.ACTION_SEND);
                    sendEmail.setType("text/plain");
                    sendEmail.putExtra(Intent.EXTRA_SUBJECT, "AcmeLabs " + UserPlayerListActivity.this.app.getString(R.string.app_name) + " - " + UserPlayerListActivity.this.app.getString(R.string.results_copy));
                    try {
                        // A file:// stream is refused on Android 7 and later: the file goes out through the FileProvider.
                        sendEmail.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UserPlayerListActivity.this, getString(R.string.content_provider), new File(finalFilePath)));
                        // The receiving app needs this grant to read the content URI.
                        sendEmail.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        UserPlayerListActivity.this.startActivity(Intent.createChooser(sendEmail, UserPlayerListActivity.this.getString(R.string.help_activity_send_mail)));
                    } catch (ActivityNotFoundException e) {
                        Toast toast = Toast.makeText(UserPlayerListActivity.this.app, R.string.help_activity_no_mail_client, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            showAlert(R.drawable.ic_close_black_24dp, R.string.export_results_problem_alert_title, R.string.export_results_problem_alert_message);
        }
    }

    /**
     * The request code is kept for the retry button, which reopens the picker for the same import.
     */
    public final void showFileProblemAlert(final int code) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.setIcon(R.drawable.ic_close_black_24dp);
        dialog.setTitle(getString(R.string.loading_file_problem_alert_title));

        String msg = getString(R.string.loading_file_problem_alert_message);
        dialog.setMessage(msg);

        dialog.setCancelable(false);

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UserPlayerListActivity.this.openFilePicker(code);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Resolves both string resources and delegates to the String overload.
     */
    public final void showAlert(int icon, int title, int message) {
        showAlert(icon, getString(title), getString(message));
    }

    /**
     * Shows a non-cancelable dialog with one OK button that only dismisses it.
     */
    public final void showAlert(int icon, String title, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.setIcon(icon);
        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setCancelable(false);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Turns zero-based row indexes into a comma-separated list of file line numbers. For example
     * [2, 5] gives "3, 6". Past twenty entries only the first twenty are shown, followed directly
     * by "...".
     */
    public final String formatRowNumbers(ArrayList<Integer> errorList) {
        StringBuilder rowNumbers = new StringBuilder();
        String suffix = "";
        if (errorList.size() > 20) {
            suffix = "...";
        }
        // Entries are removed from the caller's list itself, so after this call it holds at most
        // twenty indexes.
        while (errorList.size() > 20) {
            errorList.remove(errorList.size() - 1);
        }
        int e = 0;
        while (e < errorList.size()) {
            if (rowNumbers.length() != 0) {
                rowNumbers.append(", ");
            }
            // Adding 1 turns the zero-based row index into the line number seen in the file.
            rowNumbers.append(errorList.get(e) + 1);
            e++;
        }
        return rowNumbers.append(suffix).toString();
    }
}
