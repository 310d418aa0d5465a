/*
 * Checks the team and player screens and the two screens that choose who takes a test, on data
 * each test writes straight through BrainDatabase before building a screen with Robolectric. The
 * static helpers create teams, players, test types and results and return their ids, then tap
 * rows, buttons and dialog buttons, idling the main looper after each so the screen's posted work
 * has run. Assertions read back the rows the adapters build, the latest toast or dialog, the
 * shared preferences and the database itself. The database is opened before each test and closed
 * after it, ahead of the process reset.
 */
package pl.valdedor.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.brain.db.BrainDatabase;
import app.data.model.IdList;
import app.data.model.LabelSetRef;
import app.data.model.StringRef;
import app.data.model.item.LabelSet;
import app.data.model.item.ResultRow;
import app.device.light.LightEntry;
import app.device.program.Program;
import app.model.Choice;
import app.model.LabeledItem;
import app.test.preset.TestFromData;
import io.objectbox.Box;
import pl.valdedor.brain.activity.TestActivity;
import pl.valdedor.brain.activity.TestPlayerListActivity;
import pl.valdedor.brain.activity.TestResultsReportActivity;
import pl.valdedor.brain.activity.TestTeamListActivity;
import pl.valdedor.brain.activity.UserPlayerListActivity;
import pl.valdedor.brain.data.local.objectbox.TestResultItem;

/**
 * Teams and players (UserPlayerListActivity), and choosing who takes a test
 * (TestTeamListActivity, TestPlayerListActivity), on teams and players the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersAndTeamsTest {

    /** MainActivity opens the database (App.initDatabase) on the way to any of these screens. */
    @Before
    public void openDatabase() {
        // Opened here because the screens are built directly instead of being reached through
        // MainActivity.
        app().initDatabase();
    }

    @After
    public void endProcess() throws Exception {
        // Closed before the process reset, so the next test opens the database anew.
        app().closeDatabase();
        TestSupport.endProcess();
    }

    // ---- data the tests make, through the database class ----

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    static BrainDatabase db() {
        return app().getDatabase();
    }

    static int team(String name) {
        // addTeam must report success; the id is then looked up by name, so two teams with one
        // name would both resolve to whichever getTeamID returns.
        assertTrue(db().addTeam(new StringRef(name)));
        return db().getTeamID(name);
    }

    static long player(String team, String first, String last, String birthday) {
        // The new player's id is found by scanning the team's list for the first name as label and
        // the last name as prefix; the first match wins, and no match fails the test.
        assertTrue(db().addPlayer(new LabelSetRef(new LabelSet(team, first, last, birthday))));
        for (LabeledItem p : db().getPlayerList(new Choice(team), false)) {
            if (p.label.equals(first) && p.prefix.equals(last)) {
                return p.id;
            }
        }
        throw new AssertionError("player not stored");
    }

    static void testType(int number, String name, int steps) {
        // A program of 2 lights, difficulty 1 and the given step count, stored as a test type
        // under its number so results can refer to it through testId.
        Program program = new Program();
        program.programId = number;
        program.usedLightsCount = 2;
        program.difficultyLevelId = 1;
        program.stepsCount = steps;
        assertTrue(db().addListItem(new LightEntry(name, new TestFromData(program))));
    }

    static void result(int team, long player, int test, long total, Long... steps) {
        // The times hold the total first and then each step, e.g. 900 ms made of 400 and 500 ms;
        // startTime is the current clock.
        ResultRow row = new ResultRow();
        row.teamId = team;
        row.playerId = player;
        row.testId = (long) test;
        row.startTime = System.currentTimeMillis();
        row.times = new IdList(total, new ArrayList<>(Arrays.asList(steps)));
        assertTrue(db().addTestResult(row));
    }

    static int resultCount(long player) {
        // Counts a player's result rows by raw SQL on TIME_TEST, apart from any screen; the cursor
        // is closed before returning so none stays open between calls.
        Cursor cur = db().getReadableDatabase().rawQuery("SELECT * FROM TIME_TEST WHERE PLAYER_ID=?",
                new String[] {String.valueOf(player)});
        int count = cur.getCount();
        cur.close();
        return count;
    }

    // ---- running the screens ----

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void clickRow(ListView list, int position) {
        // A fresh row view, the position and the adapter's item id are passed together, so the
        // item click listener gets the same arguments a real tap would give it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        idle();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Reads one text view from every row, in adapter order; rows are built fresh, so the texts
        // reflect the adapter's current data.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Index of the one team row whose check mark shows, -1 if none. */
    static int checkedTeam(ListView teams) {
        int checked = -1;
        for (int i = 0; i < teams.getAdapter().getCount(); i++) {
            if (row(teams, i).findViewById(R.id.image_list_team_of_players_select).getVisibility() == View.VISIBLE) {
                // Fails the test if a second row also shows the check mark.
                assertEquals("one team checked", -1, checked);
                checked = i;
            }
        }
        return checked;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String str(int id, Object... args) {
        return app().getString(id, args);
    }

    static UserPlayerListActivity userPlayerList() {
        // setup() runs create, start and resume, so the lists are filled when it returns.
        return Robolectric.buildActivity(UserPlayerListActivity.class).setup().get();
    }

    // ---- job 1: teams, their players, sort by name, default team ----

    @Test
    public void teamsShowTheDefaultAndTheTappedTeamsPlayersSortedByNameAndSelectMakesItDefault() {
        int alpha = team("Alpha");
        int beta = team("Beta");
        player("Alpha", "Zoe", "Nowak", "2001-01-01");
        player("Alpha", "Adam", "Kowal", "2002-02-02");
        player("Beta", "Ola", "Lis", "2003-03-03");
        app().getSharedPrefs().setDefaultTeamId(beta);

        // Beta, the default team, is checked, yet no players are listed until a team row is
        // tapped.
        UserPlayerListActivity screen = userPlayerList();
        assertEquals(Arrays.asList("Alpha", "Beta"), texts(screen.lvTeams, R.id.text_list_name));
        assertEquals(1, checkedTeam(screen.lvTeams));
        assertEquals(0, screen.lvPlayers.getAdapter().getCount());

        clickRow(screen.lvTeams, 0);
        // Tapping Alpha lists its players in the order they were added, each shown as last name
        // then first name.
        assertEquals(Arrays.asList("Nowak Zoe", "Kowal Adam"), texts(screen.lvPlayers, R.id.text_fullname));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_player_add).getVisibility());

        // Sorting by name orders by last name: Kowal comes before Nowak.
        click(screen.checkSortByName);
        assertEquals(Arrays.asList("Kowal Adam", "Nowak Zoe"), texts(screen.lvPlayers, R.id.text_fullname));

        // Select stores the tapped team, Alpha, as the default and moves the check mark onto its
        // row.
        click(screen.findViewById(R.id.button_team_select));
        assertEquals(alpha, (int) app().getSharedPrefs().getDefaultTeamId());
        assertEquals(0, checkedTeam(screen.lvTeams));

        // The sort setting is kept for the next visit.
        UserPlayerListActivity again = userPlayerList();
        assertTrue(again.checkSortByName.isChecked());
        clickRow(again.lvTeams, 0);
        assertEquals(Arrays.asList("Kowal Adam", "Nowak Zoe"), texts(again.lvPlayers, R.id.text_fullname));
    }

    @Test
    public void aDefaultTeamThatNoLongerExistsFallsBackToTheFirstTeam() {
        int alpha = team("Alpha");
        team("Beta");
        // 99 matches no team; the screen checks the first team and writes its id back as the
        // default.
        app().getSharedPrefs().setDefaultTeamId(99);
        UserPlayerListActivity screen = userPlayerList();
        assertEquals(0, checkedTeam(screen.lvTeams));
        assertEquals(alpha, (int) app().getSharedPrefs().getDefaultTeamId());
    }

    // ---- job 2: add a team ----

    @Test
    public void addTeamRefusesEmptyAndRepeatedNamesAndListsANewOne() {
        team("Alpha");
        UserPlayerListActivity screen = userPlayerList();
        click(screen.findViewById(R.id.button_team_add));
        AlertDialog add = dialog();
        EditText name = add.findViewById(R.id.edit_team_name);

        // A blank name is refused with a toast, and the dialog stays open for another try.
        name.setText("  ");
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertEquals(str(R.string.invalid_team_name), toast());
        assertTrue(add.isShowing());

        // A name that already exists is refused the same way, the dialog again staying open.
        name.setText("Alpha");
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertEquals(str(R.string.repeated_team_name), toast());
        assertTrue(add.isShowing());

        name.setText("Gamma");
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertFalse(add.isShowing());
        assertEquals(Arrays.asList("Alpha", "Gamma"), texts(screen.lvTeams, R.id.text_list_name));
        // getTeamID gives a positive id for a stored team; after a removal it gives 0, as the
        // removal test shows.
        assertTrue(db().getTeamID("Gamma") > 0);
    }

    // ---- job 3: remove a team / clear its results ----

    @Test
    public void teamOptionsClearResultsSayWhetherThereWereAnyAndRemoveDeletesPlayersAndResults() {
        int alpha = team("Alpha");
        int beta = team("Beta");
        long ann = player("Alpha", "Ann", "Lis", "2001-01-01");
        long bob = player("Beta", "Bob", "Kot", "2002-02-02");
        result(alpha, ann, 0, 900L, 400L, 500L);
        result(beta, bob, 0, 800L, 300L, 500L);
        UserPlayerListActivity screen = userPlayerList();

        // The remove icon opens the team's options: negative clears its results, positive removes
        // the team.
        click(row(screen.lvTeams, 0).findViewById(R.id.image_list_team_of_players_remove));
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(str(R.string.team_results_clear_success, "Alpha"), toast());
        // Only Alpha's results are cleared; its player stays.
        assertEquals(0, resultCount(ann));
        assertEquals(1, db().getPlayerList(new Choice(alpha), false).size());

        // Clearing again, with nothing left to clear, gives the no-results message instead of the
        // success one.
        click(row(screen.lvTeams, 0).findViewById(R.id.image_list_team_of_players_remove));
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(str(R.string.team_results_clear_no_results, "Alpha"), toast());

        click(row(screen.lvTeams, 1).findViewById(R.id.image_list_team_of_players_remove));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Beta " + str(R.string.was_removed), toast());
        assertEquals(Arrays.asList("Alpha"), texts(screen.lvTeams, R.id.text_list_name));
        // Removing Beta also deletes its players and their results, and getTeamID then returns 0
        // for it.
        assertEquals(0, db().getPlayerList(new Choice(beta), false).size());
        assertEquals(0, resultCount(bob));
        assertEquals(0, db().getTeamID("Beta"));
    }

    // ---- job 4: add a player ----

    @Test
    public void addPlayerRefusesInvalidFieldsDashesTheBirthdateAndListsTheNewPlayer() {
        int alpha = team("Alpha");
        int beta = team("Beta");
        app().getSharedPrefs().setDefaultTeamId(alpha);
        UserPlayerListActivity screen = userPlayerList();
        // Row 1 is Beta while Alpha is the default, so the new player goes to the tapped team, not
        // the default one.
        clickRow(screen.lvTeams, 1);
        click(screen.findViewById(R.id.button_player_add));
        AlertDialog add = dialog();
        EditText first = add.findViewById(R.id.edit_player_firstname);
        EditText last = add.findViewById(R.id.edit_player_lastname);
        EditText birth = add.findViewById(R.id.edit_player_birthdate);

        // Each invalid field is refused with its own toast, checked one at a time as the earlier
        // fields are corrected: a digit in the first name, a space in the last name, month 13 in
        // the birthdate. A hyphen in the last name is accepted.
        first.setText("J4n");
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertEquals(str(R.string.invalid_first_name_correct), toast());
        first.setText("Jan");
        last.setText("Kowal ski");
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertEquals(str(R.string.invalid_last_name_correct), toast());
        last.setText("Kowalski-Nowak");
        birth.setText("1990-13-01");
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertEquals(str(R.string.invalid_birthday_correct), toast());
        assertTrue(add.isShowing());

        // Typed digit by digit, the dashes come by themselves.
        birth.setText("");
        // Appending one digit at a time lets the birthdate field insert a dash after the year and
        // after the month, so "19900115" becomes "1990-01-15".
        for (char digit : "19900115".toCharArray()) {
            birth.append(String.valueOf(digit));
        }
        assertEquals("1990-01-15", birth.getText().toString());
        // Mending a digit in the middle adds no dash at the end.
        birth.getText().delete(3, 4);
        birth.getText().insert(3, "0");
        assertEquals("1990-01-15", birth.getText().toString());
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertFalse(add.isShowing());
        assertEquals(Arrays.asList("Kowalski-Nowak Jan"), texts(screen.lvPlayers, R.id.text_fullname));
        List<LabeledItem> stored = db().getPlayerList(new Choice(beta), false);
        assertEquals(1, stored.size());
        // The birthdate is stored with its dashes, as detail.
        assertEquals("1990-01-15", stored.get(0).detail);
        // Adding a player makes its team the default.
        assertEquals(beta, (int) app().getSharedPrefs().getDefaultTeamId());
    }

    // ---- job 5: remove a player / clear the player's results ----

    @Test
    public void playerDialogClearsResultsOnceAndRemovesThePlayer() {
        int alpha = team("Alpha");
        long ann = player("Alpha", "Ann", "Lis", "2001-01-01");
        long eva = player("Alpha", "Eva", "Kot", "2002-02-02");
        result(alpha, ann, 0, 900L, 400L, 500L);
        result(alpha, eva, 0, 700L, 300L, 400L);
        UserPlayerListActivity screen = userPlayerList();
        clickRow(screen.lvTeams, 0);

        // Tapping a player row opens its dialog: negative clears the player's results, positive
        // removes the player. Names read last then first, so Ann Lis shows as "Lis Ann".
        clickRow(screen.lvPlayers, 0);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(str(R.string.player_results_clear_success, "Lis Ann"), toast());
        assertEquals(0, resultCount(ann));
        // Only Ann's results go; Eva's single result remains until she herself is removed.
        assertEquals(1, resultCount(eva));
        clickRow(screen.lvPlayers, 0);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(str(R.string.player_results_clear_no_results, "Lis Ann"), toast());

        clickRow(screen.lvPlayers, 1);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Kot Eva " + str(R.string.was_removed), toast());
        assertEquals(Arrays.asList("Lis Ann"), texts(screen.lvPlayers, R.id.text_fullname));
        assertEquals(0, resultCount(eva));
    }

    // ---- job 6: team report ----

    @Test
    public void teamReportMakesTheTeamDefaultAndOpensTheReport() {
        int alpha = team("Alpha");
        int beta = team("Beta");
        app().getSharedPrefs().setDefaultTeamId(beta);
        UserPlayerListActivity screen = userPlayerList();
        // Tapping Alpha and then the results button makes Alpha the default, starts the report
        // screen and closes this one.
        clickRow(screen.lvTeams, 0);
        click(screen.findViewById(R.id.button_players_results));
        assertEquals(alpha, (int) app().getSharedPrefs().getDefaultTeamId());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestResultsReportActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    // ---- job 7: import and export ----

    static void enableImportExport() {
        // commit writes at once, so the setting is in place when the menu is rebuilt; the key
        // holds the current time.
        app().getSharedPrefs().prefs.edit().putLong("SHOW_ADVANCED_OPTIONS", System.currentTimeMillis()).commit();
    }

    /** A file manager that answers GET_CONTENT, as on a device. */
    static void installFilePicker() {
        ComponentName picker = new ComponentName("com.example.files", "com.example.files.Pick");
        // Registers an activity whose filter takes GET_CONTENT with the openable and default
        // categories and any MIME type, so a pick intent of that kind resolves to it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(picker, filter);
    }

    /** Chooses an option of the import/export menu, then picks the file, as the picker returns it. */
    static void importFile(UserPlayerListActivity screen, int option, int requestCode, File file) {
        // The dialog's buttons choose the action: neutral imports players with request code 123,
        // negative imports results with 124, positive exports.
        shadowOf(screen).clickMenuItem(R.id.btn_file_import_export);
        idle();
        press(dialog(), option);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, pick.requestCode);
        // The started intent is a chooser; the GET_CONTENT intent it wraps sits under
        // EXTRA_INTENT.
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        // The chosen file comes back as a file URI with RESULT_OK, delivered against the chooser
        // intent that was started.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    static File textFile(String name, String content) throws Exception {
        // Written as UTF-8 into the app's cache directory, replacing any file of that name.
        File file = new File(app().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void importPlayersFromACommaFileAddsTeamsAndPlayersAndListsBadLines() throws Exception {
        installFilePicker();
        UserPlayerListActivity screen = userPlayerList();
        // The menu item shows only while the setting allows it.
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Without the advanced-options setting the menu has no import/export item;
        // invalidateOptionsMenu rebuilds the menu once the setting is on.
        assertNull(toolbar.getMenu().findItem(R.id.btn_file_import_export));
        enableImportExport();
        screen.invalidateOptionsMenu();
        idle();
        assertNotNull(toolbar.getMenu().findItem(R.id.btn_file_import_export));

        // The Ewa row is valid and its date 10.02.2003 is stored as 2003-02-10; the N0wak row and
        // the row cut short after its group are refused; the second header line is not reported.
        // Team and group join into the team name, so Club with group A becomes "Club A", while
        // Solo with no group stays "Solo".
        File file = textFile("players.csv", "NO,TEAM,GROUP,LAST NAME,FIRST NAME,BIRTHDAY\n"
                + "1,Club,A,Nowak,Ewa,10.02.2003\n"
                + "2,Club,A,N0wak,Ola,2003-02-11\n"
                + "3,Club,A\n"
                + "ID,TEAM,,LAST NAME,FIRST NAME,BIRTHDAY\n"
                + "4,Solo,,Lis,Jan,2004-04-04\n");
        importFile(screen, AlertDialog.BUTTON_NEUTRAL, 123, file);

        assertEquals(str(R.string.loading_players_problem_alert_message, "3, 4"), message(dialog()));
        assertEquals(Arrays.asList("Club A", "Solo"), texts(screen.lvTeams, R.id.text_list_name));
        List<LabeledItem> club = db().getPlayerList(new Choice("Club A"), false);
        assertEquals(1, club.size());
        assertEquals("Ewa", club.get(0).label);
        assertEquals("2003-02-10", club.get(0).detail);
        assertEquals(1, db().getPlayerList(new Choice("Solo"), false).size());
    }

    @Test
    public void exportWritesAllResultsOffersThemByMailAndTheFileImportsBack() throws Exception {
        enableImportExport();
        installFilePicker();
        int club = team("Club");
        long ewa = player("Club", "Ewa", "Nowak", "2003-02-10");
        testType(5, "Reaction", 3);
        // 83450 ms total from three steps. The export prints it as minutes, seconds and
        // milliseconds: 83450 ms is 1 min 23 s 450 ms, so "1:23.450", and 30050 ms becomes
        // "0:30.050".
        result(club, ewa, 5, 83450L, 20000L, 30050L, 33400L);
        UserPlayerListActivity screen = userPlayerList();

        shadowOf(screen).clickMenuItem(R.id.btn_file_import_export);
        idle();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The export goes to the pdf_directory under external storage, where exactly one file is
        // expected.
        File[] written = new File(Environment.getExternalStorageDirectory().getPath()
                + str(R.string.pdf_directory)).listFiles();
        assertEquals(1, written.length);
        String text = new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8);
        String[] lines = text.split("\n");
        // A header and one row, fields split by semicolons, for the single stored result.
        assertEquals(2, lines.length);
        assertTrue(lines[0].startsWith("ID;TEAM;TEST;") && lines[0].endsWith(";TIME 64"));
        assertTrue(lines[1], lines[1].startsWith("1;Club;Reaction;"));
        assertTrue(lines[1], lines[1].contains(";Nowak;Ewa;2003-02-10;"));
        assertTrue(lines[1], lines[1].contains(";1:23.450;0:20.000;0:30.050;0:33.400;"));
        assertEquals(str(R.string.export_results_finished_message, written[0].getName()), message(dialog()));

        // The neutral button of the finished dialog sends the file by mail through a chooser.
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content URI from the app's provider, named after the file, with
        // read permission granted to the receiver.
        assertEquals("content", stream.getScheme());
        assertEquals(str(R.string.content_provider), stream.getAuthority());
        assertEquals(written[0].getName(), stream.getLastPathSegment());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The exported file brings the result back once it was cleared.
        db().clearPlayerResults(new app.data.model.LongRef(ewa));
        importFile(screen, AlertDialog.BUTTON_NEGATIVE, 124, written[0]);
        assertEquals(str(R.string.loading_results_finished_message), message(dialog()));
        LightEntry test = db().getLightTestItem(5);
        List<app.data.entity.MatchRecord> back = db().getAllResults(test, db().getPlayerList(new Choice(club), false).get(0));
        assertEquals(1, back.size());
        assertEquals(83450L, (long) back.get(0).ids.totalTime);
        assertEquals(Arrays.asList(20000L, 30050L, 33400L), back.get(0).ids.stepTimes);
    }

    @Test
    public void importOfAFileWithOtherExtensionOrNoRowsIsRefused() throws Exception {
        enableImportExport();
        installFilePicker();
        UserPlayerListActivity screen = userPlayerList();
        // A file with the .pdf extension is refused as a file problem even with rows inside; a
        // results file holding only a header is refused as empty.
        importFile(screen, AlertDialog.BUTTON_NEUTRAL, 123, textFile("players.pdf", "x\n1;a;b;c;d;e\n"));
        assertEquals(str(R.string.loading_file_problem_alert_message), message(dialog()));
        importFile(screen, AlertDialog.BUTTON_NEGATIVE, 124, textFile("results.txt", "only a header\n"));
        assertEquals(str(R.string.loading_results_empty_alert_message), message(dialog()));
    }

    // ---- job 8: choose a team for a test ----

    @Test
    public void teamPickerShowsTheDefaultAndItsPlayersAndSelectOpensNextActivityForThatTeam() {
        int alpha = team("Alpha");
        int beta = team("Beta");
        player("Alpha", "Ann", "Lis", "2001-01-01");
        player("Beta", "Bob", "Kot", "2002-02-02");
        app().getSharedPrefs().setDefaultTeamId(beta);
        // nextActivity names the screen that is started once a team is selected.
        Intent intent = new Intent(app(), TestTeamListActivity.class)
                .putExtra("nextActivity", TestPlayerListActivity.class.getName());
        TestTeamListActivity picker = Robolectric.buildActivity(TestTeamListActivity.class, intent).setup().get();
        // The default, Beta, is checked and its player listed as soon as the picker opens.
        assertEquals(1, checkedTeam(picker.lvTeams));
        assertEquals(Arrays.asList("Kot Bob"), texts(picker.lvPlayers, R.id.text_fullname));

        clickRow(picker.lvTeams, 0);
        assertEquals(Arrays.asList("Lis Ann"), texts(picker.lvPlayers, R.id.text_fullname));
        // Select makes the tapped team the default, finishes the picker and starts the screen
        // named in nextActivity.
        click(picker.findViewById(R.id.button_team_select));
        assertEquals(alpha, (int) app().getSharedPrefs().getDefaultTeamId());
        assertTrue(picker.isFinishing());
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(TestPlayerListActivity.class.getName(), next.getComponent().getClassName());

        // The player screen lists the team just chosen.
        TestPlayerListActivity players = Robolectric.buildActivity(TestPlayerListActivity.class, next).setup().get();
        assertEquals(Arrays.asList("Lis Ann"), texts(players.lvPlayers, R.id.text_test_player_fullname));
    }

    @Test
    public void teamPickerWithoutTeamsOffersThePlayersScreenOrGoesBack() {
        TestTeamListActivity picker = Robolectric.buildActivity(TestTeamListActivity.class).setup().get();
        // With no teams a dialog shows at once: positive opens the team and player screen,
        // negative finishes the picker.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(UserPlayerListActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        TestTeamListActivity again = Robolectric.buildActivity(TestTeamListActivity.class).setup().get();
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
    }

    // ---- job 9: choose a player ----

    @Test
    public void playerRowOpensTheTestItsResultsUpdateTheRowAndSessionListAndBackAsks() {
        int alpha = team("Alpha");
        long ann = player("Alpha", "Ann", "Lis", "2001-01-01");
        player("Alpha", "Bob", "Kot", "2002-02-02");
        app().getSharedPrefs().setDefaultTeamId(alpha);
        Box<TestResultItem> box = app().getBoxStore().boxFor(TestResultItem.class);
        // An entry from an earlier session, stored before the screen opens; it is gone by the end
        // of the test.
        box.put(new TestResultItem(0L, 7L, "Old", "Session", 1L, 5000L));

        TestPlayerListActivity screen = Robolectric.buildActivity(TestPlayerListActivity.class).setup().get();
        assertEquals(Arrays.asList("Lis Ann", "Kot Bob"), texts(screen.lvPlayers, R.id.text_test_player_fullname));
        // "--:--.--" is shown while a player has no result yet.
        assertEquals("--:--.--", texts(screen.lvPlayers, R.id.text_best_result).get(0));

        clickRow(screen.lvPlayers, 0);
        ShadowActivity.IntentForResult test = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TestActivity.class.getName(), test.intent.getComponent().getClassName());
        assertEquals((int) TestActivity.RESULT_CODE, test.requestCode);
        assertEquals("Lis Ann", test.intent.getStringExtra("PLAYER_FULLNAME"));
        assertEquals(alpha, test.intent.getIntExtra("TEAM_ID", 0));
        assertEquals(ann, test.intent.getLongExtra("PLAYER_ID", 0));
        // The session's start time is passed to the test screen and stamps each result stored
        // during this session.
        long session = test.intent.getLongExtra("TEST_START_TIME", 0);
        assertTrue(session > 0);

        // Two results for Ann: best is the lower, 2057 ms, shown to hundredths as "00:02.05"; last
        // is 13400 ms, "00:13.40". Bob's row keeps the no-result text.
        shadowOf(screen).receiveResult(test.intent, TestActivity.RESULT_CODE,
                new Intent().putExtra("PLAYER_ID", ann).putExtra("PLAYER_RESULT", 2057L));
        shadowOf(screen).receiveResult(test.intent, TestActivity.RESULT_CODE,
                new Intent().putExtra("PLAYER_ID", ann).putExtra("PLAYER_RESULT", 13400L));
        assertEquals("00:02.05", texts(screen.lvPlayers, R.id.text_best_result).get(0));
        assertEquals("00:13.40", texts(screen.lvPlayers, R.id.text_last_result).get(0));
        assertEquals("--:--.--", texts(screen.lvPlayers, R.id.text_last_result).get(1));

        // The earlier session's entry is gone; this session's two results are kept.
        List<TestResultItem> stored = box.getAll();
        assertEquals(2, stored.size());
        for (TestResultItem item : stored) {
            assertEquals(ann, (long) item.playerId);
            assertEquals(session, (long) item.getStartTime());
            assertEquals("Lis Ann", item.lastName + " " + item.firstName);
        }

        // Back asks whether the session has ended; only "yes" leaves.
        screen.onBackPressed();
        idle();
        assertEquals(str(R.string.test_activity_alert_test_ended_message), message(dialog()));
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        idle();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playerScreenWithoutPlayersOffersTheirScreenOrAnotherTeam() {
        // An empty team is the default, so the player screen opens with a dialog instead of rows.
        app().getSharedPrefs().setDefaultTeamId(team("Empty"));
        TestPlayerListActivity screen = Robolectric.buildActivity(TestPlayerListActivity.class).setup().get();
        // Negative finishes and opens the team picker, asking it to come back to this player
        // screen; positive opens the team and player screen.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestTeamListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestPlayerListActivity.class.getName(), next.getStringExtra("nextActivity"));
        assertTrue(screen.isFinishing());

        TestPlayerListActivity again = Robolectric.buildActivity(TestPlayerListActivity.class).setup().get();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(UserPlayerListActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
