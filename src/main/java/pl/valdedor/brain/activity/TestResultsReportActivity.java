/*
 * Lets the user browse a team's saved test results by test, by player or by date, and turns the
 * current selection into PDF reports that are opened, shared or saved as a folder of per-player
 * and team files. Button and row handlers store the chosen items in the selected* fields and move
 * selectionController (a ResultsScreen) to a UiState. The PDF actions then switch on that state to
 * pick a create*Pdf method that builds and saves a PdfReport. showPdf or sharePdf then rebuilds
 * the same file path with PdfReport.buildFilePath. PDF building runs on a new Thread and returns
 * to the UI thread through runOnUiThread to hide progressWaitPdf and start intents. Results come
 * from the TIME_TEST table, through BrainDatabase helpers or raw queries here.
 */
package pl.valdedor.brain.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import app.device.event.BluetoothDisconnectedEvent;
import app.brain.db.BrainDatabase;
import app.brain.db.DbSchema;
import app.data.entity.MatchRecord;
import app.data.model.IdList;
import app.device.light.LightEntry;
import app.adapter.BrainTestAdapter;
import app.adapter.DateAdapter;
import app.adapter.ResultDateAdapter;
import app.adapter.UserPlayerAdapter;
import app.model.Choice;
import app.model.DateLabel;
import app.model.Label;
import app.model.LabeledItem;
import app.training.ResultsScreen;
import app.training.UiState;
import app.json.JsonReader;
import app.pdf.ChartScale;
import app.pdf.HorizontalAlign;
import app.pdf.PdfReport;
import app.pdf.ResultTableModel;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

/**
 * The view fields below are read right after ButterKnife.bind in onCreate, handed to
 * selectionController, and used by the handlers. The data fields are shared between the UI thread
 * and the PDF worker threads started by the save, show and send actions.
 */
public class TestResultsReportActivity extends AppCompatActivity {

    public static final String TAG = "TestResultsReportActivity";

    public Button btnTest;
    public Button btnPlayer;
    public Button btnPlayerTest;
    public Button btnPlayerDate;
    public Button btnPlayerAll;
    public Button btnSavePdf;
    public Button btnShowPdf;
    public Button btnSendPdf;
    public Button btnSelectedResults;
    public Button btnAllResults;
    public ProgressBar progressWaitPdf;
    public LinearLayout llPlayerButtons;
    public LinearLayout llButtons;
    public TextView tvNoResults;
    public Button btnChangeList;
    public LinearLayout llListViews;
    public CheckBox checkGenerateFolder;
    public ListView lvPlayers;
    public ListView lvTests;
    public ListView lvTestDates;
    public ListView lvDates;

    /**
     * Application global object.
     */
    public App app;
    /**
     * Default team id read from shared preferences in onCreate. Every team-scoped query, the
     * player list and every team PDF file name depend on it.
     */
    public int teamId;
    /**
     * Taken from the App object in onCreate. Its db field is reassigned to a readable database
     * before each raw query in this class.
     */
    public BrainDatabase database;
    /**
     * Each adapter wraps the list field of the matching kind below. The lists are changed in place
     * with clear and addAll, followed by notifyDataSetChanged, so the list objects themselves must
     * never be replaced.
     */
    public UserPlayerAdapter playerAdapter;
    public BrainTestAdapter testAdapter;
    public DateAdapter testDateAdapter;
    public ResultDateAdapter dateAdapter;
    /**
     * Rows shown in lvPlayers. generatePdfFiles makes one player PDF per entry, so what is listed
     * here decides which player files a folder report holds.
     */
    public ArrayList<LabeledItem> players = new ArrayList<>();
    public ArrayList<LightEntry> tests = new ArrayList<>();
    public ArrayList<DateLabel> testDates = new ArrayList<>();
    /**
     * Shared by two modes: the selected player's result dates, or all of the team's result dates
     * while the folder checkbox is on. onDateRowClick tells the two apart by the current state.
     */
    public ArrayList<Label> dates = new ArrayList<>();
    /**
     * The four selected* fields are set by row clicks and set back to null by reloadData. The PDF
     * actions read them on a worker thread, so they must hold values that fit the current UiState.
     */
    public LightEntry selectedTest;
    public DateLabel selectedTestDate;
    public LabeledItem selectedPlayer;
    public Label selectedDate;
    /**
     * Owns the current UiState, the saved default state and the per-view state lists that onStart
     * reapplies. It only drives the views that onCreate hands to it.
     */
    public ResultsScreen selectionController;
    /** The folder generatePdfFiles last wrote to. */
    public String reportFolder;

    public TestResultsReportActivity() {
        new Handler();
    }

    /**
     * Builds the PDF with all results of the team, grouped by test and player.
     */
    public final void createAllResultsPdf(boolean isPremium) {
        // cursorX is a fixed 10-unit left margin for the three result text lines.
        int index;
        int cursorX;
        PdfReport pdf = new PdfReport(this);
        pdf.newPage();
        pdf.drawTitle();
        pdf.addBoldText(getString(R.string.pdf_team_name) + "  " +
                database.getTeamName(teamId), 12.0F, 10.0F);
        pdf.advanceCursorY(30f);
        // A copy of the team's player list, in the same order the players list uses, so each test
        // section lists players in the on-screen order.
        ArrayList<LabeledItem> teamPlayers = new ArrayList<>(
                database.getPlayerList(new Choice(teamId),
                        app.getSharedPrefs().isSortPlayersByName()));
        // Stays true until a player's results for some test have been drawn. The first test
        // section therefore shares the title page, and each later one gets its own page.
        boolean pdfIsEmpty = true;
        // Every test, in reorderTests order, is crossed with every team player, with one
        // getAllResults query per pair. Pairs with no results add nothing to the PDF.
        for (LightEntry test : reorderTests(database.getLightTestItemList())) {
            boolean testNameShown = false;
            boolean firstPlayerForTest = true;
            for (LabeledItem player : teamPlayers) {
                ArrayList<MatchRecord> allResults = getResultsForPlayerAndTest(test, player);
                if (allResults.size() > 0) {
                    if (!testNameShown) {
                        // every test after the first one starts on a new page
                        if (!pdfIsEmpty) {
                            pdf.newPage();
                        }
                        pdf.addStyledText(getString(R.string.pdf_test_name) + "  " + test.name,
                                10.0F, 10.0F, HorizontalAlign.LEFT);
                        testNameShown = true;
                    }
                    // Rough height check before the player heading, based on the first result's
                    // step count with integer division. For example, 10 step times give (10/4 + 1)
                    // * 20 + 250 = 3 * 20 + 250 = 310 units.
                    float pageResultHeight = (allResults.get(0).ids.stepTimes.size() / 4 + 1) * 20.0F + 250.0F;
                    // If the block does not fit below cursorY + 10, a new page is started.
                    // Otherwise a 20-unit gap separates this player from the previous one, but the
                    // first player under a test heading gets no gap.
                    if (!pdf.fitsOnPage(pdf.cursorY + 10.0F, pageResultHeight)) {
                        pdf.newPage();
                    } else if (!firstPlayerForTest) {
                        pdf.advanceCursorY(20.0F);
                    }
                    pdf.addStyledText(getString(R.string.pdf_player_name) + "  " +
                                    player.toDisplayString(),
                            10.0F, 10.0F, HorizontalAlign.LEFT);
                    // Each result gets three text lines, a chart and a one-row table. The fit
                    // check is repeated per result, so a player's results can spread over several
                    // pages.
                    for (index = 0; index < allResults.size(); index++) {
                        ChartScale scale = new ChartScale(allResults.get(index));
                        scale.gridColor = Color.GRAY;
                        scale.recalculate();
                        // Exact height from the chart scale once recalculate has run. For example,
                        // 7 steps and a scale height of 200 give (7/4 + 1) * 20 + 200 + 120 = 40 +
                        // 320 = 360 units.
                        pageResultHeight = (allResults.get(index).ids.stepTimes.size() / 4 + 1) * 20.0F
                                + (scale.height + 120.0F);
                        if (!pdf.fitsOnPage(pdf.cursorY + 10.0F, pageResultHeight)) {
                            pdf.newPage();
                        }
                        // paint result text
                        cursorX = 10;
                        pdf.addAlignedText(getString(R.string.test_start) + ": " +
                                formatDateTime(allResults.get(index).startTime), 10.0F, cursorX, HorizontalAlign.LEFT);
                        pdf.addAlignedText(getString(R.string.save_date) + ": " +
                                allResults.get(index).note, 10.0F, cursorX, HorizontalAlign.LEFT);
                        pdf.addAlignedText(getString(R.string.total_time) + ": " +
                                        formatDuration(allResults.get(index).ids.totalTime),
                                10.0F, cursorX, HorizontalAlign.LEFT);
                        // paint chart
                        scale.top = pdf.cursorY + 30.0F;
                        // The chart is placed 30 units below the text, and the table is placed 30
                        // units below the cursor after the chart has been drawn.
                        pdf.drawChart(scale);
                        // paint summary table
                        ArrayList<MatchRecord> resultsForOneTest = new ArrayList<>();
                        resultsForOneTest.add(allResults.get(index));
                        // The table model gets a one-element list, so each table summarises one
                        // result. isPremium is passed on to ResultTableModel and is false when
                        // reached through showPremiumRequiredDialog.
                        ResultTableModel pdfTable =
                                new ResultTableModel(app, resultsForOneTest, isPremium);
                        pdfTable.buildRows();
                        pdfTable.top = pdf.cursorY + 30.0F;
                        pdf.layoutTable(pdfTable);
                    }
                    // Set only after a player with results has been drawn. A test whose players
                    // all lack results neither prints its name nor forces a page break.
                    pdfIsEmpty = false;
                    firstPlayerForTest = false;
                }
            }
        }
        // Saved under the team name and the "all" label. The AllBtn branches rebuild the path
        // from the same two names in showPdf and sharePdf, so these must stay in step.
        pdf.savePdf(null, database.getTeamName(teamId),
                getString(R.string.all), false, true, false);
    }

    /**
     * A null list leaves tvNoResults as it is. An empty list shows it and any other list hides it.
     */
    public final <T> void updateNoResultsVisibility(ArrayList<T> items) {
        if (items == null) {
            return;
        }
        tvNoResults.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Only the two top-level states leave the screen, going to MainActivity. From any deeper
        // state the up arrow resets to the SelectedBtn view and returns false, so no further up
        // navigation happens.
        if (selectionController.getCurrentState() == UiState.SelectedBtn ||
                selectionController.getCurrentState() == UiState.TestBtn) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return super.onSupportNavigateUp();
        }
        onButtonSelectedResultsClicked();
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rule as up navigation: it leaves to MainActivity only from
        // SelectedBtn or TestBtn, and otherwise resets to the SelectedBtn view.
        if (selectionController.getCurrentState() == UiState.SelectedBtn ||
                selectionController.getCurrentState() == UiState.TestBtn) {
            startActivity(new Intent(this, MainActivity.class));
            super.onBackPressed();
            return;
        }
        onButtonSelectedResultsClicked();
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop while this activity is
     * registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDisconnected(BluetoothDisconnectedEvent messageEvent) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setIcon(R.drawable.ic_bluetooth_black_24dp);
        alertDialog.setTitle(getString(R.string.device_activity_bluetooth_disconnected_title));
        alertDialog.setMessage(getString(R.string.device_activity_bluetooth_disconnected_message));
        // The dialog cannot be cancelled, so its only exit is the button, which opens
        // MasterActivity and finishes this screen.
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ok", (dialog, which) -> {
            Intent intent = new Intent(this, MasterActivity.class);
            alertDialog.dismiss();
            startActivity(intent);
            finish();
        });
        alertDialog.show();
    }

    public void onButtonAllResultsClicked() {
        // Passes whether the team has any saved tests as the second setState argument. No list is
        // reloaded here.
        selectionController.setState(UiState.AllBtn, database.getTestListByTeam(teamId).size() > 0);
    }

    public void onButtonChangeListClicked() {
        // The "nextActivity" extra carries this class's name to TestTeamListActivity.
        startActivity(new Intent(this, TestTeamListActivity.class)
                .putExtra("nextActivity", TestResultsReportActivity.class.getName()));
    }

    public void onButtonPlayerAllClicked() {
        // selectedPlayer must already be set by onPlayerRowClick. The player's test list is
        // queried twice: once for the setState flag and once for the empty-list message.
        selectionController.setState(UiState.PlayerBtn_PlayerItem_AllBtn,
                database.getTestListForPlayer(selectedPlayer).size() > 0);
        updateNoResultsVisibility(database.getTestListForPlayer(selectedPlayer));
    }

    public void onButtonPlayerClicked() {
        // While the folder checkbox is on, this click only unchecks it.
        // onGenerateFolderWithReportsCheck, given isChecked false, calls back into this method,
        // which then finds the box unchecked and goes on to the PlayerBtn state and reload.
        if (checkGenerateFolder.isChecked()) {
            checkGenerateFolder.setChecked(false);
            return;
        }
        selectionController.setState(UiState.PlayerBtn, false);
        reloadData();
    }

    public void onButtonPlayerDateClicked() {
        // Ignored in the folder states, where the dates list holds team dates for the folder
        // report rather than the selected player's dates.
        if (selectionController.getCurrentState() == UiState.PlayerBtn_GenerateFolderCheck ||
                selectionController.getCurrentState() ==
                        UiState.PlayerBtn_GenerateFolderCheck_DateItem) {
            return;
        }
        selectionController.setState(UiState.PlayerBtn_PlayerItem_DateBtn, false);
        dates.clear();
        // dates of the selected player's results
        database.db = database.getReadableDatabase();
        ArrayList<Label> dateList = new ArrayList<>();
        try {
            Cursor cursor = database.db.rawQuery("SELECT DISTINCT DATE FROM TIME_TEST WHERE "
                    + DbSchema.resultColumns[1] + "==" + selectedPlayer.id
                    + " ORDER BY " + DbSchema.resultColumns[2], null);
            // The loop runs getCount times and advances with moveToNext at the end of each pass.
            // An empty result leaves dateList empty.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String date = cursor.getString(cursor.getColumnIndex("DATE"));
                    dateList.add(new Label(date));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ex) {
            Log.e(BrainDatabase.TAG, " getDateList(): " + ex.getMessage());
        }
        // The dates list is refilled in place so dateAdapter keeps its backing list.
        dates.addAll(dateList);
        dateAdapter.notifyDataSetChanged();
        updateNoResultsVisibility(dates);
    }

    public void onButtonPlayerTestClicked() {
        // reloadTests fills the tests list for selectedPlayer unless selectionController reports a
        // test state.
        selectionController.setState(UiState.PlayerBtn_PlayerItem_TestBtn, false);
        reloadTests();
    }

    public void onButtonSelectedResultsClicked() {
        // reloadData clears every selection, so the PDF actions have nothing selected until a new
        // row is picked.
        selectionController.setState(UiState.SelectedBtn, false);
        reloadData();
    }

    public void onButtonTestClicked() {
        // Enters the test-first browsing mode. reloadData then fills the tests list with the
        // team's tests if ResultsScreen counts TestBtn as a test state.
        selectionController.setState(UiState.TestBtn, false);
        reloadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_results_report);
        // Must run before any view field is used. The adapters and selectionController below read
        // those fields.
        ButterKnife.bind(this);
        Toolbar appToolbar = findViewById(R.id.toolbar);
        appToolbar.setTitle(R.string.toolbar_results);
        setSupportActionBar(appToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Get global application context.
        app = (App) getApplication();
        // Each adapter is bound to its ListView once, and later loads only mutate the backing
        // lists.
        playerAdapter = new UserPlayerAdapter(this, players,
                R.layout.list_user_player_select);
        lvPlayers.setAdapter(playerAdapter);
        testAdapter = new BrainTestAdapter(this, tests);
        lvTests.setAdapter(testAdapter);
        testDateAdapter = new DateAdapter(this, testDates);
        lvTestDates.setAdapter(testDateAdapter);
        dateAdapter = new ResultDateAdapter(this, dates);
        lvDates.setAdapter(dateAdapter);
        // getDatabase can return null here, so the database is initialised on demand and fetched
        // again before getTeamName is called.
        database = app.getDatabase();
        teamId = app.getSharedPrefs().getDefaultTeamId();
        if (database == null) {
            app.initDatabase();
            database = app.getDatabase();
        }
        String teamName = database.getTeamName(teamId);
        // An empty team name shows the generic change-list label on the button instead.
        btnChangeList.setText(teamName.equals("") ? getString(R.string.change_default_player_list) : teamName);
        // Built from the saved screen state. Its default state is later read by onPlayerRowClick
        // to open a player's sub-list automatically.
        selectionController = new ResultsScreen(this, app.getSharedPrefs().getSavedScreenState());
        // Every view the controller toggles must be assigned before the first setState call below.
        selectionController.btnTest = btnTest;
        selectionController.btnPlayer = btnPlayer;
        selectionController.btnPlayerTest = btnPlayerTest;
        selectionController.btnPlayerDate = btnPlayerDate;
        selectionController.btnPlayerAll = btnPlayerAll;
        selectionController.btnSavePdf = btnSavePdf;
        selectionController.btnShowPdf = btnShowPdf;
        selectionController.btnSendPdf = btnSendPdf;
        selectionController.btnSelectedResults = btnSelectedResults;
        selectionController.btnAllResults = btnAllResults;
        selectionController.lvPlayers = lvPlayers;
        selectionController.lvTests = lvTests;
        selectionController.lvTestDates = lvTestDates;
        selectionController.lvDates = lvDates;
        selectionController.llListViews = llListViews;
        selectionController.llButtons = llButtons;
        selectionController.llPlayerButtons = llPlayerButtons;
        selectionController.checkGenerateFolder = checkGenerateFolder;
        // Starts in SelectedBtn and loads the players. onStart runs after this and may reapply the
        // controller's saved visibility lists over this layout.
        selectionController.setState(UiState.SelectedBtn, false);
        reloadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu appears only while Bluetooth is available. Its icon shows the
        // connection state.
        if (!app.getBluetoothLink().bluetoothUnavailable) {
            // The connection icon is chosen once, when the menu is created: green while connected,
            // red otherwise.
            getMenuInflater().inflate(R.menu.device_connection_menu, menu);
            int icon = app.getBluetoothLink().isConnected() ? R.drawable.ic_bluetooth_green_24dp
                    : R.drawable.ic_bluetooth_disabled_red_24dp;
            menu.findItem(R.id.btn_master_device_status).setIcon(icon);
        }
        return true;
    }

    public void onDateRowClick(AdapterView<?> parent, int position) {
        // selectedDate is set in both modes. The folder modes move to a state with a date chosen
        // for folder reports; otherwise the selection is a single player's date.
        selectedDate = dates.get(position);
        if (selectionController.getCurrentState() == UiState.PlayerBtn_GenerateFolderCheck ||
                selectionController.getCurrentState() ==
                        UiState.PlayerBtn_GenerateFolderCheck_DateItem) {
            selectionController.setState(UiState.PlayerBtn_GenerateFolderCheck_DateItem, false);
            return;
        }
        selectionController.setState(UiState.PlayerBtn_PlayerItem_DateBtn_Item, false);
    }

    public void onGenerateFolderWithReportsCheck(CompoundButton checkBox, boolean isChecked) {
        // Checking the box switches to folder mode and lists every distinct result date of the
        // team, using resultColumns[0] as the team id column. Unchecking goes back through
        // onButtonPlayerClicked.
        if (isChecked) {
            selectionController.setState(UiState.PlayerBtn_GenerateFolderCheck,
                    false);
            dates.clear();
            // dates of the team's results
            database.db = database.getReadableDatabase();
            ArrayList<Label> dateList = new ArrayList<>();
            try {
                Cursor cursor = database.db.rawQuery("SELECT DISTINCT DATE FROM TIME_TEST WHERE "
                        + DbSchema.resultColumns[0] + "==" + teamId
                        + " ORDER BY " + DbSchema.resultColumns[2], null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        String date = cursor.getString(cursor.getColumnIndex("DATE"));
                        dateList.add(new Label(date));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            } catch (Exception ex) {
                Log.e(BrainDatabase.TAG, " getDateList(): " + ex.getMessage());
            }
            dates.addAll(dateList);
            dateAdapter.notifyDataSetChanged();
            updateNoResultsVisibility(dates);
            return;
        }
        onButtonPlayerClicked();
    }

    public void onPlayerRowClick(AdapterView<?> parent, int position) {
        // After a player is picked, the saved default state chooses which sub-list opens at once:
        // dates, all results or tests. Any other default leaves the user at PlayerBtn_PlayerItem
        // to choose.
        selectedPlayer = players.get(position);
        selectionController.setState(UiState.PlayerBtn_PlayerItem, false);
        switch (selectionController.getDefaultState()) {
            case PlayerBtn_PlayerItem_DateBtn:
                onButtonPlayerDateClicked();
                break;
            case PlayerBtn_PlayerItem_AllBtn:
                onButtonPlayerAllClicked();
                break;
            case PlayerBtn_PlayerItem_TestBtn:
                onButtonPlayerTestClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onSavePdfClicked() {
        // Non-premium users get the dialog with type 1, whose OK runs this same folder-save flow
        // with isPremium false.
        if (!app.getSharedPrefs().isBillingPremium()) {
            showPremiumRequiredDialog(1);
            return;
        }
        // Shows the progress bar before the worker starts. Every exit path of the worker that
        // reaches the dialog or the null result hides it again on the UI thread.
        runOnUiThread(() -> progressWaitPdf.setVisibility(View.VISIBLE));
        Runnable genPdfFiles = () -> {
            // Builds all player PDFs and the team PDF for selectedDate into the folder that
            // generatePdfFiles stores in reportFolder. A null result means an exception occurred
            // while generating.
            ArrayList<Uri> result = generatePdfFiles(true);
            if (result == null) {
                runOnUiThread(() -> {
                    progressWaitPdf.setVisibility(View.GONE);
                    Toast.makeText(app, R.string.try_again, Toast.LENGTH_SHORT).show();
                });
                return;
            }
            // The last URI is the team PDF, which generatePdfFiles always adds last. Its file path
            // is rebuilt from the folder: a content URI's path is not a file path.
            String filePath = PdfReport.buildFilePath(app, reportFolder, app.getDatabase().getTeamName(teamId), selectedDate.text, true);
            if (filePath == null) {
                runOnUiThread(() -> Toast.makeText(app, R.string.try_again, Toast.LENGTH_SHORT).show());
                return;
            }
            // Keeps the part of the path from the pdf_directory string onward, then removes every
            // occurrence of the last URI's final segment from it. For a path ending in
            // pdf_directory + "A/B.pdf" with a last segment "B.pdf", the dialog shows
            // pdf_directory + "A/".
            String relativePath = filePath.substring(filePath.indexOf(app.getString(R.string.pdf_directory)));
            if (result.get(result.size() - 1).getLastPathSegment() != null) {
                relativePath = relativePath.replace(result.get(result.size() - 1).getLastPathSegment(), "");
            }
            // Lambdas need effectively final locals, and relativePath is reassigned above.
            String finalRelativePath = relativePath;
            String finalFilePath = filePath;
            runOnUiThread(() -> {
                progressWaitPdf.setVisibility(View.GONE);
                // The completion dialog cannot be cancelled. Yes opens the team PDF through
                // openPdf, and No only closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_format_list_bulleted_black_24dp);
                builder.setTitle(getString(R.string.pdf_save_reports_in_folder_finished_title));
                builder.setMessage(getString(R.string.pdf_save_reports_in_folder_finished_message, finalRelativePath));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.answer_yes),
                        (dialog, which) -> {
                            dialog.dismiss();
                            openPdf(finalFilePath);
                        });
                builder.setNegativeButton(getString(R.string.answer_no),
                        (dialog, which) -> {
                            dialog.dismiss();
                        });
                builder.show();
            });

        };
        // PDF generation and file writes run off the UI thread. The worker reads selectedDate,
        // players and teamId when it runs.
        Thread t = new Thread(genPdfFiles);
        t.start();
    }

    public void onSendPdfClicked() {
        // isPremium is captured by the worker lambda and passed to every create*Pdf call, which
        // hands it to ResultTableModel.
        boolean isPremium = app.getSharedPrefs().isBillingPremium();
        if (!isPremium) {
            showPremiumRequiredDialog(3);
            return;
        }
        // Called on the UI thread, so the progress bar is shown directly. Each sharePdf call hides
        // it again.
        progressWaitPdf.setVisibility(View.VISIBLE);
        Runnable action = () -> {
            // Each case saves a PDF under two names, and sharePdf rebuilds the path from the same
            // two names with a null directory. For example, createPlayerTestPdf saves under the
            // test name and the player's display string, and sharePdf receives exactly those.
            switch (selectionController.getCurrentState()) {
                case PlayerBtn_PlayerItem_TestBtn_Item: {
                    createPlayerTestPdf(selectedTest, selectedPlayer, isPremium);
                    sharePdf(selectedTest.name, selectedPlayer.toDisplayString());
                    break;
                }
                case PlayerBtn_PlayerItem_AllBtn: {
                    createPlayerPdf(selectedPlayer, isPremium);
                    sharePdf(selectedPlayer.toDisplayString(), getString(R.string.all));
                    break;
                }
                case PlayerBtn_PlayerItem_DateBtn_Item: {
                    createPlayerDatePdf(selectedPlayer, selectedDate, isPremium, null);
                    sharePdf(selectedPlayer.toDisplayString(), selectedDate.text);
                    break;
                }
                case TestBtn_TestItem_TestDateItem: {
                    createPdfForTestDate(selectedTest, selectedTestDate, isPremium);
                    sharePdf(selectedTest.name, selectedTestDate.text);
                    break;
                }
                case AllBtn: {
                    createAllResultsPdf(isPremium);
                    sharePdf(database.getTeamName(teamId), getString(R.string.all));
                    break;
                }
                // The folder case shares every generated file in one ACTION_SEND_MULTIPLE intent
                // instead of building a single PDF.
                case PlayerBtn_GenerateFolderCheck_DateItem:
                    ArrayList<Uri> filesUri = generatePdfFiles(isPremium);
                    runOnUiThread(() -> {
                        progressWaitPdf.setVisibility(View.GONE);
                        // A null list, an empty list or a null first URI counts as a failure and
                        // only shows the try-again toast.
                        if (filesUri == null || filesUri.size() == 0 || filesUri.get(0) == null) {
                            Toast.makeText(app, R.string.try_again, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        email.setType("text/plain");
                        email.putExtra(Intent.EXTRA_SUBJECT,
                                "Mindreach " + app.getString(R.string.app_name) + " - " +
                                        app.getString(R.string.results_from) + " " +
                                        app.getDatabase().getTeamName(teamId) + " " +
                                        selectedDate.text);
                        // Grants read access to the content URIs in EXTRA_STREAM on newer
                        // platforms.
                        email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // With no app able to take the intent, the no-mail-client toast appears.
                        // Any other failure while attaching or starting shows the generic failure
                        // toast.
                        try {
                            email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesUri);
                            startActivity(Intent.createChooser(email,
                                    getString(R.string.help_activity_send_mail)));
                        } catch (ActivityNotFoundException ex) {
                            Toast toast = Toast.makeText(app,
                                    R.string.help_activity_no_mail_client,
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();
                        } catch (Exception ex) {
                            Toast toast = Toast.makeText(app, R.string.failure_info,
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();
                        }
                    });
            }
        };
        Thread t = new Thread(action);
        t.start();
    }

    public void onShowPdfClicked() {
        // Non-premium users get the dialog with type 2, whose OK runs this same switch with
        // isPremium false.
        boolean isPremium = app.getSharedPrefs().isBillingPremium();
        if (!isPremium) {
            showPremiumRequiredDialog(2);
            return;
        }
        progressWaitPdf.setVisibility(View.VISIBLE);
        Runnable action = () -> {
            // Has the same single-PDF cases as onSendPdfClicked and no folder case. States not
            // listed build nothing.
            switch (selectionController.getCurrentState()) {
                case PlayerBtn_PlayerItem_TestBtn_Item: {
                    createPlayerTestPdf(selectedTest, selectedPlayer, isPremium);
                    showPdf(selectedTest.name, selectedPlayer.toDisplayString());
                    break;
                }
                case PlayerBtn_PlayerItem_AllBtn: {
                    createPlayerPdf(selectedPlayer, isPremium);
                    showPdf(selectedPlayer.toDisplayString(), getString(R.string.all));
                    break;
                }
                case PlayerBtn_PlayerItem_DateBtn_Item: {
                    createPlayerDatePdf(selectedPlayer, selectedDate, isPremium, null);
                    showPdf(selectedPlayer.toDisplayString(), selectedDate.text);
                    break;
                }
                case TestBtn_TestItem_TestDateItem: {
                    createPdfForTestDate(selectedTest, selectedTestDate, isPremium);
                    showPdf(selectedTest.name, selectedTestDate.text);
                    break;
                }
                case AllBtn: {
                    createAllResultsPdf(isPremium);
                    showPdf(database.getTeamName(teamId), getString(R.string.all));
                    break;
                }
            }
        };
        Thread t = new Thread(action);
        t.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The saved lists are reapplied only if all seven exist. Each index maps to one argument
        // of the matching setter, for example resultButtonStates entries 0 to 6 go to the seven
        // setResultButtonsClickedLook parameters.
        if (selectionController.testListStates != null &&
                selectionController.playerListStates != null &&
                selectionController.pdfButtonStates != null &&
                selectionController.playerButtonStates != null &&
                selectionController.resultButtonStates != null &&
                selectionController.layoutStates != null &&
                selectionController.folderCheckStates != null) {
            selectionController.setListVisibility(selectionController.testListStates.get(0),
                    selectionController.testListStates.get(1),
                    selectionController.testListStates.get(2),
                    selectionController.testListStates.get(3));
            selectionController.setPlayersEnabled(selectionController.playerListStates.get(0));
            selectionController.setPdfButtonsEnabled(
                    selectionController.pdfButtonStates.get(0),
                    selectionController.pdfButtonStates.get(1),
                    selectionController.pdfButtonStates.get(2));
            selectionController.setPlayerButtonsVisibility(
                    selectionController.playerButtonStates.get(0),
                    selectionController.playerButtonStates.get(1),
                    selectionController.playerButtonStates.get(2),
                    selectionController.playerButtonStates.get(3));
            selectionController.setResultButtonsClickedLook(
                    selectionController.resultButtonStates.get(0),
                    selectionController.resultButtonStates.get(1),
                    selectionController.resultButtonStates.get(2),
                    selectionController.resultButtonStates.get(3),
                    selectionController.resultButtonStates.get(4),
                    selectionController.resultButtonStates.get(5),
                    selectionController.resultButtonStates.get(6));
            selectionController.setLayoutVisibility(selectionController.layoutStates.get(0),
                    selectionController.layoutStates.get(1),
                    selectionController.layoutStates.get(2));
            selectionController.setFolderCheckVisibility(selectionController.folderCheckStates.get(0));
        } else {
            // Without a full set of saved view states, the screen falls back to the SelectedBtn
            // layout.
            selectionController.setState(UiState.SelectedBtn, false);
        }
        // Paired with unregister in onStop. EventBus refuses a second register of the same
        // subscriber, so the two calls must stay balanced across the lifecycle.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onTestDateRowClick(AdapterView<?> parent, int position) {
        // Completes the test-first selection. onShowPdfClicked and onSendPdfClicked then build the
        // PDF for selectedTest at selectedTestDate.
        selectedTestDate = testDates.get(position);
        selectionController.setState(UiState.TestBtn_TestItem_TestDateItem,
                false);
    }

    public void onTestRowClick(AdapterView<?> parent, int position) {
        selectedTest = tests.get(position);
        // In the test-first mode the row opens the list of start times. In the player mode it
        // completes the player-and-test selection.
        if (selectionController.isTestState()) {
            selectionController.setState(UiState.TestBtn_TestItem,
                    false);
            testDates.clear();
            // start times of the selected test within the team
            database.db = database.getReadableDatabase();
            ArrayList<DateLabel> dateList = new ArrayList<>();
            int testId = selectedTest.info.number;
            try {
                Cursor cursor = database.db.rawQuery("SELECT DISTINCT " + DbSchema.resultColumns[2]
                        + " FROM TIME_TEST WHERE TEST_ID==" + testId
                        + " AND " + DbSchema.resultColumns[0] + "==" + teamId
                        + " ORDER BY " + DbSchema.resultColumns[2], null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        String startTime = cursor.getString(cursor.getColumnIndex(DbSchema.resultColumns[2]));
                        // Each start time is parsed as a long timestamp. A non-numeric value
                        // throws NumberFormatException, which the catch below logs, keeping the
                        // labels read before it.
                        dateList.add(new DateLabel(Long.parseLong(startTime)));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            } catch (Exception ex) {
                Log.e(BrainDatabase.TAG, " getTestDateList(): " + ex.getMessage());
            }
            testDates.addAll(dateList);
            testDateAdapter.notifyDataSetChanged();
            return;
        }
        selectionController.setState(UiState.PlayerBtn_PlayerItem_TestBtn_Item,
                false);
    }

    public final void reloadData() {
        // Clears three lists and all four selections before one of two lists is refilled. Earlier
        // selections cannot leak into the next PDF action.
        players.clear();
        tests.clear();
        testDates.clear();
        selectedTest = null;
        selectedTestDate = null;
        selectedPlayer = null;
        selectedDate = null;
        // Test states show the team's tests; every other state shows the team's players in the
        // order set by the sort-by-name preference.
        if (selectionController.isTestState()) {
            reloadTests();
        } else {
            players.clear();
            players.addAll(database.getPlayerList(new Choice(teamId),
                    app.getSharedPrefs().isSortPlayersByName()));
            playerAdapter.notifyDataSetChanged();
            updateNoResultsVisibility(players);
        }
        // All four adapters are notified so every list cleared above also redraws empty.
        playerAdapter.notifyDataSetChanged();
        testAdapter.notifyDataSetChanged();
        testDateAdapter.notifyDataSetChanged();
        dateAdapter.notifyDataSetChanged();
    }

    public final void reloadTests() {
        tests.clear();
        // Test states list the team's tests. Other states list the tests of selectedPlayer, which
        // must then be non-null.
        if (selectionController.isTestState()) {
            tests.addAll(reorderTests(database.getTestListByTeam(teamId)));
        } else {
            tests.addAll(reorderTests(database.getTestListForPlayer(selectedPlayer)));
        }
        testAdapter.notifyDataSetChanged();
        updateNoResultsVisibility(tests);
    }

    public final void showPdf(String itemName, String dateName) {
        // Called from a worker thread, so the progress bar and intent are handled on the UI
        // thread. The null directory and false flag match how the single create*Pdf methods save
        // their files.
        runOnUiThread(() -> {
            progressWaitPdf.setVisibility(View.GONE);
            String filePath = PdfReport.buildFilePath(app, null, itemName,
                    dateName, false);
            openPdf(filePath);
        });
    }

    public final ArrayList<MatchRecord> getResultsForPlayerAndTest(LightEntry test, LabeledItem player) {
        // Thin wrapper around BrainDatabase.getAllResults. createAllResultsPdf and createPlayerPdf
        // call it once per test.
        return database.getAllResults(test, player);
    }

    public final ArrayList<MatchRecord> getResultsForPlayerAndDate(LabeledItem player, String date) {
        database.db = database.getReadableDatabase();
        String query;
        Cursor cursor;
        ArrayList<MatchRecord> results = new ArrayList<>();
        try {
            // The date is bound as the LIKE argument, so any % or _ in it acts as a wildcard. Rows
            // are ordered by test id, then newest start time, then newest save date.
            query = "SELECT * FROM TIME_TEST" +
                    " WHERE DATE LIKE ?" +
                    " AND PLAYER_ID == " + player.id +
                    " ORDER BY TEST_ID, " + DbSchema.resultColumns[2] + " DESC, SAVE_DATE DESC";
            cursor = database.db.rawQuery(query, new String[]{date});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    MatchRecord record = new MatchRecord();
                    // The field mapping is the one the PDF code relies on: firstName holds the
                    // team name, lastName the player name, score the TEST_ID, note the SAVE_DATE
                    // and code the DATE column.
                    record.firstName = database.getTeamName(cursor.getInt(cursor.getColumnIndex(DbSchema.resultColumns[0])));
                    record.lastName = database.getPlayerName(cursor.getInt(cursor.getColumnIndex(DbSchema.resultColumns[1])));
                    // Rows whose team or player name lookup returns an empty string are skipped.
                    // moveToNext runs before continue, otherwise the next pass would read the same
                    // row again.
                    if (record.firstName.equals("") || record.lastName.equals("")) {
                        cursor.moveToNext();
                        continue;
                    }
                    record.score = cursor.getInt(cursor.getColumnIndex("TEST_ID"));
                    String startTimestamp = cursor.getString(cursor.getColumnIndex(DbSchema.resultColumns[2]));
                    // Long.parseLong throws on a null or non-numeric start time. The catch below
                    // then ends the read and returns the records collected so far.
                    record.startTime = Long.parseLong(startTimestamp);
                    record.note = cursor.getString(cursor.getColumnIndex("SAVE_DATE"));
                    record.code = cursor.getString(cursor.getColumnIndex("DATE"));
                    String totalTimeStr = cursor.getString(cursor.getColumnIndex(DbSchema.resultColumns[3]));
                    long totalTime = Long.parseLong(totalTimeStr);
                    ArrayList<Long> idList = new ArrayList<>();
                    // Step times are read from STEP_TIME_1 upward, at most DbSchema.stepLimit of
                    // them, stopping at the first null column.
                    for (int index = 0; index < DbSchema.stepLimit; index++) {
                        String idStr = cursor.getString(cursor.getColumnIndex("STEP_TIME_" + (index + 1)));
                        if (idStr == null) {
                            break;
                        }
                        long id = Long.parseLong(idStr);
                        idList.add(id);
                    }
                    // IdList pairs the total time with the step times. Later PDF height estimates
                    // use stepTimes.size().
                    record.ids = new IdList(totalTime, idList);
                    results.add(record);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ex) {
            Log.e(BrainDatabase.TAG, " getAllResults(): " + ex.getMessage());
        }
        return results;
    }

    public void showPremiumRequiredDialog(int buttonType) {
        // buttonType mirrors the caller: 1 is folder save, 2 is show and 3 is send. OK runs that
        // same action with isPremium false, so the reports are still built.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_shop_black_24dp);
        builder.setTitle(getString(R.string.test_results_need_premium_title));
        builder.setMessage(getString(R.string.test_results_need_premium_message));
        // Not cancellable. OK is the only button and it always proceeds with the chosen action.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok),
                (dialog, which) -> {
                    dialog.dismiss();
                    switch (buttonType) {
                        case 1: {
                            // Same flow as onSavePdfClicked except that generatePdfFiles gets
                            // false. It relies on reportFolder and selectedDate in the same way.
                            runOnUiThread(() -> progressWaitPdf.setVisibility(View.VISIBLE));
                            Runnable genPdfFiles = () -> {
                                ArrayList<Uri> result = generatePdfFiles(false);
                                if (result == null) {
                                    runOnUiThread(() -> {
                                        progressWaitPdf.setVisibility(View.GONE);
                                        Toast.makeText(app, R.string.try_again, Toast.LENGTH_SHORT).show();
                                    });
                                    return;
                                }
                                String filePath = PdfReport.buildFilePath(app, reportFolder, app.getDatabase().getTeamName(teamId), selectedDate.text, true);
                                if (filePath == null) {
                                    runOnUiThread(() -> Toast.makeText(app, R.string.try_again, Toast.LENGTH_SHORT).show());
                                    return;
                                }
                                String relativePath = filePath.substring(filePath.indexOf(app.getString(R.string.pdf_directory)));
                                if (result.get(result.size() - 1).getLastPathSegment() != null) {
                                    relativePath = relativePath.replace(result.get(result.size() - 1).getLastPathSegment(), "");
                                }
                                String finalRelativePath = relativePath;
                                String finalFilePath = filePath;
                                runOnUiThread(() -> {
                                    progressWaitPdf.setVisibility(View.GONE);
                                    AlertDialog.Builder innerBuilder = new AlertDialog.Builder(this);
                                    innerBuilder.setIcon(R.drawable.ic_format_list_bulleted_black_24dp);
                                    innerBuilder.setTitle(getString(R.string.pdf_save_reports_in_folder_finished_title));
                                    innerBuilder.setMessage(getString(R.string.pdf_save_reports_in_folder_finished_message, finalRelativePath));
                                    innerBuilder.setCancelable(false);
                                    innerBuilder.setPositiveButton(getString(R.string.answer_yes),
                                            (innerDialog, innerWhich) -> {
                                                innerDialog.dismiss();
                                                openPdf(finalFilePath);
                                            });
                                    innerBuilder.setNegativeButton(getString(R.string.answer_no),
                                            (innerDialog, innerWhich) -> {
                                                innerDialog.dismiss();
                                            });
                                    innerBuilder.show();
                                });

                            };
                            Thread t = new Thread(genPdfFiles);
                            t.start();
                            break;
                        }
                        case 2: {
                            progressWaitPdf.setVisibility(View.VISIBLE);
                            // A local false captured by the lambda. It reaches ResultTableModel
                            // through each create*Pdf call.
                            boolean isPremium = false;
                            Runnable r = () -> {
                                switch (selectionController.getCurrentState()) {
                                    case PlayerBtn_PlayerItem_TestBtn_Item: {
                                        createPlayerTestPdf(selectedTest, selectedPlayer, isPremium);
                                        showPdf(selectedTest.name, selectedPlayer.toDisplayString());
                                        break;
                                    }
                                    case PlayerBtn_PlayerItem_AllBtn: {
                                        createPlayerPdf(selectedPlayer, isPremium);
                                        showPdf(selectedPlayer.toDisplayString(), getString(R.string.all));
                                        break;
                                    }
                                    case PlayerBtn_PlayerItem_DateBtn_Item: {
                                        createPlayerDatePdf(selectedPlayer, selectedDate, isPremium, null);
                                        showPdf(selectedPlayer.toDisplayString(), selectedDate.text);
                                        break;
                                    }
                                    case TestBtn_TestItem_TestDateItem: {
                                        createPdfForTestDate(selectedTest, selectedTestDate, isPremium);
                                        showPdf(selectedTest.name, selectedTestDate.text);
                                        break;
                                    }
                                    case AllBtn: {
                                        createAllResultsPdf(isPremium);
                                        showPdf(database.getTeamName(teamId), getString(R.string.all));
                                        break;
                                    }
                                }
                            };
                            Thread t = new Thread(r);
                            t.start();
                            break;
                        }
                        case 3: {
                            progressWaitPdf.setVisibility(View.VISIBLE);
                            // Same cases as onSendPdfClicked, including the folder share, with
                            // isPremium fixed at false.
                            boolean isPremium = false;
                            Runnable action = () -> {
                                switch (selectionController.getCurrentState()) {
                                    case PlayerBtn_PlayerItem_TestBtn_Item: {
                                        createPlayerTestPdf(selectedTest, selectedPlayer, isPremium);
                                        sharePdf(selectedTest.name, selectedPlayer.toDisplayString());
                                        break;
                                    }
                                    case PlayerBtn_PlayerItem_AllBtn: {
                                        createPlayerPdf(selectedPlayer, isPremium);
                                        sharePdf(selectedPlayer.toDisplayString(), getString(R.string.all));
                                        break;
                                    }
                                    case PlayerBtn_PlayerItem_DateBtn_Item: {
                                        createPlayerDatePdf(selectedPlayer, selectedDate, isPremium, null);
                                        sharePdf(selectedPlayer.toDisplayString(), selectedDate.text);
                                        break;
                                    }
                                    case TestBtn_TestItem_TestDateItem: {
                                        createPdfForTestDate(selectedTest, selectedTestDate, isPremium);
                                        sharePdf(selectedTest.name, selectedTestDate.text);
                                        break;
                                    }
                                    case AllBtn: {
                                        createAllResultsPdf(isPremium);
                                        sharePdf(database.getTeamName(teamId), getString(R.string.all));
                                        break;
                                    }
                                    case PlayerBtn_GenerateFolderCheck_DateItem:
                                        ArrayList<Uri> filesUri = generatePdfFiles(isPremium);
                                        runOnUiThread(() -> {
                                            progressWaitPdf.setVisibility(View.GONE);
                                            if (filesUri == null || filesUri.size() == 0 || filesUri.get(0) == null) {
                                                Toast.makeText(app, R.string.try_again, Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                            email.setType("text/plain");
                                            email.putExtra(Intent.EXTRA_SUBJECT,
                                                    "Mindreach " + app.getString(R.string.app_name) + " - " +
                                                            app.getString(R.string.results_from) + " " +
                                                            app.getDatabase().getTeamName(teamId) + " " +
                                                            selectedDate.text);
                                            email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            try {
                                                email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesUri);
                                                startActivity(Intent.createChooser(email,
                                                        getString(R.string.help_activity_send_mail)));
                                            } catch (ActivityNotFoundException ex) {
                                                Toast toast = Toast.makeText(app,
                                                        R.string.help_activity_no_mail_client,
                                                        Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.BOTTOM, 0, 0);
                                                toast.show();
                                            } catch (Exception ex) {
                                                Toast toast = Toast.makeText(app, R.string.failure_info,
                                                        Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.BOTTOM, 0, 0);
                                                toast.show();
                                            }
                                        });
                                }
                            };
                            Thread t = new Thread(action);
                            t.start();
                            break;
                        }
                    }
                }
        );
        builder.show();
    }

    public final void createPdfForTestDate(LightEntry test, DateLabel date, boolean isPremium) {
        // The PDF for one test run: every stored result of this test with exactly this start time,
        // listed in the team's player order.
        PdfReport pdf = new PdfReport(this);
        pdf.newPage();
        pdf.drawTitle();

        database.db = database.getReadableDatabase();
        ArrayList<MatchRecord> resultsList = new ArrayList<>();
        String query;
        Cursor cursor;
        int testId = test.info.number;
        try {
            // Filters only by test id and exact start time, with date.time compared to
            // resultColumns[2]. Team membership is checked later, by player name.
            query = "SELECT * FROM TIME_TEST WHERE TEST_ID==" + testId +
                    " AND " + DbSchema.resultColumns[2] + "==" + date.time +
                    " ORDER BY " + DbSchema.resultColumns[2];
            cursor = database.db.rawQuery(query, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                MatchRecord record;
                for (int i = 0; i < cursor.getCount(); i++) {
                    record = new MatchRecord();
                    record.firstName = database.getTeamName(
                            cursor.getInt(cursor.getColumnIndex(DbSchema.resultColumns[0])));
                    record.lastName =
                         database.getPlayerName(
                                 cursor.getInt(cursor.getColumnIndex(DbSchema.resultColumns[1])));
                    // As in getResultsForPlayerAndDate, rows whose team or player name lookup
                    // returns an empty string are skipped, after the cursor has moved on.
                    if (record.firstName.equals("") || record.lastName.equals("")) {
                        cursor.moveToNext();
                        continue;
                    }
                    record.score = cursor.getInt(cursor.getColumnIndex("TEST_ID"));
                    String startTimestamp =
                            cursor.getString(cursor.getColumnIndex(DbSchema.resultColumns[2]));
                    record.startTime = Long.parseLong(startTimestamp);
                    record.note =
                            cursor.getString(cursor.getColumnIndex("SAVE_DATE"));
                    record.code =
                            cursor.getString(cursor.getColumnIndex("DATE"));
                    String totalTimeStr =
                            cursor.getString(cursor.getColumnIndex(DbSchema.resultColumns[3]));
                    long totalTime = Long.parseLong(totalTimeStr);
                    ArrayList<Long> idList = new ArrayList<>();
                    for (int index = 0; index < DbSchema.stepLimit; index++) {
                        String idStr = cursor.getString(cursor.getColumnIndex(
                                "STEP_TIME_" + (index + 1)));
                        if (idStr == null) {
                            break;
                        }
                        long id = Long.parseLong(idStr);
                        idList.add(id);
                    }
                    record.ids = new IdList(totalTime, idList);
                    resultsList.add(record);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ex) {
            Log.e(BrainDatabase.TAG, " getAllResults(): " + ex.getMessage());
        }
        // order the results by the team's players, matching by player name
        ArrayList<MatchRecord> minimizedResults = new ArrayList<>();
        ArrayList<LabeledItem> players =
                database.getPlayerList(new Choice(teamId),
                        app.getSharedPrefs().isSortPlayersByName());
        for (LabeledItem player : players) {
            for (int index = 0; index < resultsList.size(); index++) {
                MatchRecord result = resultsList.get(index);
                String playerName = database.getPlayerName(player.id);
                if (playerName.equals(result.lastName)) {
                    minimizedResults.add(resultsList.get(index));
                    // Removing the match and stepping index back keeps the loop from skipping the
                    // element that moves into this slot. Each result can be claimed only once, so
                    // if two players share a name the first takes all matching results.
                    resultsList.remove(index);
                    index--;
                }
            }
        }
        // With no matching results nothing is drawn or saved, so the file path that showPdf or
        // sharePdf rebuilds comes from an earlier save, if any.
        if (minimizedResults.size() > 0) {
            // show team name
            pdf.addBoldText(getString(R.string.pdf_team_name) + "  " +
                            minimizedResults.get(0).firstName,
                    12.0F, 10.0F);
            // show test name
            pdf.addBoldText(getString(R.string.pdf_test_name) + "  " + test.name,
                    12.0F, 10.0F);
            // show single test start dates
            pdf.addBoldText(getString(R.string.pdf_test_start) + "  " + date.text,
                    12.0F, 10.0F);
            pdf.advanceCursorY(30f);
            for (int index = 0; index < minimizedResults.size(); index++) {
                ChartScale scale = new ChartScale(minimizedResults.get(index));
                scale.gridColor = Color.GRAY;
                scale.recalculate();
                // Same height estimate as in the other reports. For example, 4 steps and a scale
                // height of 150 give (4/4 + 1) * 20 + 150 + 120 = 310 units.
                float pageResultHeight = (minimizedResults.get(index).ids.stepTimes.size() / 4 + 1) * 20.0F
                        + (scale.height + 120.0F);
                if (!pdf.fitsOnPage(pdf.cursorY + 10.0F, pageResultHeight)) {
                    pdf.newPage();
                }
                // Show player's name, save date and total test time.
                pdf.addAlignedText(getString(R.string.pdf_player_name) + " " +
                                minimizedResults.get(index).lastName,
                        10.0F, 10.0F, HorizontalAlign.LEFT);
                pdf.addAlignedText(getString(R.string.save_date) + ": " +
                        minimizedResults.get(index).note, 10.0F,
                        10.0F, HorizontalAlign.LEFT);
                pdf.addAlignedText(getString(R.string.total_time) + ": " +
                                formatDuration(minimizedResults.get(index).ids.totalTime),
                        10.0F, 10.0F, HorizontalAlign.LEFT);
                // Show plot and table for this specific test.
                scale.top = pdf.cursorY + 30.0F;
                pdf.drawChart(scale);
                // Print results.
                ArrayList<MatchRecord> resultForTable = new ArrayList<>();
                resultForTable.add(minimizedResults.get(index));
                ResultTableModel pdfTable = new ResultTableModel(app,
                        resultForTable, isPremium);
                pdfTable.buildRows();
                pdfTable.top = pdf.cursorY + 30.0F;
                pdf.layoutTable(pdfTable);
            }
            // Saved under the test name and the date label, the same pair that onShowPdfClicked
            // and onSendPdfClicked pass to showPdf and sharePdf.
            pdf.savePdf(null, test.name, date.text, false, true, false);
        }
    }

    /**
     * Opens the PDF file in a viewer.
     * @param filePath path of the PDF file
     */
    public final void openPdf(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        // From Android N on, a FileProvider content URI with a read grant is used, with the
        // authority taken from the content_provider string. Older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri fileUri = FileProvider.getUriForFile(this,
                    getString(R.string.content_provider), file);
            intent.setDataAndType(fileUri, "application/pdf");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        }
        // If no installed app can view PDFs, only a failure toast is shown.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(app, R.string.failure_info, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares the PDF file of the given item and date.
     * @param itemName name the PDF file was saved under
     */
    public final void sharePdf(String itemName, String dateName) {
        runOnUiThread(() -> {
            progressWaitPdf.setVisibility(View.GONE);
            // Rebuilds the same path as showPdf, with a null directory and the false flag, so
            // itemName and dateName must be the pair the file was saved under.
            String filePath = PdfReport.buildFilePath(app, null, itemName,
                    dateName, false);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The subject line is built from the app name, the results_from label and the same
            // item and date names that locate the file.
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    "Mindreach " +
                     app.getString(R.string.app_name) + " - " +
                     app.getString(R.string.results_from) + " " +
                            itemName +
                     " " + dateName);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // getFileUri runs inside the try, so a failure building the URI ends in the generic
            // failure toast rather than a crash.
            try {
                intent.putExtra(Intent.EXTRA_STREAM, getFileUri(filePath));
                startActivity(Intent.createChooser(intent,
                        getString(R.string.help_activity_send_mail)));
            } catch (ActivityNotFoundException ex) {
                Toast toast = Toast.makeText(app,
                        R.string.help_activity_no_mail_client, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            } catch (Exception ex) {
                Toast toast = Toast.makeText(app, R.string.failure_info, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Formats a duration for the PDF, as seconds below one minute, else as minutes and seconds.
     * @param value duration in milliseconds
     * @return formatted duration
     */
    public static String formatDuration(long value) {
        Date date = new Date(value);
        DateFormat formatter;
        // Below one minute, 5230 ms gives "05.230". From 60000 ms on, the minute field appears, so
        // 75000 ms gives "1:15.000".
        if (value < 60000) {
            formatter = new SimpleDateFormat("ss.SSS");
        } else {
            // The m field counts minutes within the hour, so 3661000 ms formats as "1:01.000".
            formatter = new SimpleDateFormat("m:ss.SSS");
        }
        // a duration, not a point in time
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String result = formatter.format(date);
        if (result.length() > 9) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Orders the tests by the saved test id list; a remaining test with the defaultTestId id goes first.
     */
    public ArrayList<LightEntry> reorderTests(ArrayList<LightEntry> newTests) {
        Integer[] ids;
        try {
            // Any failure while reading the saved id list, or an empty or null list, returns the
            // input list unchanged.
            ids = JsonReader.loadJsonFile(app,
                    getString(R.string.test_id_list_file_name), Integer[].class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return newTests;
        }
        if (ids == null || ids.length == 0) {
            return newTests;
        }
        ArrayList<LightEntry> sortedTests = new ArrayList<>();
        // For each saved id in order, the first test with that number is moved from newTests to
        // sortedTests. The caller's list therefore loses every matched entry.
        for (int index = 0; index < ids.length; index++) {
            for (int testIndex = 0; testIndex < newTests.size(); testIndex++) {
                // ids holds Integer values and info.number is compared with equals, so both sides
                // must be boxed Integers of the same value.
                if (ids[index].equals(newTests.get(testIndex).info.number)) {
                    sortedTests.add(newTests.get(testIndex));
                    newTests.remove(testIndex);
                    break;
                }
            }
        }
        // Tests that no saved id matched are dropped, except those whose id equals
        // DbSchema.defaultTestId, which go to the front. Several such tests would end up in reverse
        // order. Example: ids [3, 1] with tests 1, 2, 3 return tests 3, 1; test 2 comes back, at
        // the front, only if its id equals defaultTestId.
        for (int index = 0; index < newTests.size(); index++) {
            if (newTests.get(index).info.number.equals(DbSchema.defaultTestId.intValue())) {
                sortedTests.add(0, newTests.get(index));
            }
        }
        return sortedTests;
    }

    public final void createPlayerTestPdf(LightEntry test, LabeledItem player, boolean isPremium) {
        PdfReport pdf = new PdfReport(this);
        pdf.newPage();
        pdf.drawTitle();
        // Reads the results of one test for one player straight from BrainDatabase. With none,
        // nothing is drawn or saved.
        ArrayList<MatchRecord> allResults = database.getAllResults(test, player);
        if (allResults.size() > 0) {
            // The header uses the first result's firstName, which holds the team name, followed by
            // the player and test names.
            pdf.addBoldText(getString(R.string.pdf_team_name) + "  " +
                    allResults.get(0).firstName, 12.0F, 10.0F);
            pdf.addBoldText(getString(R.string.pdf_player_name) + "  " +
                    player.toDisplayString(), 12.0F, 10.0F);
            pdf.addBoldText(getString(R.string.pdf_test_name) + "  " + test.name,
                    12.0F, 10.0F);
            pdf.advanceCursorY(30f);
            for (int index = 0; index < allResults.size(); index++) {
                ChartScale scale = new ChartScale(allResults.get(index));
                scale.gridColor = Color.GRAY;
                scale.recalculate();
                float pageResultHeight = (allResults.get(index).ids.stepTimes.size() / 4 + 1) * 20.0F
                        + (scale.height + 120.0F);
                if (!pdf.fitsOnPage(pdf.cursorY + 10.0F, pageResultHeight)) {
                    pdf.newPage();
                }
                // paint result text
                pdf.addAlignedText(getString(R.string.test_start) + ": " +
                        formatDateTime(allResults.get(index).startTime), 10.0F,
                        10.0F, HorizontalAlign.LEFT);
                pdf.addAlignedText(getString(R.string.save_date) + ": " +
                        allResults.get(index).note, 10.0F,
                        10.0F, HorizontalAlign.LEFT);
                pdf.addAlignedText(getString(R.string.total_time) + ": "
                                + formatDuration(allResults.get(index).ids.totalTime),
                        10.0F, 10.0F, HorizontalAlign.LEFT);
                // paint chart
                scale.top = pdf.cursorY + 30.0F;
                pdf.drawChart(scale);
                // paint summary table
                ArrayList<MatchRecord> resultsForOneTest = new ArrayList<>();
                resultsForOneTest.add(allResults.get(index));
                ResultTableModel pdfTable = new ResultTableModel(app, resultsForOneTest,
                        isPremium);
                pdfTable.buildRows();
                pdfTable.top = pdf.cursorY + 30.0F;
                pdf.layoutTable(pdfTable);
            }
            // Saved under the test name and the player's display string, the pair the show and
            // send actions pass on.
            pdf.savePdf(null, test.name, player.toDisplayString(), false, true, false);
        }
    }

    /**
     * Builds the team report for one date. Each player with results on that date gets a page with
     * a fresh title, followed by that player's results grouped by test.
     */
    public final void createDatePdf(Label date, boolean isPremium, String directory) {
        int cursorX;
        PdfReport pdf = new PdfReport(this);
        ArrayList<LabeledItem> teamPlayers = new ArrayList<>(
                database.getPlayerList(new Choice(teamId),
                        app.getSharedPrefs().isSortPlayersByName()));
        // Only tests returned by reorderTests are printed. Results of any other test are left out
        // even if the player has them on this date.
        ArrayList<LightEntry> testList = reorderTests(database.getLightTestItemList());
        for (LabeledItem player : teamPlayers) {
            // date.text is used as a LIKE pattern in getResultsForPlayerAndDate.
            ArrayList<MatchRecord> allResults = getResultsForPlayerAndDate(player, date.text);
            if (allResults.size() > 0) {
                // Each player section begins with newPage and drawTitle, so players never share a
                // page.
                pdf.newPage();
                pdf.drawTitle();
                pdf.addBoldText(getString(R.string.pdf_team_name) + "  " +
                        allResults.get(0).firstName, 12.0F, 10.0F);
                pdf.addBoldText(getString(R.string.pdf_player_name) + "  " +
                        player.toDisplayString(), 12.0F, 10.0F);
                pdf.advanceCursorY(30f);
                for (int index = 0; index < testList.size(); index++) {
                    ArrayList<MatchRecord> resultsForOneTest = new ArrayList<>();
                    for (int recordIndex = 0; recordIndex < allResults.size(); recordIndex++) {
                        // Nomen omen: score is actually test id.
                        if (allResults.get(recordIndex).score.equals(testList.get(index).info.number)) {
                            resultsForOneTest.add(allResults.get(recordIndex));
                        }
                    }
                    if (resultsForOneTest.size() > 0) {
                        // Before each test heading the first result's height is estimated. If it
                        // does not fit, a new page starts, otherwise a 20-unit gap is added.
                        float pageResultHeight = (resultsForOneTest.get(0).ids.stepTimes.size() / 4 + 1) * 20.0F
                                + 250.0F;
                        if (!pdf.fitsOnPage(pdf.cursorY + 10.0F, pageResultHeight)) {
                            pdf.newPage();
                        } else {
                            pdf.advanceCursorY(20.0F);
                        }
                        pdf.addStyledText(getString(R.string.pdf_test_name) + "  " +
                                        testList.get(index).name,
                                10.0F, 10.0F, HorizontalAlign.LEFT);
                        for (int resultIndex = 0; resultIndex < resultsForOneTest.size();
                             resultIndex++) {
                            ChartScale scale = new ChartScale(resultsForOneTest.get(resultIndex));
                            scale.gridColor = Color.GRAY;
                            scale.recalculate();
                            pageResultHeight = (resultsForOneTest.get(resultIndex).ids.stepTimes.size() / 4 + 1) * 20.0F
                                    + (scale.height + 120.0F);
                            if (!pdf.fitsOnPage(pdf.cursorY + 10.0F, pageResultHeight)) {
                                pdf.newPage();
                            }
                            // Paint result text.
                            cursorX = 10;
                            pdf.addAlignedText(getString(R.string.test_start) + ": " +
                                            formatDateTime(resultsForOneTest.get(resultIndex).startTime),
                                    10.0F, cursorX, HorizontalAlign.LEFT);
                            pdf.addAlignedText(getString(R.string.save_date) + ": " +
                                            resultsForOneTest.get(resultIndex).note, 10.0F, cursorX,
                                    HorizontalAlign.LEFT);
                            pdf.addAlignedText(getString(R.string.total_time) + ": "
                                            + formatDuration(resultsForOneTest.get(resultIndex).ids.totalTime),
                                    10.0F, cursorX, HorizontalAlign.LEFT);
                            // paint chart
                            scale.top = pdf.cursorY + 30.0F;
                            pdf.drawChart(scale);
                            // paint summary table
                            ArrayList<MatchRecord> resultForTable = new ArrayList<>();
                            resultForTable.add(resultsForOneTest.get(resultIndex));
                            ResultTableModel pdfTable = new ResultTableModel(app, resultForTable,
                                    isPremium);
                            pdfTable.buildRows();
                            pdfTable.top = pdf.cursorY + 30.0F;
                            pdf.layoutTable(pdfTable);
                        }
                    }
                }
            }
        }
        // Saved under the team name and the date label, with the last flag true. generatePdfFiles
        // and onSavePdfClicked pass true to buildFilePath to find this team file. A null directory
        // sets the flag that the single-report methods pass as true.
        pdf.savePdf(directory, database.getTeamName(teamId),
                date.text, false, directory == null, true);
    }

    public final void createPlayerPdf(LabeledItem player, boolean isPremium) {
        PdfReport pdf = new PdfReport(this);
        // The header with team and player names is always drawn, so a player without results still
        // gets a saved PDF holding only the header.
        pdf.newPage();
        pdf.drawTitle();
        pdf.addBoldText(getString(R.string.pdf_team_name) + "  " +
                database.getTeamName(teamId), 12.0F, 10.0F);
        pdf.addBoldText(getString(R.string.pdf_player_name) + "  " + player.toDisplayString(),
                12.0F, 10.0F);
        pdf.advanceCursorY(30f);
        boolean pdfIsEmpty = true;
        for (LightEntry test : reorderTests(database.getLightTestItemList())) {
            ArrayList<MatchRecord> allResults = getResultsForPlayerAndTest(test, player);
            if (allResults.size() > 0) {
                // Each test after the first one that has results starts on a new page.
                if (!pdfIsEmpty) {
                    pdf.newPage();
                }
                pdfIsEmpty = false;
                pdf.addStyledText(getString(R.string.pdf_test_name) + "  " + test.name,
                        10.0F, 10.0F, HorizontalAlign.LEFT);
                // Height estimate from the first result's step count. For example, 3 steps give
                // (3/4 + 1) * 20 + 250 = 270 units, and a new page starts if that does not fit.
                float pageResultHeight = (allResults.get(0).ids.stepTimes.size() / 4 + 1) * 20.0F + 250.0F;
                if (!pdf.fitsOnPage(pdf.cursorY + 10.0F, pageResultHeight)) {
                    pdf.newPage();
                }
                for (int index = 0; index < allResults.size(); index++) {
                    ChartScale scale = new ChartScale(allResults.get(index));
                    scale.gridColor = Color.GRAY;
                    scale.recalculate();
                    pageResultHeight = (allResults.get(index).ids.stepTimes.size() / 4 + 1) * 20.0F
                            + (scale.height + 120.0F);
                    if (!pdf.fitsOnPage(pdf.cursorY + 10.0F, pageResultHeight)) {
                        pdf.newPage();
                    }
                    // paint result text
                    pdf.addAlignedText(getString(R.string.test_start) + ": " +
                                    formatDateTime(allResults.get(index).startTime), 10.0F,
                            10.0F, HorizontalAlign.LEFT);
                    pdf.addAlignedText(getString(R.string.save_date) + ": " +
                                    allResults.get(index).note, 10.0F,
                            10.0F, HorizontalAlign.LEFT);
                    pdf.addAlignedText(getString(R.string.total_time) + ": "
                            + formatDuration(allResults.get(index).ids.totalTime), 10.0F,
                            10.0F, HorizontalAlign.LEFT);
                    // paint chart
                    scale.top = pdf.cursorY + 30.0F;
                    pdf.drawChart(scale);
                    // paint summary table
                    ArrayList<MatchRecord> resultsForOneTest = new ArrayList<>();
                    resultsForOneTest.add(allResults.get(index));
                    ResultTableModel pdfTable = new ResultTableModel(app,
                            resultsForOneTest, isPremium);
                    pdfTable.buildRows();
                    pdfTable.top = pdf.cursorY + 30.0F;
                    pdf.layoutTable(pdfTable);
                }
            }
        }
        // Saved under the player's display string and the "all" label, the pair the show and send
        // actions use for this state.
        pdf.savePdf(null, player.toDisplayString(), getString(R.string.all), false, true, false);
    }

    /**
     * Same grouping by test as createDatePdf, but for one player on a title page of its own. A
     * null directory selects the default location used by showPdf and sharePdf.
     */
    public final void createPlayerDatePdf(LabeledItem player, Label date, boolean isPremium, String directory) {
        int cursorX;
        PdfReport pdf = new PdfReport(this);
        pdf.newPage();
        pdf.drawTitle();
        ArrayList<MatchRecord> allResults = getResultsForPlayerAndDate(player, date.text);
        ArrayList<LightEntry> testList = reorderTests(database.getLightTestItemList());
        // Without results on that date nothing is saved. generatePdfFiles then finds no file for
        // this player and adds no URI.
        if (allResults.size() > 0) {
            pdf.addBoldText(getString(R.string.pdf_team_name) + "  " +
                    allResults.get(0).firstName, 12.0F, 10.0F);
            pdf.addBoldText(getString(R.string.pdf_player_name) + "  " +
                    player.toDisplayString(), 12.0F, 10.0F);
            pdf.advanceCursorY(30f);
            for (int index = 0; index < testList.size(); index++) {
                ArrayList<MatchRecord> resultsForOneTest = new ArrayList<>();
                for (int recordIndex = 0; recordIndex < allResults.size(); recordIndex++) {
                    // Nomen omen, score is test id.
                    if (allResults.get(recordIndex).score.equals(testList.get(index).info.number)) {
                        resultsForOneTest.add(allResults.get(recordIndex));
                    }
                }
                if (resultsForOneTest.size() > 0) {
                    float pageResultHeight = (resultsForOneTest.get(0).ids.stepTimes.size() / 4 + 1) * 20.0F
                            + 250.0F;
                    if (!pdf.fitsOnPage(pdf.cursorY + 10.0F, pageResultHeight)) {
                        pdf.newPage();
                    } else {
                        pdf.advanceCursorY(20.0F);
                    }
                    pdf.addStyledText(getString(R.string.pdf_test_name) +
                            "  " + testList.get(index).name, 10.0F,
                            10.0F, HorizontalAlign.LEFT);
                    for (int resultIndex = 0; resultIndex < resultsForOneTest.size(); resultIndex++) {
                        ChartScale scale = new ChartScale(resultsForOneTest.get(resultIndex));
                        scale.gridColor = Color.GRAY;
                        scale.recalculate();
                        pageResultHeight = (resultsForOneTest.get(resultIndex).ids.stepTimes.size() / 4 + 1) * 20.0F
                                + (scale.height + 120.0F);
                        if (!pdf.fitsOnPage(pdf.cursorY + 10.0F, pageResultHeight)) {
                            pdf.newPage();
                        }
                        // Text.
                        cursorX = 10;
                        pdf.addAlignedText(getString(R.string.test_start) + ": " +
                                        formatDateTime(resultsForOneTest.get(resultIndex).startTime), 10.0F,
                                cursorX, HorizontalAlign.LEFT);
                        pdf.addAlignedText(getString(R.string.save_date) + ": "
                                        + resultsForOneTest.get(resultIndex).note, 10.0F, cursorX,
                                HorizontalAlign.LEFT);
                        pdf.addAlignedText(getString(R.string.total_time) + ": " +
                                        formatDuration(resultsForOneTest.get(resultIndex).ids.totalTime),
                                10.0F, cursorX, HorizontalAlign.LEFT);
                        // paint chart
                        scale.top = pdf.cursorY + 30.0F;
                        pdf.drawChart(scale);
                        // paint summary table
                        ArrayList<MatchRecord> resultForTable = new ArrayList<>();
                        resultForTable.add(resultsForOneTest.get(resultIndex));
                        ResultTableModel pdfTable = new ResultTableModel(app, resultForTable,
                                isPremium);
                        pdfTable.buildRows();
                        pdfTable.top = pdf.cursorY + 30.0F;
                        pdf.layoutTable(pdfTable);
                    }
                }
            }
            // The fifth argument is true only when no directory is given. The last flag false
            // marks a player file, as opposed to the team file saved by createDatePdf.
            pdf.savePdf(directory, player.toDisplayString(), date.text, false,
                    directory == null, false);
        }
    }

    public final ArrayList<Uri> generatePdfFiles(boolean isPremium) {
        // generate file list for shared dialog
        ArrayList<Uri> pdfUris = new ArrayList<>();
        // The folder name is the team name plus the date label, with each slash in the date turned
        // into a dot, so the date cannot create nested folders.
        String folderPath = app.getDatabase().getTeamName(teamId) + " - " +
                        selectedDate.text.replace("/", ".");
        // The full directory is the external storage root, then the pdf_directory string, then the
        // folder name, then a separator. It is stored in reportFolder before any file is written,
        // for use by onSavePdfClicked.
        String pdfDirectory = Environment.getExternalStorageDirectory().getPath() +
                app.getString(R.string.pdf_directory) + folderPath + File.separator;
        reportFolder = pdfDirectory;
        try {
            // One player PDF is made for each entry in players, the currently listed players. A
            // URI is added only for a written file: createPlayerDatePdf saves no file for a
            // player without results on that date.
            for (LabeledItem player : players) {
                createPlayerDatePdf(player, selectedDate, isPremium, pdfDirectory);
                // buildFilePath is called with the same arguments that createPlayerDatePdf saved
                // under, so the existence check and the URI refer to the file just written.
                if (new File(PdfReport.buildFilePath(app, pdfDirectory, player.toDisplayString(), selectedDate.text, false)).exists())
                pdfUris.add(getFileUri(
                        PdfReport.buildFilePath(app, pdfDirectory,
                                player.toDisplayString(), selectedDate.text,
                                false)));
            }
            // The team PDF for the date is added last. onSavePdfClicked relies on this order to
            // take the team file's name from the last URI.
            createDatePdf(selectedDate, isPremium, pdfDirectory);
            // The team file's URI is added without an existence check. Any exception in the player
            // loop or here makes the whole method return null.
            pdfUris.add(getFileUri(PdfReport.buildFilePath(app, pdfDirectory,
                    app.getDatabase().getTeamName(teamId), selectedDate.text, true)));
            return pdfUris;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Uri getFileUri(String filePath) {
        File file = new File(filePath);
        // Same URI choice as openPdf: a FileProvider content URI from Android N on, otherwise a
        // plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(this,
                    getString(R.string.content_provider), file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Formats a timestamp for the PDF as yyyy/MM/dd HH:mm.
     *
     * @param value timestamp in milliseconds
     * @return formatted date and time
     */
    public static String formatDateTime(long value) {
        Date date = new Date(value);
        // Formats in the device's default time zone, unlike formatDuration. For example, a
        // timestamp for 14:05 on the 3rd of a month in year Y prints as Y/MM/03 14:05, 16
        // characters long.
        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String result = formatter.format(date);
        if (result.length() > 16) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
