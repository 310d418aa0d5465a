/*
 * Exercises the results screens end to end under Robolectric: each test seeds a team, players,
 * tests and timed results through the app's database code, drives the latest-results or report
 * activity by clicking its views, and then reads back the started intents, dialogs, toasts and the
 * page records PdfDocumentRecorder writes in place of real PDFs. The static helpers share one
 * pattern: seed with storeResults, open the screen, press and click (each of which drains the main
 * looper), then poll with nextStarted, nextDialog or awaitPdfWork, because PDF work runs on a
 * worker thread that posts back to the UI thread. The report checks are substring and occurrence
 * counts over that text record, so they depend on the exact text format the recorder emits.
 */
package pl.valdedor.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.brain.db.BrainDatabase;
import app.data.entity.MatchRecord;
import app.data.model.IdList;
import app.data.model.LabelSetRef;
import app.data.model.StringRef;
import app.data.model.item.LabelSet;
import app.data.model.item.ResultRow;
import app.device.light.LightEntry;
import app.device.program.Program;
import app.json.JsonFileWriter;
import app.test.preset.TestFromData;
import app.pdf.ChartScale;
import app.pdf.PdfReport;
import app.pdf.ResultTableModel;
import pl.valdedor.brain.activity.TestActivity;
import pl.valdedor.brain.activity.TestPlayerListActivity;
import pl.valdedor.brain.activity.TestResultsLatestActivity;
import pl.valdedor.brain.activity.TestResultsReportActivity;
import pl.valdedor.brain.activity.TestTeamListActivity;

/**
 * The latest-results screen, the report screen and its PDF reports, on results stored by
 * the app's own database code. PdfDocument has no Robolectric implementation, so the PDF pages are
 * recorded by PdfDocumentRecorder (see there) instead of rendered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = PdfDocumentRecorder.class)
public class ResultsReportTest {

    /**
     * Runs endProcess before clearing the FileProvider cache, so the next test starts with neither
     * process-wide state nor stale provider roots.
     */
    @After
    public void endProcess() throws Exception {
        TestSupport.endProcess();
        forgetFileProviderRoots();
    }

    /**
     * FileProvider keeps its roots per authority in a static cache, which outlives the test that
     * filled it, while each Robolectric test has its own external storage directory.
     */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Start times of the two seeded sessions; results stored under SESSION_A are the ones the
     * by-test report groups into one session date.
     */
    static final long SESSION_A = 1714550400000L;
    static final long SESSION_B = 1714557600000L;

    /** Team "Lions" with two players, tests 5 and 7, three results; test order file [7, 5]. */
    static int storeResults(App app) {
        // A private BrainDatabase instance is used only for seeding and is closed before any
        // screen opens, so the activities read the data through their own connection.
        BrainDatabase db = new BrainDatabase(app);
        db.addTeam(new StringRef("Lions"));
        int team = db.getTeamID("Lions");
        db.addPlayer(new LabelSetRef(new LabelSet("Lions", "Anna", "Nowak", "2001-02-03")));
        db.addPlayer(new LabelSetRef(new LabelSet("Lions", "Jan", "Kowalski", "2000-01-02")));
        addTest(db, 5, "Five steps", 4);
        addTest(db, 7, "Seven lights", 3);
        // Relies on the team's player list coming back with Anna at index 0 and Jan at index 1;
        // later tests click rows and read names on that assumption.
        long anna = db.getPlayerList(new app.model.Choice(team), false).get(0).id;
        long jan = db.getPlayerList(new app.model.Choice(team), false).get(1).id;
        // A 0 ms step is stored as Anna's second time on test 5; the by-test report is expected to
        // draw it as the only red chart point.
        addResult(db, team, anna, 5, SESSION_A, 400L, 0L, 350L, 500L);
        addResult(db, team, jan, 5, SESSION_A, 600L, 700L, 650L, 1050L);
        addResult(db, team, anna, 7, SESSION_B, 300L, 320L, 340L);
        db.close();
        // The order file lists test 7 before test 5, and every list and report below is expected
        // to follow that order rather than the ids or the insertion order.
        JsonFileWriter.saveJsonFile(app, app.getString(R.string.test_id_list_file_name),
                new Integer[]{7, 5}, false);
        // Making Lions the default team lets the report screen open on it without going through
        // the team picker.
        app.getSharedPrefs().setDefaultTeamId(team);
        return team;
    }

    static void addTest(BrainDatabase db, int id, String name, int steps) {
        Program program = new Program();
        program.programId = id;
        // Only these program fields are set; the light count and difficulty are fixed, and the
        // step count varies per test.
        program.usedLightsCount = 3;
        program.difficultyLevelId = 2;
        program.stepsCount = steps;
        db.addListItem(new LightEntry(name, new TestFromData(program)));
    }

    static void addResult(BrainDatabase db, int team, long player, long test, long start, Long... times) {
        ResultRow row = new ResultRow();
        row.teamId = team;
        row.playerId = player;
        row.testId = test;
        row.startTime = start;
        // The total is the sum of the step times, so Anna's test 5 gives 400 + 0 + 350 + 500 =
        // 1250 ms, which the session report prints as "Total time: 01.250".
        long total = 0;
        for (Long t : times) total += t;
        row.times = new IdList(total, new ArrayList<>(Arrays.asList(times)));
        // Asserting the insert result makes a failed seed stop the test here rather than surface
        // later as a confusing empty list.
        assertTrue(db.addTestResult(row));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(ListView list, int position) {
        // getChildAt only returns laid-out rows, so this works only after setup() has measured and
        // laid out the list and only for positions currently on screen.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // Draining the looper lets the click handler's posted work, such as filling the next list,
        // finish before the caller asserts on it.
        idle();
    }

    /** Waits for the PDF worker thread to hand its intent to the UI thread. */
    static Intent nextStarted(TestResultsReportActivity activity) throws InterruptedException {
        // Polls up to 200 times with a 50 ms sleep, about ten seconds, idling the main looper each
        // round so the runnable the worker posted can run and start the activity.
        for (int i = 0; i < 200; i++) {
            idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(50);
        }
        // Reaching here means no intent arrived within the polling window.
        throw new AssertionError("no activity started");
    }

    static File pdfDir(App app) {
        // The resource is appended by string concatenation, so it must start with a separator for
        // the result to be a subdirectory of external storage.
        return new File(Environment.getExternalStorageDirectory().getPath() + app.getString(R.string.pdf_directory));
    }

    /** The record PdfDocumentRecorder wrote for the one report file under dir. */
    static String report(File dir, String name) throws Exception {
        File file = new File(dir, name);
        // The assertion message names the missing path, which makes a wrong file name easy to see
        // in the failure.
        assertTrue(file + " written", file.isFile());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Waits for the PDF worker thread to show a dialog. */
    static AlertDialog nextDialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            // Only a dialog that is still showing counts, so a dismissed dialog from an earlier
            // step is not mistaken for the new one.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) return dialog;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog shown");
    }

    /** Waits for the PDF worker thread to end, which hides the progress bar. */
    static void awaitPdfWork(TestResultsReportActivity activity) throws InterruptedException {
        // Stops as soon as the progress bar is no longer visible, or after about ten seconds;
        // unlike the other waits it does not fail on timeout, leaving that to the caller's
        // assertions.
        for (int i = 0; i < 200 && activity.progressWaitPdf.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static String message(AlertDialog dialog) {
        // Reads the message through the standard android.R.id.message view that AlertDialog fills
        // with its message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void press(View button) {
        // Checking isEnabled first turns a disabled button into a test failure, since performClick
        // on it would otherwise pass silently without doing anything.
        assertTrue(button.isEnabled());
        button.performClick();
        idle();
    }

    static TestResultsReportActivity openReport() {
        // setup() takes the activity through create, start, resume and visible, so its lists and
        // buttons are laid out and ready to click.
        return Robolectric.buildActivity(TestResultsReportActivity.class).setup().get();
    }

    @Test
    public void latestResultsOpenAtTheEndOfTheSession() {
        App app = (App) RuntimeEnvironment.getApplication();
        storeResults(app);
        // The player list screen uses the application's shared database, which must be initialised
        // first.
        app.initDatabase(); // as MainActivity does
        TestPlayerListActivity players = Robolectric.buildActivity(TestPlayerListActivity.class).setup().get();
        // Row 1 is Jan, so the test activity is started for him.
        click(players.lvPlayers, 1);
        ShadowActivity.IntentForResult test = shadowOf(players).getNextStartedActivityForResult();
        assertEquals(TestActivity.class.getName(), test.intent.getComponent().getClassName());
        // Simulates the test screen returning Jan's finished time of 12045 ms through the player
        // and result extras.
        Intent result = new Intent().putExtra("PLAYER_ID", players.players.get(1).id)
                .putExtra("PLAYER_RESULT", 12045L);
        shadowOf(players).receiveResult(test.intent, TestActivity.RESULT_CODE, result);

        // Going back at the end of a session shows a confirmation dialog, whose positive button
        // finishes the list and starts the latest-results screen.
        players.onBackPressed();
        AlertDialog ended = (AlertDialog) ShadowDialog.getLatestDialog();
        ended.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(players.isFinishing());
        Intent next = shadowOf(players).getNextStartedActivity();
        assertEquals(TestResultsLatestActivity.class.getName(), next.getComponent().getClassName());
        // The latest-results screen is built from the exact intent the player list started, so any
        // extras it was given reach it.
        TestResultsLatestActivity latest = Robolectric.buildActivity(TestResultsLatestActivity.class, next)
                .setup().get();
        // Only the player who finished a test in this session is listed, not the two seeded from
        // storeResults.
        assertEquals(1, latest.lvPlayers.getAdapter().getCount());
        View row = latest.lvPlayers.getAdapter().getView(0, null, latest.lvPlayers);
        assertEquals("Jan Kowalski", ((TextView) row.findViewById(R.id.text_fullname)).getText().toString());
        // The expected text keeps two fractional digits, so 12045 ms shows as 00:12.04.
        assertEquals("00:12.04",
                ((TextView) row.findViewById(R.id.text_time)).getText().toString());
    }

    @Test
    public void byTestShowsTheSessionPdf() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        int team = storeResults(app);
        // a third player whose result has one step
        BrainDatabase db = new BrainDatabase(app);
        db.addPlayer(new LabelSetRef(new LabelSet("Lions", "Ola", "Lis", "2002-03-04")));
        // The new player is index 2 and has one step of 450 ms, which gives a chart with a single
        // point.
        addResult(db, team, db.getPlayerList(new app.model.Choice(team), false).get(2).id, 5, SESSION_A, 450L);
        db.close();
        // Premium skips the premium dialog and shows the real step times in the tables.
        app.getSharedPrefs().setBillingPremium(true);
        // Confirms that no shared database was opened beforehand, so the activity must open its
        // own.
        assertNull("the report screen opens the database itself", app.getDatabase());
        TestResultsReportActivity activity = openReport();
        activity.btnTest.performClick();
        idle();
        assertEquals(2, activity.tests.size());
        assertEquals(Integer.valueOf(7), activity.tests.get(0).info.number);
        assertEquals(Integer.valueOf(5), activity.tests.get(1).info.number);
        // Position 1 is test 5, because the order file puts test 7 first.
        click(activity.lvTests, 1);
        // All test 5 results share SESSION_A, so only one session date is offered.
        assertEquals(1, activity.testDates.size());
        assertEquals(Long.valueOf(SESSION_A), activity.testDates.get(0).time);
        click(activity.lvTestDates, 0);
        assertTrue(activity.btnShowPdf.isEnabled());
        activity.btnShowPdf.performClick();

        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(app.getString(R.string.content_provider), view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The progress bar is hidden again once the worker has handed over its intent.
        assertEquals(View.GONE, activity.progressWaitPdf.getVisibility());
        assertEquals("PDF saved in /BrainReports/", ShadowToast.getTextOfLatestToast());
        // The expected file name is built from the same test name and session text the activity
        // used, so this checks that the Uri names the file the worker wrote.
        String name = PdfReport.buildFileName(app, "Five steps", activity.testDates.get(0).text, false);
        assertEquals(name, view.getData().getLastPathSegment());
        String pdf = report(pdfDir(app), name);
        // A4 pages with footer and page number, title, team/test/session, each player's chart and table
        assertTrue(pdf, pdf.startsWith("page 1 595x842\n"));
        // Each string is a fragment of the recorder's text: the page number line, team, test and
        // player headings, Anna's total, and table cells such as 00.40 for 400 ms and 01.05 for
        // Jan's 1050 ms step.
        for (String text : new String[]{"contact@example.com", "www.example.com", "text 1\n",
                "Team:  Lions", "Test:  Five steps", "Player: Nowak Anna", "Player: Kowalski Jan",
                "Total time: 01.250", "text 00.40\n", "text 01.05\n", "page 2 595x842\n", "text 2\n"}) {
            assertTrue(text + " in\n" + pdf, pdf.contains(text));
        }
        // Anna's miss (0 ms) is the one red point; Ola's one point stands at the axis start
        assertEquals(1, pdf.split("circle ffff0000", -1).length - 1);
        assertTrue(pdf, pdf.contains("Player: Lis Ola") && !pdf.contains("NaN"));
    }

    @Test
    public void byPlayerTestsDatesAndAllGiveTheirPdfs() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        storeResults(app);
        app.getSharedPrefs().setBillingPremium(true);
        TestResultsReportActivity activity = openReport();
        press(activity.btnPlayer);
        // Without the advanced-options preference, the folder option stays hidden.
        assertEquals(View.GONE, activity.checkGenerateFolder.getVisibility());
        assertEquals(2, activity.players.size());
        click(activity.lvPlayers, 0);
        // the player's tests, in the order file's order
        assertEquals(Integer.valueOf(7), activity.tests.get(0).info.number);
        // Anna's list is [7, 5], so position 1 is test 5, "Five steps".
        click(activity.lvTests, 1);
        press(activity.btnSendPdf);
        Intent chooser = nextStarted(activity);
        // Sending wraps an ACTION_SEND intent in a chooser, which carries the PDF Uri as its
        // stream extra.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getString(R.string.content_provider), stream.getAuthority());
        assertEquals(PdfReport.buildFileName(app, "Five steps", "Nowak Anna", false), stream.getLastPathSegment());
        assertTrue(report(pdfDir(app), stream.getLastPathSegment()).contains("Test:  Five steps"));

        press(activity.btnPlayerDate);
        // The assertion expects Anna's two sessions to be listed as a single date, which is why
        // her by-date report contains both tests.
        assertEquals(1, activity.dates.size());
        click(activity.lvDates, 0);
        press(activity.btnShowPdf);
        Intent view = nextStarted(activity);
        String byDate = report(pdfDir(app), view.getData().getLastPathSegment());
        assertEquals(PdfReport.buildFileName(app, "Nowak Anna", activity.dates.get(0).text, false),
                view.getData().getLastPathSegment());
        assertTrue(byDate.contains("Test:  Seven lights") && byDate.contains("Test:  Five steps"));

        // The all option for one player gives a report of her tests only, which the assertion on
        // Jan's surname confirms.
        press(activity.btnPlayerAll);
        press(activity.btnShowPdf);
        view = nextStarted(activity);
        assertEquals(PdfReport.buildFileName(app, "Nowak Anna", "all", false), view.getData().getLastPathSegment());
        String all = report(pdfDir(app), view.getData().getLastPathSegment());
        assertTrue(all.contains("Test:  Seven lights") && all.contains("Test:  Five steps"));
        assertTrue(!all.contains("Kowalski"));
    }

    @Test
    public void allResultsShowsAndSendsTheTeamReport() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        storeResults(app);
        app.getSharedPrefs().setBillingPremium(true);
        TestResultsReportActivity activity = openReport();
        press(activity.btnAllResults);
        press(activity.btnShowPdf);
        Intent view = nextStarted(activity);
        assertEquals(View.GONE, activity.progressWaitPdf.getVisibility());
        // The team-wide report is named after the team with "all" as its second part.
        String name = PdfReport.buildFileName(app, "Lions", "all", false);
        assertEquals(name, view.getData().getLastPathSegment());
        String pdf = report(pdfDir(app), name);
        // tests in the order file's order, each with its players
        assertTrue(pdf, pdf.indexOf("Test:  Seven lights") < pdf.indexOf("Test:  Five steps"));
        // The team report's player headings use two spaces after the colon, unlike the single
        // space in the by-test report.
        assertTrue(pdf.contains("Player:  Kowalski Jan"));

        press(activity.btnSendPdf);
        Intent send = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(name, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // no mail app: its message instead
        shadowOf(app).checkActivities(true);
        press(activity.btnSendPdf);
        // No intent is started in this case, so the test waits for the worker to end and then
        // reads the toast it left.
        awaitPdfWork(activity);
        assertEquals(app.getString(R.string.help_activity_no_mail_client), ShadowToast.getTextOfLatestToast());

        // no PDF viewer either: a message instead of a crash
        press(activity.btnShowPdf);
        awaitPdfWork(activity);
        assertEquals(app.getString(R.string.failure_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChartOrTableThatMissesThePageEndGoesWholeOnTheNextPage() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // A PdfReport only needs the activity as its context, and newPage must come before any
        // drawing so there is a current page.
        PdfReport pdf = new PdfReport(openReport());
        pdf.newPage();
        MatchRecord result = new MatchRecord();
        result.ids = new IdList(1200L, new ArrayList<>(Arrays.asList(400L, 800L)));
        ChartScale chart = new ChartScale(result);
        chart.recalculate();
        // Placing the chart at 650 leaves too little room below it, so drawChart is expected to
        // move it and reset its top onto a fresh page.
        chart.top = 650;
        pdf.drawChart(chart);
        assertTrue("drawn at the top of page 2", chart.top < 650);
        // at 695 not even one row of a table fits
        for (int i = 0; i < 2; i++) {
            // A new table model is built for each pass because layout and drawing alter its top
            // and rows.
            ResultTableModel table = new ResultTableModel(app, new ArrayList<>(Arrays.asList(result)), true);
            table.buildRows();
            table.top = 695;
            // The first pass goes through layoutTable and the second through drawTable, so page
            // breaking is checked on both paths.
            if (i == 0) pdf.layoutTable(table); else pdf.drawTable(table);
        }
        // The directory is passed with a trailing separator because savePdf appends the file name
        // to it.
        pdf.savePdf(pdfDir(app) + File.separator, "Near the end", "test", false, false, false);
        String record = report(pdfDir(app), PdfReport.buildFileName(app, "Near the end", "test", false));
        // Four pages are expected when the chart and each of the two tables move whole to their
        // own new page.
        assertTrue(record, record.contains("page 4 595x842\n"));
        // each table's header once
        assertEquals(record, 2, record.split("text No.\n", -1).length - 1);
        // Each table shows the 800 ms step once as 00.80, so two occurrences mean neither table
        // was split or repeated.
        assertEquals(2, record.split("text 00.80\n", -1).length - 1);
    }

    @Test
    public void folderReportsAreSavedThenOpenedOrSentTogether() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        storeResults(app);
        app.getSharedPrefs().setBillingPremium(true);
        // the advanced options, as HelpActivity's password turns them on
        app.getSharedPrefs().prefs.edit().putLong("SHOW_ADVANCED_OPTIONS", System.currentTimeMillis()).commit();
        TestResultsReportActivity activity = openReport();
        press(activity.btnPlayer);
        assertEquals(View.VISIBLE, activity.checkGenerateFolder.getVisibility());
        press(activity.checkGenerateFolder);
        assertEquals(1, activity.dates.size());
        click(activity.lvDates, 0);
        String date = activity.dates.get(0).text;
        // Slashes in the date are replaced with dots because a slash would create nested folders;
        // "2024/05/02" gives "Lions - 2024.05.02".
        String folder = "Lions - " + date.replace("/", ".");
        press(activity.btnSavePdf);
        AlertDialog saved = nextDialog();
        assertEquals(app.getString(R.string.pdf_save_reports_in_folder_finished_message,
                "/BrainReports/" + folder + "/"), message(saved));
        File dir = new File(pdfDir(app), folder);
        // The folder holds one report per player with results on that date and the team report,
        // which is three files here.
        assertEquals(3, dir.listFiles().length);
        assertTrue(report(dir, PdfReport.buildFileName(app, "Kowalski Jan", date, false)).contains("Test:  Five steps"));
        String team = report(dir, PdfReport.buildFileName(app, "Lions", date, true));
        assertTrue(team.contains("Nowak Anna") && team.contains("Kowalski Jan"));
        // The dialog's positive button opens the team report, whose name has the final flag set to
        // true.
        saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PdfReport.buildFileName(app, "Lions", date, true), view.getData().getLastPathSegment());

        press(activity.btnSendPdf);
        Intent send = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        // Folder reports are sent together as ACTION_SEND_MULTIPLE with a Uri list as the stream
        // extra.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, streams.size());
        assertEquals(app.getString(R.string.content_provider), streams.get(0).getAuthority());
    }

    @Test
    public void withoutPremiumTheDialogComesFirstAndTablesHideTheTimes() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        storeResults(app);
        TestResultsReportActivity activity = openReport();
        press(activity.btnTest);
        click(activity.lvTests, 1);
        click(activity.lvTestDates, 0);
        press(activity.btnShowPdf);
        // Without premium, the dialog appears before any PDF work starts, which the next assertion
        // confirms.
        AlertDialog premium = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.test_results_need_premium_message), message(premium));
        assertNull(shadowOf(activity).getNextStartedActivity());
        premium.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent view = nextStarted(activity);
        String pdf = report(pdfDir(app), view.getData().getLastPathSegment());
        // Without premium the table cells show a fixed placeholder instead of the times, so Anna's
        // 00.40 must be absent.
        assertTrue(pdf, pdf.contains("Player: Nowak Anna") && pdf.contains("text premium only\n"));
        assertTrue(!pdf.contains("text 00.40\n"));
        // Confirming the dialog produces the report but does not grant premium.
        assertTrue(!app.getSharedPrefs().isBillingPremium());
    }

    @Test
    public void changeListOpensTheTeamPickerThatComesBackHere() {
        App app = (App) RuntimeEnvironment.getApplication();
        storeResults(app);
        TestResultsReportActivity activity = openReport();
        assertEquals("Lions", activity.btnChangeList.getText().toString());
        press(activity.btnChangeList);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestTeamListActivity.class.getName(), next.getComponent().getClassName());
        // The picker is told which activity to return to through the nextActivity extra.
        assertEquals(TestResultsReportActivity.class.getName(), next.getStringExtra("nextActivity"));
    }

    @Test
    public void folderReportsAttachOnlyTheWrittenFiles() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        int team = storeResults(app);
        app.getSharedPrefs().setBillingPremium(true);
        app.getSharedPrefs().prefs.edit().putLong("SHOW_ADVANCED_OPTIONS", System.currentTimeMillis()).commit();
        // one more result, Anna's only, on another day
        BrainDatabase db = new BrainDatabase(app);
        ResultRow row = new ResultRow();
        row.teamId = team;
        row.playerId = db.getPlayerList(new app.model.Choice(team), false).get(0).id;
        row.testId = 7L;
        // Exactly one day after SESSION_B, so the result lands on a separate date in the player's
        // list.
        row.startTime = SESSION_B + 86400000L;
        row.times = new IdList(900L, new ArrayList<>(Arrays.asList(300L, 300L, 300L)));
        // insertTestResult takes the date and time text directly, which fixes the label the dates
        // list shows for this result.
        assertTrue(db.insertTestResult(row, "2024/05/02", "10:00:00"));
        db.close();
        TestResultsReportActivity activity = openReport();
        press(activity.btnPlayer);
        press(activity.checkGenerateFolder);
        // The new date is listed after the seeded one, at index 1.
        assertEquals("2024/05/02", activity.dates.get(1).text);
        click(activity.lvDates, 1);
        press(activity.btnSendPdf);
        Intent send = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only Anna has a result on that date, so only her report and the team report are written
        // and attached, with no file for Jan.
        assertEquals(2, streams.size());
        assertEquals(PdfReport.buildFileName(app, "Nowak Anna", "2024/05/02", false), streams.get(0).getLastPathSegment());
        assertEquals(PdfReport.buildFileName(app, "Lions", "2024/05/02", true), streams.get(1).getLastPathSegment());
    }
}
