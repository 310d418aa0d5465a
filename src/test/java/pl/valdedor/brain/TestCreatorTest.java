package pl.valdedor.brain;

import static pl.valdedor.brain.UnitConnection.stepFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowToast;

import app.bluetooth.StandInMasterUnit;
import app.color.palette.ColorPalette;
import app.device.event.CategoryReloadEvent;
import app.model.SeriesSettings;
import app.model.SeriesStyle;
import app.device.program.LightDto;
import app.device.program.Program;
import app.device.program.StepDto;
import pl.valdedor.brain.activity.BrainTestCreatorActivity;
import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity;

/**
 * The test creator: the creator menu and the step editor, run through their own buttons,
 * list rows and dialogs on tests each test writes into the app's files and database.
 */
@RunWith(RobolectricTestRunner.class)
public class TestCreatorTest {

    /**
     * The application under test, used for file access, string resources and the database helper
     * in every helper below.
     */
    private App app;

    @Before
    public void setUp() {
        // The cast needs each configured application, including the one the light tests pick with
        // @Config, to be an App.
        app = (App) RuntimeEnvironment.getApplication();
        // The screens' AsyncTasks run their background part at once; their results still go
        // through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // MainActivity opens the database before its drawer leads to the creator menu.
        app.initDatabase();
        // The step defaults a fresh process starts with (the creator changes them as it goes).
        SeriesSettings.defaultDuration = 5000;
        // These are static fields, so they outlive a test; resetting them here matters because the
        // creator carries its last duration and sound into new steps (see
        // soundIdAndTimeoutStayInTheirRanges), which would otherwise leak 0.1 s and sound 14 into
        // the next test.
        SeriesSettings.defaultSoundId = 0;
    }

    @After
    public void endProcess() throws Exception {
        TestSupport.endProcess();
    }

    // ---- data the tests make ----

    static Program program(Integer id, String name, int lights, int stepCount) {
        // Builds a Program whose step s uses the first `lights` of six lights. Those lights get
        // colour and sign 65 + s ('A' for step 0, 'B' for step 1), and only light s % lights is
        // active. For example, with 3 lights, step 2 lights light 2 and step 4 lights light 1.
        // `lights` must be above zero whenever stepCount is, or the modulo throws.
        Program p = new Program();
        p.programId = id;
        p.name = name;
        p.description = "made by the test";
        p.stepsCount = stepCount;
        p.usedLightsCount = lights;
        p.stopAfterMistake = false;
        p.difficultyLevelId = 3;
        p.soundTypeName = "Help";
        p.difficultyDerivativeName = "Variable";
        p.nonRandomizedLightsCount = 2;
        p.deviceTypeMask = 1;
        p.categoryNames = new ArrayList<>(Arrays.asList("Private tests"));
        // Steps are numbered from 0 and given in order; position doubles as the step's index in
        // the list.
        for (int s = 0; s < stepCount; s++) {
            StepDto step = new StepDto();
            step.position = s;
            // Step 0 lasts 1.5 s, step 1 lasts 2.5 s, step 2 lasts 3.5 s; the light tests read
            // these back as 15, 25 and 35 tenths in each frame's byte 2.
            step.activityTimeSec = 1.5f + s;
            // Sound ids start at 1, so the first step shows "1" in the editor after loading.
            step.soundId = s + 1;
            step.canBeRandom = true;
            // Six lights are always written, whatever `lights` is; the unused ones stay black with
            // sign 0, matching the six lights a saved test keeps.
            for (int l = 0; l < 6; l++) {
                LightDto light = new LightDto();
                light.fontColor = l < lights ? "#3C0000" : "#000000";
                light.bgColor = "#000000";
                light.position = l;
                // Used lights show the step's letter code (66 for the second step); unused ones
                // carry sign 0, which the frame checks read as an empty slot.
                light.sign = l < lights ? 65 + s : 0;
                // Exactly one light per step is active, which keeps each frame's lit mask a single
                // bit (1 << s while s < lights).
                light.isActive = l == s % lights;
                light.isBeep = false;
                step.lights.add(light);
            }
            p.steps.add(step);
        }
        return p;
    }

    /**
     * Serialises the varargs as one JSON array into the app's private file named by the string
     * resource. MODE_PRIVATE without append replaces any earlier content, so each call sets the
     * whole file.
     */
    private void writeFile(int nameRes, Program... programs) throws Exception {
        try (FileOutputStream out = app.openFileOutput(app.getString(nameRes), Context.MODE_PRIVATE)) {
            out.write(new Gson().toJson(programs).getBytes("UTF-8"));
        }
    }

    /**
     * Returns null when the file was never written. Tests use that to prove that a path saved no
     * draft or no user tests, apart from an empty array.
     */
    private Program[] readFile(int nameRes) throws Exception {
        java.io.File file = new java.io.File(app.getFilesDir(), app.getString(nameRes));
        if (!file.exists()) {
            return null;
        }
        // Reads the whole file at once and parses it back as a Program array, the same shape
        // writeFile wrote.
        String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        return new Gson().fromJson(text, Program[].class);
    }

    /** A row of the database's test list, as the main screen's catalogue stores it. */
    private void dbTest(int id, String name) {
        // Only the columns these tests depend on are filled, with fixed light and step counts that
        // need not match the JSON program; the creator's duplicate-name check and the delete and
        // finish paths work on this row by TEST_ID and TEST_NAME.
        ContentValues cv = new ContentValues();
        cv.put("TEST_ID", id);
        cv.put("TEST_NAME", name);
        cv.put("LIGHTS_NO", 4);
        cv.put("DIFFICULTY_ID", 3);
        cv.put("STEPS_NO", 3);
        app.getDatabase().getWritableDatabase().insert("TEST_LIST", null, cv);
    }

    /**
     * One TIME_TEST row per call, so calling twice for the same id gives a count of 2, which the
     * edit test expects the creator to clear.
     */
    private void dbResult(int testId) {
        ContentValues cv = new ContentValues();
        cv.put("TEST_ID", testId);
        cv.put("PLAYER_ID", 1);
        cv.put("TOTAL_TIME", "1234");
        app.getDatabase().getWritableDatabase().insert("TIME_TEST", null, cv);
    }

    /**
     * The table name is concatenated, but the id is bound as a parameter. The count comes from the
     * cursor's row count, and try-with-resources closes the cursor even when an assertion fails.
     */
    private int dbCount(String table, int testId) {
        try (android.database.Cursor c = app.getDatabase().getReadableDatabase().rawQuery(
                "SELECT * FROM " + table + " WHERE TEST_ID=?", new String[]{String.valueOf(testId)})) {
            return c.getCount();
        }
    }

    // ---- driving the screens ----

    static void idle() {
        // With Robolectric's paused looper, posted work runs only when the looper is idled. This
        // runs everything due now without moving the clock, so delayed tasks still wait for
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Kept so a test can later pause, resume, stop or restart the same menu instance and see it
     * reload.
     */
    private ActivityController<BrainTestCreatorMenuActivity> menuController;

    /**
     * The two counts go in as extras keyed by string resources. setup() takes the menu through
     * create, start and resume, and the idle lets its loading results arrive before the test looks
     * at the views.
     */
    private BrainTestCreatorMenuActivity openMenu() {
        Intent intent = new Intent(app, BrainTestCreatorMenuActivity.class);
        intent.putExtra(app.getString(R.string.public_tests), 9);
        intent.putExtra(app.getString(R.string.private_tests), 0);
        menuController = Robolectric.buildActivity(BrainTestCreatorMenuActivity.class, intent).setup();
        idle();
        return menuController.get();
    }

    /**
     * View.performClick runs the listener even on a disabled view. Asserting isEnabled first, with
     * the view's resource name in the message, keeps a test from pressing a button that a user
     * could not press.
     */
    static void click(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("enabled: " + a.getResources().getResourceEntryName(id), v.isEnabled());
        v.performClick();
        idle();
    }

    /**
     * Builds the row's view straight from the adapter, with no convertView, so the list needn't be
     * laid out. The position is passed as the item id too, and performItemClick hands all of it to
     * the list's item-click listener.
     */
    static void clickRow(android.app.Activity a, int listId, int position) {
        AdapterView<?> list = a.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The row texts of the menu's test list (the tests' names). */
    static ArrayList<String> listedNames(BrainTestCreatorMenuActivity menu) {
        // Each row is inflated afresh from the adapter and its text_name is read, so the result
        // follows the adapter's current data even before layout.
        ListView list = menu.findViewById(R.id.lv_test_type_list);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((android.widget.TextView) row.findViewById(R.id.text_name)).getText().toString());
        }
        return names;
    }

    /**
     * Relies on the menu's category list and the spinner adapter having the same order. The first
     * name match is selected, and the idle lets the selection listener and any reload it posts
     * run. An unknown name fails the test with an AssertionError.
     */
    static void selectCategory(BrainTestCreatorMenuActivity menu, String name) {
        Spinner spinner = menu.findViewById(R.id.combo_test_category);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (menu.getCategories().get(i).name.equals(name)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    /** Opens the creator as the menu asked for it (the intent it started). */
    private BrainTestCreatorActivity openCreatorFrom(BrainTestCreatorMenuActivity menu) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once; tests that must look without taking use peekNextStartedActivity.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull("the menu opens the creator", next);
        assertEquals(BrainTestCreatorActivity.class.getName(), next.getComponent().getClassName());
        // The creator is built from the menu's exact intent, so whatever extras the menu chose
        // (id, draft flag) reach it unchanged.
        BrainTestCreatorActivity creator = Robolectric.buildActivity(BrainTestCreatorActivity.class, next).setup().get();
        idle();
        return creator;
    }

    static boolean visible(android.app.Activity a, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static AlertDialog latestDialog() {
        // Fails with a ClassCastException if the latest dialog is not a support AlertDialog, and
        // with an assertion if it was already dismissed.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    static void press(AlertDialog dialog, int which) {
        // getButton returns null for a button the dialog doesn't have, so asking for one it lacks
        // ends in a NullPointerException.
        dialog.getButton(which).performClick();
        idle();
    }

    /** Fills the settings form of a new test and accepts it. */
    static void fillSettings(BrainTestCreatorActivity creator, String name) {
        clickRow(creator, R.id.list_view_difficulty_level, 1);
        clickRow(creator, R.id.list_view_sound_type, 2);
        clickRow(creator, R.id.list_view_test_specification, 3);
        clickRow(creator, R.id.list_view_count_of_non_randomized_lights, 1);
        ((EditText) creator.findViewById(R.id.edit_test_name)).setText(name);
        idle();
    }

    // ---- job 1: the menu ----

    @Test
    public void menuListsTheChosenCategoryAndDraftButtonFollowsTheDraftFile() throws Exception {
        // One user test in the "Private tests" category, because program() gives every test that
        // category.
        writeFile(R.string.user_tests_file_name, program(101, "MY OWN", 4, 3));
        BrainTestCreatorMenuActivity menu = openMenu();
        // No draft file exists yet, so the draft button starts disabled, while editing is possible
        // because the user tests file has an entry.
        assertFalse("no draft saved", menu.findViewById(R.id.btn_edit_draft).isEnabled());
        assertTrue(menu.findViewById(R.id.btn_edit_test).isEnabled());

        click(menu, R.id.btn_create_test_copy_steps);
        assertTrue(visible(menu, R.id.view_test_list));
        assertEquals("All", menu.getSelectedCategory().name);
        // Ten rows under "All", among them the one user test written above.
        assertEquals(10, listedNames(menu).size());
        assertTrue(listedNames(menu).contains("MY OWN"));

        // The private category shows only the user file's test; the Colours category shows bundled
        // tests only.
        selectCategory(menu, "Private tests");
        assertEquals(Arrays.asList("MY OWN"), listedNames(menu));
        selectCategory(menu, "Colours");
        assertEquals(Arrays.asList("COLOUR HUNT", "PRO FOCUS"), listedNames(menu));

        // A draft saved meanwhile enables the draft button when the menu comes back.
        writeFile(R.string.user_draft_file_name, program(null, "DRAFTY", 3, 1));
        // Writing the draft file alone changes nothing on screen. The pause and resume make the
        // menu check the file again, which is what enables the button.
        menuController.pause().resume();
        assertTrue(menu.findViewById(R.id.btn_edit_draft).isEnabled());
    }

    // ---- job 2: a new test ----

    @Test
    public void newTestAsksLightsThenSettingsThenShowsOneEmptyStep() throws Exception {
        BrainTestCreatorMenuActivity menu = openMenu();
        click(menu, R.id.btn_create_new_test);
        BrainTestCreatorActivity creator = openCreatorFrom(menu);
        // A new test first asks for the number of lights before any settings.
        assertTrue(visible(creator, R.id.view_lights_count));
        NumberPicker picker = creator.findViewById(R.id.number_picker);
        // The picker allows 2 to 6 lights, so tests that ask for 2 to 6 lights stay inside it.
        assertEquals(2, picker.getMinValue());
        assertEquals(6, picker.getMaxValue());
        picker.setValue(4);
        click(creator, R.id.btn_accept_lights_count);
        assertFalse(visible(creator, R.id.view_lights_count));
        assertTrue(visible(creator, R.id.view_test_settings));

        View accept = creator.findViewById(R.id.btn_accept);
        // Accept stays disabled until the rows are chosen and a name is typed.
        assertFalse(accept.isEnabled());
        fillSettings(creator, "");
        assertFalse("no name, no accept", accept.isEnabled());
        ((EditText) creator.findViewById(R.id.edit_test_name)).setText("Jumps");
        assertTrue(accept.isEnabled());
        // Traces fillSettings' row choices into the model's ids and names.
        assertEquals(Integer.valueOf(2), creator.testModel.difficultyLevelId);
        assertEquals("Disturbed", creator.testModel.soundTypeName);
        assertEquals(Integer.valueOf(3), creator.testModel.soundTypeId);
        assertEquals("Stability", creator.testModel.difficultyDerivativeName);
        assertEquals(Integer.valueOf(4), creator.testModel.difficultyDerivativeId);
        assertEquals(Integer.valueOf(1), creator.testModel.nonRandomizedLightsCount);

        click(creator, R.id.btn_accept);
        assertFalse(visible(creator, R.id.view_test_settings));
        assertTrue(visible(creator, R.id.view_step));
        // The entered name is stored upper-cased: "Jumps" becomes "JUMPS".
        assertEquals("JUMPS", ((android.widget.TextView) creator.findViewById(R.id.tv_test_name)).getText().toString());
        assertEquals(1, creator.steps.size());
        android.widget.GridView grid = creator.findViewById(R.id.grid_view);
        // The grid has one cell and one column per chosen light, so 4 lights give a single row of
        // 4 cells.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(4, grid.getNumColumns());
    }

    @Test
    public void aNameAlreadyUsedIsRefused() throws Exception {
        // The database row's name differs from the typed name only in case, so the duplicate check
        // ignores case.
        dbTest(7, "TAKEN");
        Intent intent = new Intent(app, BrainTestCreatorActivity.class);
        // A test id of -1 with the draft flag false is how the creator is opened for a brand-new
        // test.
        intent.putExtra(app.getString(R.string.test_id), -1);
        intent.putExtra(app.getString(R.string.edit_draft), false);
        BrainTestCreatorActivity creator = Robolectric.buildActivity(BrainTestCreatorActivity.class, intent).setup().get();
        // The picker's default value is accepted here without setting it.
        click(creator, R.id.btn_accept_lights_count);
        fillSettings(creator, "taken");
        click(creator, R.id.btn_accept);
        AlertDialog dialog = latestDialog();
        // Confirming the warning keeps the user on the settings view, and no step has been made
        // yet.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue("back at the settings", visible(creator, R.id.view_test_settings));
        assertEquals(0, creator.steps.size());
    }

    /** A new test's creator, opened as the menu's new-test button opens it, past its settings. */
    private BrainTestCreatorActivity newTest(int lights, String name) {
        // The same extras as a fresh test from the menu, then the lights count, settings and
        // accept, leaving the editor on its first step.
        Intent intent = new Intent(app, BrainTestCreatorActivity.class);
        intent.putExtra(app.getString(R.string.test_id), -1);
        intent.putExtra(app.getString(R.string.edit_draft), false);
        BrainTestCreatorActivity creator = Robolectric.buildActivity(BrainTestCreatorActivity.class, intent).setup().get();
        ((NumberPicker) creator.findViewById(R.id.number_picker)).setValue(lights);
        click(creator, R.id.btn_accept_lights_count);
        fillSettings(creator, name);
        click(creator, R.id.btn_accept);
        return creator;
    }

    /** The cell of one light in the step grid, as the grid shows it. */
    static View cell(BrainTestCreatorActivity creator, int light) {
        // The cell is a fresh view from the grid's adapter. Clicks on it change the model, and
        // tests fetch the cell again to see the new state.
        GridView grid = creator.findViewById(R.id.grid_view);
        return grid.getAdapter().getView(light, null, grid);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void pickSign(BrainTestCreatorActivity creator, int light, int sign) {
        // A click on a cell's LED grid opens the sign picker for that light.
        GridView leds = cell(creator, light).findViewById(R.id.grid_LEDs);
        leds.performItemClick(leds, 0, 0);
        idle();
        assertTrue(visible(creator, R.id.view_signs));
        // The sign grid's positions equal sign codes (position 'A' shows "A"), so a char argument
        // such as 'B' picks position 66.
        clickRow(creator, R.id.grid_signs, sign);
        assertFalse(visible(creator, R.id.view_signs));
    }

    // ---- job 3: edit a test ----

    @Test
    public void editingATestWithResultsAsksClearsThemAndOpensItsSettingsAndSteps() throws Exception {
        // The user's test 101 has two stored results, so editing it must first ask about them.
        writeFile(R.string.user_tests_file_name, program(101, "MY OWN", 4, 3));
        dbTest(101, "MY OWN");
        dbResult(101);
        dbResult(101);
        BrainTestCreatorMenuActivity menu = openMenu();
        click(menu, R.id.btn_edit_test);
        assertEquals(Arrays.asList("MY OWN"), listedNames(menu));
        // Editing needs a selected row, so the button stays disabled until one is clicked.
        assertFalse(menu.findViewById(R.id.btn_edit_selected_test).isEnabled());
        clickRow(menu, R.id.lv_test_type_list, 0);
        click(menu, R.id.btn_edit_selected_test);

        AlertDialog dialog = latestDialog();
        assertEquals(2, dbCount("TIME_TEST", 101));
        // peek does not take the intent, and null here shows that nothing is started before the
        // dialog is answered.
        assertEquals(null, shadowOf(menu).peekNextStartedActivity());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Confirming deletes this test's results before the creator opens.
        assertEquals(0, dbCount("TIME_TEST", 101));

        BrainTestCreatorActivity creator = openCreatorFrom(menu);
        assertTrue(visible(creator, R.id.view_test_settings));
        assertEquals("MY OWN", text(creator, R.id.edit_test_name));
        // Loaded values check their rows by the same mapping that fillSettings uses. Difficulty 3
        // sits at row 2 (row 1 was 2), sound "Help" at row 1, "Variable" at row 2, and a
        // non-randomized count of 2 at row 2.
        assertEquals(2, ((ListView) creator.findViewById(R.id.list_view_difficulty_level)).getCheckedItemPosition());
        assertEquals(1, ((ListView) creator.findViewById(R.id.list_view_sound_type)).getCheckedItemPosition());
        assertEquals(2, ((ListView) creator.findViewById(R.id.list_view_test_specification)).getCheckedItemPosition());
        assertEquals(2, ((ListView) creator.findViewById(R.id.list_view_count_of_non_randomized_lights)).getCheckedItemPosition());
        assertTrue(creator.findViewById(R.id.btn_accept).isEnabled());
        click(creator, R.id.btn_accept);
        // After the settings are accepted, the editor shows all three loaded steps. The first step
        // has 1.5 s, sound 1 and sign 65, and step index 1 has light 1 active (1 % 4).
        assertEquals(3, creator.steps.size());
        assertEquals(4, creator.lightsCount);
        assertEquals("Step 1", text(creator, R.id.tv_step_id));
        assertEquals("1.5", text(creator, R.id.tv_timeout));
        assertEquals("1", text(creator, R.id.tv_soundId));
        assertEquals(65, creator.steps.get(0).lights.get(0).sign);
        assertTrue(creator.steps.get(1).lights.get(1).active);
    }

    @Test
    public void editingATestWithoutResultsOpensAtOnce() throws Exception {
        writeFile(R.string.user_tests_file_name, program(101, "MY OWN", 4, 3));
        dbTest(101, "MY OWN");
        // The only result belongs to another test, so editing 101 needs no question.
        dbResult(55);
        BrainTestCreatorMenuActivity menu = openMenu();
        click(menu, R.id.btn_edit_test);
        clickRow(menu, R.id.lv_test_type_list, 0);
        // Clearing Robolectric's record of the latest dialog makes the null check below prove that
        // this click opened none.
        ShadowDialog.reset();
        click(menu, R.id.btn_edit_selected_test);
        assertEquals(null, ShadowDialog.getLatestDialog());
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Editing an existing test passes its id with the draft flag set to true, the same flag
        // the draft path uses.
        assertEquals(101, next.getIntExtra(app.getString(R.string.test_id), 0));
        assertTrue(next.getBooleanExtra(app.getString(R.string.edit_draft), false));
        assertEquals("other tests' results stay", 1, dbCount("TIME_TEST", 55));
    }

    // ---- job 4: the draft and a copy ----

    @Test
    public void theDraftOpensInTheCreatorAndFinishedBecomesANewTest() throws Exception {
        // A draft has no id; it gets one only when finished.
        writeFile(R.string.user_draft_file_name, program(null, "DRAFTY", 3, 3));
        BrainTestCreatorMenuActivity menu = openMenu();
        click(menu, R.id.btn_edit_draft);
        BrainTestCreatorActivity creator = openCreatorFrom(menu);
        assertTrue(visible(creator, R.id.view_test_settings));
        assertEquals("DRAFTY", text(creator, R.id.edit_test_name));
        click(creator, R.id.btn_accept);
        assertEquals(3, creator.lightsCount);
        assertEquals(3, creator.steps.size());

        click(creator, R.id.btn_finish_creating);
        assertTrue(creator.isFinishing());
        Program[] tests = readFile(R.string.user_tests_file_name);
        assertEquals(1, tests.length);
        // With no user tests file, the finished draft becomes the first user test, with id 101,
        // and gets its own TEST_LIST row.
        assertEquals(Integer.valueOf(101), tests[0].programId);
        assertEquals("the finished draft is added to the database's test list", 1, dbCount("TEST_LIST", 101));
    }

    @Test
    public void aCopyTakesTheListedTestsStepsUnderANewId() throws Exception {
        // The bundled test's name is put in the database, so the copy's unchanged name clashes and
        // must be renamed.
        dbTest(2, "LEFT OR RIGHT");
        BrainTestCreatorMenuActivity menu = openMenu();
        click(menu, R.id.btn_create_test_copy_steps);
        int row = listedNames(menu).indexOf("LEFT OR RIGHT");
        clickRow(menu, R.id.lv_test_type_list, row);
        click(menu, R.id.btn_copy_selected_test);
        BrainTestCreatorActivity creator = openCreatorFrom(menu);
        assertEquals("LEFT OR RIGHT", text(creator, R.id.edit_test_name));

        // The original's name is taken: the copy needs its own.
        click(creator, R.id.btn_accept);
        // Confirming the duplicate-name warning returns to the settings, where a new name is
        // typed.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        ((EditText) creator.findViewById(R.id.edit_test_name)).setText("my left");
        click(creator, R.id.btn_accept);
        click(creator, R.id.btn_finish_creating);

        Program original = null;
        // The bundled list is read from the raw resource to compare the copy step by step with its
        // source.
        Program[] bundled = new Gson().fromJson(new java.io.InputStreamReader(
                app.getResources().openRawResource(R.raw.tests_list)), Program[].class);
        for (Program p : bundled) {
            // programId is unboxed for the comparison; the last match wins, though ids are
            // expected to be unique.
            if (p.programId == 2) {
                original = p;
            }
        }
        Program[] tests = readFile(R.string.user_tests_file_name);
        assertEquals(1, tests.length);
        Program copy = tests[0];
        // The copy gets the first user id, 101, and its typed name upper-cased.
        assertEquals(Integer.valueOf(101), copy.programId);
        assertEquals("MY LEFT", copy.name);
        assertEquals(original.steps.size(), copy.steps.size());
        for (int s = 0; s < copy.steps.size(); s++) {
            assertEquals(original.steps.get(s).activityTimeSec, copy.steps.get(s).activityTimeSec);
            // Only the original's used lights are compared, as the rest carry nothing shown.
            for (int l = 0; l < original.usedLightsCount; l++) {
                assertEquals(original.steps.get(s).lights.get(l).sign, copy.steps.get(s).lights.get(l).sign);
                assertEquals(original.steps.get(s).lights.get(l).isActive, copy.steps.get(s).lights.get(l).isActive);
                assertEquals(original.steps.get(s).lights.get(l).fontColor, copy.steps.get(s).lights.get(l).fontColor);
            }
        }
        assertEquals(1, dbCount("TEST_LIST", 101));
        // The source test's own row stays; the copy is added beside it.
        assertEquals(1, dbCount("TEST_LIST", 2));
    }

    // ---- job 5: delete a test ----

    @Test
    public void deletingATestRemovesItFromFileAndDatabaseAndReloadsTheList() throws Exception {
        // Two user tests, each with a row and one result, so the delete's effect on one and not
        // the other can be seen.
        writeFile(R.string.user_tests_file_name, program(101, "FIRST", 4, 3), program(102, "SECOND", 2, 3));
        dbTest(101, "FIRST");
        dbTest(102, "SECOND");
        dbResult(101);
        dbResult(102);
        BrainTestCreatorMenuActivity menu = openMenu();
        click(menu, R.id.btn_edit_test);
        assertEquals(Arrays.asList("FIRST", "SECOND"), listedNames(menu));
        clickRow(menu, R.id.lv_test_type_list, 0);
        click(menu, R.id.btn_delete_test);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);

        Program[] tests = readFile(R.string.user_tests_file_name);
        assertEquals(1, tests.length);
        // Only test 101's file entry, row and result go. Test 102 keeps all three, and the menu's
        // list drops the deleted name without reopening.
        assertEquals(Integer.valueOf(102), tests[0].programId);
        assertEquals(0, dbCount("TEST_LIST", 101));
        assertEquals(0, dbCount("TIME_TEST", 101));
        assertEquals(1, dbCount("TEST_LIST", 102));
        assertEquals(1, dbCount("TIME_TEST", 102));
        assertEquals(Arrays.asList("SECOND"), listedNames(menu));
    }

    @Test
    public void deleteCancelledKeepsTheTest() throws Exception {
        writeFile(R.string.user_tests_file_name, program(101, "FIRST", 4, 3));
        dbTest(101, "FIRST");
        BrainTestCreatorMenuActivity menu = openMenu();
        click(menu, R.id.btn_edit_test);
        clickRow(menu, R.id.lv_test_type_list, 0);
        click(menu, R.id.btn_delete_test);
        // The neutral button cancels the delete and leaves the file and row untouched.
        press(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, readFile(R.string.user_tests_file_name).length);
        assertEquals(1, dbCount("TEST_LIST", 101));
    }

    // ---- job 6: the step editor ----

    @Test
    public void stepsAreAddedWalkedClonedAndDeleted() throws Exception {
        BrainTestCreatorActivity creator = newTest(3, "STEPS");
        assertEquals("Step 1", text(creator, R.id.tv_step_id));
        // Adding a step moves the editor onto it.
        click(creator, R.id.btn_add_next_step);
        assertEquals(2, creator.steps.size());
        assertEquals("Step 2", text(creator, R.id.tv_step_id));
        click(creator, R.id.button_step_minus);
        assertEquals("Step 1", text(creator, R.id.tv_step_id));
        // Minus on the first step stays at index 0.
        click(creator, R.id.button_step_minus);
        assertEquals(0, creator.currentStepIndex);
        // From index 0 the first plus goes to Step 2, and the second plus stays there because Step
        // 2 is the last of two.
        click(creator, R.id.button_step_plus);
        click(creator, R.id.button_step_plus);
        assertEquals("Step 2", text(creator, R.id.tv_step_id));

        pickSign(creator, 1, 'B');
        // Cloning step 2, the last of two, gives three steps and shows the clone as Step 3.
        click(creator, R.id.btn_clone_step);
        assertEquals(3, creator.steps.size());
        assertEquals("Step 3", text(creator, R.id.tv_step_id));
        assertEquals('B', creator.steps.get(2).lights.get(1).sign);
        pickSign(creator, 1, 'C');
        // Changing the clone's sign leaves step 2 as it was, so the clone's lights are separate
        // objects.
        assertEquals("the clone is a copy", 'B', creator.steps.get(1).lights.get(1).sign);
        assertEquals('C', creator.steps.get(2).lights.get(1).sign);

        // Deleting Step 3 selects the step before it, whose sign 'B' is shown again.
        click(creator, R.id.btn_delete_step);
        assertEquals(2, creator.steps.size());
        assertEquals("the previous step is selected", "Step 2", text(creator, R.id.tv_step_id));
        assertEquals('B', creator.currentStep.lights.get(1).sign);
        click(creator, R.id.btn_delete_step);
        click(creator, R.id.btn_delete_step);
        assertEquals(0, creator.steps.size());
        // With no steps left, the step view hides.
        assertFalse("no step left to show", visible(creator, R.id.view_step));

        // The step view comes back with a new step.
        click(creator, R.id.btn_add_next_step);
        assertEquals(1, creator.steps.size());
        assertTrue(visible(creator, R.id.view_step));
    }

    @Test
    public void stepsStopAtTheLimit() throws Exception {
        // A draft with 63 steps, one short of the limit.
        writeFile(R.string.user_draft_file_name, program(null, "LONG", 2, 63));
        Intent intent = new Intent(app, BrainTestCreatorActivity.class);
        intent.putExtra(app.getString(R.string.test_id), -1);
        // A test id of -1 with the draft flag true opens the saved draft file.
        intent.putExtra(app.getString(R.string.edit_draft), true);
        BrainTestCreatorActivity creator = Robolectric.buildActivity(BrainTestCreatorActivity.class, intent).setup().get();
        click(creator, R.id.btn_accept);
        click(creator, R.id.btn_add_next_step);
        assertEquals(64, creator.steps.size());
        assertEquals("Step 64", text(creator, R.id.tv_step_id));
        // The 65th step is refused with a toast, and the count stays at 64.
        click(creator, R.id.btn_add_next_step);
        assertEquals(64, creator.steps.size());
        assertEquals("A test can have at most 64 steps.", ShadowToast.getTextOfLatestToast());
        // Resetting the toast record makes the next check prove that cloning showed its own toast.
        ShadowToast.reset();
        click(creator, R.id.btn_clone_step);
        assertEquals(64, creator.steps.size());
        assertEquals("A test can have at most 64 steps.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLightsSignColoursAndFlagsAreSetInItsCell() throws Exception {
        BrainTestCreatorActivity creator = newTest(2, "LIGHTS");
        GridView signs = creator.findViewById(R.id.grid_signs);
        // The sign picker offers 251 signs, one per grid position.
        assertEquals(251, signs.getAdapter().getCount());
        TextView printable = signs.getAdapter().getView('A', null, signs).findViewById(R.id.tv_sign);
        assertEquals("A", printable.getText().toString());
        // Position 5 shows no text; its look comes from a drawable background instead.
        TextView special = signs.getAdapter().getView(5, null, signs).findViewById(R.id.tv_sign);
        assertEquals("", special.getText().toString());
        assertEquals(R.drawable.s5, shadowOf(special.getBackground()).getCreatedFromResId());

        pickSign(creator, 1, 'A');
        SeriesStyle light = creator.steps.get(0).lights.get(1);
        assertEquals('A', light.sign);
        assertEquals("a sign picked on a blank light gets a colour", false, light.fontTint == android.graphics.Color.DKGRAY);
        // The LED grid shows the sign's rows from R.raw.signs: 'A' starts with 0b01110.
        GridView leds = cell(creator, 1).findViewById(R.id.grid_LEDs);
        // 35 LEDs per light. From the 0b01110 row, LEDs 0 to 4 form the first row read left to
        // right: LED 0 is off and takes the background tint, LED 1 is on and takes the font tint,
        // and LED 4 is off again.
        assertEquals(35, leds.getAdapter().getCount());
        assertEquals(light.bgTint, ledTint(leds, 0));
        assertEquals(light.fontTint, ledTint(leds, 1));
        assertEquals(light.bgTint, ledTint(leds, 4));

        // A 7-column palette. Colour position p maps to row p / 7 and column p % 7, so 17 is
        // [2][3] and 45 is [6][3]. The warm table gives the tint shown on screen, and the cool
        // table gives the stored colour.
        ColorPalette palette = new ColorPalette(7);
        cell(creator, 1).findViewById(R.id.btn_character_color).performClick();
        idle();
        assertTrue(visible(creator, R.id.view_colors));
        clickRow(creator, R.id.grid_colors, 17);
        assertFalse(visible(creator, R.id.view_colors));
        assertEquals(palette.warmColors[2][3], light.fontTint);
        assertEquals(palette.coolColors[2][3], light.fontColor);
        cell(creator, 1).findViewById(R.id.btn_background_color).performClick();
        idle();
        clickRow(creator, R.id.grid_colors, 45);
        assertEquals(palette.warmColors[6][3], light.bgTint);
        assertEquals(palette.coolColors[6][3], light.bgColor);
        // A freshly fetched cell's character-colour button shows the font tint that was chosen.
        assertEquals(palette.warmColors[2][3],
                cell(creator, 1).findViewById(R.id.btn_character_color).getBackgroundTintList().getDefaultColor());

        View lightCell = cell(creator, 1);
        // The same cell view is clicked twice. Cover sets the light active and beep sets it
        // beeping, while light 0 of the same step stays inactive.
        lightCell.findViewById(R.id.btn_cover).performClick();
        lightCell.findViewById(R.id.btn_beep).performClick();
        idle();
        assertTrue(light.active);
        assertTrue(light.beep);
        assertTrue(((ToggleButton) cell(creator, 1).findViewById(R.id.btn_cover)).isChecked());
        assertFalse(creator.steps.get(0).lights.get(0).active);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void eachLightsWholeLedGridShowsInItsCellOnAPortraitPhone() throws Exception {
        BrainTestCreatorActivity creator = newTest(6, "PHONE");
        // getChildAt needs the grid laid out, which setup() gives. Child 5 is the last of six
        // lights on this portrait phone configuration.
        View lightCell = ((GridView) creator.findViewById(R.id.grid_view)).getChildAt(5);
        GridView leds = lightCell.findViewById(R.id.grid_LEDs);
        assertTrue(leds.getLeft() >= 0 && leds.getRight() <= lightCell.getWidth());
        View lastLed = leds.getChildAt(34);
        // LED 34, the last of 35, must end inside the LED grid's bounds, so no part of the grid is
        // cut off.
        assertTrue(lastLed.getRight() <= leds.getWidth() && lastLed.getBottom() <= leds.getHeight());
    }

    static int ledTint(GridView leds, int i) {
        // Reads the LED's background tint list and fails with a NullPointerException if the LED
        // has none.
        return leds.getAdapter().getView(i, null, leds).findViewById(R.id.tv_led).getBackgroundTintList().getDefaultColor();
    }

    @Test
    public void soundIdAndTimeoutStayInTheirRanges() throws Exception {
        BrainTestCreatorActivity creator = newTest(2, "RANGES");
        View minus = creator.findViewById(R.id.button_timeout_minus);
        // At 5.0 s the minus button uses its enabled drawable.
        assertEquals(R.drawable.creator_minus_enabled, shadowOf(minus.getBackground()).getCreatedFromResId());
        assertEquals("5.0", text(creator, R.id.tv_timeout));
        assertEquals("0", text(creator, R.id.tv_soundId));

        // Sound 0 is the minimum, so minus shows the range toast.
        click(creator, R.id.button_soundId_minus);
        assertEquals("The sound number must be between 0 and 15.", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 15; i++) {
            click(creator, R.id.button_soundId_plus);
        }
        assertEquals("15", text(creator, R.id.tv_soundId));
        ShadowToast.reset();
        click(creator, R.id.button_soundId_plus);
        assertEquals("15", text(creator, R.id.tv_soundId));
        assertEquals("The sound number must be between 0 and 15.", ShadowToast.getTextOfLatestToast());
        // 15 is the maximum, so the extra plus was refused; one minus gives 14.
        click(creator, R.id.button_soundId_minus);
        assertEquals(14, creator.currentStep.soundId);

        // Time moves in 0.1 s steps: 5.0 + 200 × 0.1 = 25.0 s, and the 201st plus is refused at
        // 25000 ms.
        for (int i = 0; i < 200; i++) {
            click(creator, R.id.button_timeout_plus);
        }
        assertEquals("25.0", text(creator, R.id.tv_timeout));
        click(creator, R.id.button_timeout_plus);
        assertEquals("The time must be between 0.1 s and 25 s.", ShadowToast.getTextOfLatestToast());
        assertEquals(25000, creator.currentStep.duration);
        // 25.0 − 249 × 0.1 = 0.1 s. The next minus is refused, and the duration stays at 100 ms.
        for (int i = 0; i < 249; i++) {
            click(creator, R.id.button_timeout_minus);
        }
        assertEquals("0.1", text(creator, R.id.tv_timeout));
        ShadowToast.reset();
        click(creator, R.id.button_timeout_minus);
        assertEquals(100, creator.currentStep.duration);
        assertEquals("The time must be between 0.1 s and 25 s.", ShadowToast.getTextOfLatestToast());

        // A next step starts with the last values set.
        click(creator, R.id.btn_add_next_step);
        assertEquals("0.1", text(creator, R.id.tv_timeout));
        assertEquals("14", text(creator, R.id.tv_soundId));
    }

    // ---- job 8: finish ----

    @Test
    public void finishSavesANewTestWithTheNextIdAndReloadsTheMenu() throws Exception {
        // An existing user test with id 150, so the next id is 151.
        writeFile(R.string.user_tests_file_name, program(150, "OLDER", 4, 3));
        dbTest(150, "OLDER");
        dbTest(2, "LEFT OR RIGHT");
        BrainTestCreatorMenuActivity menu = openMenu();
        click(menu, R.id.btn_edit_test);
        assertEquals(Arrays.asList("OLDER"), listedNames(menu));
        click(menu, R.id.btn_create_new_test);
        Intent next = shadowOf(menu).getNextStartedActivity();
        // The menu is paused and stopped, as when the creator covers it, so its later restart can
        // show the reload.
        menuController.pause().stop();

        BrainTestCreatorActivity creator = Robolectric.buildActivity(BrainTestCreatorActivity.class, next).setup().get();
        ((NumberPicker) creator.findViewById(R.id.number_picker)).setValue(5);
        click(creator, R.id.btn_accept_lights_count);
        fillSettings(creator, "Fresh one");
        click(creator, R.id.btn_accept);
        // The sign goes on light 4, the last of five.
        pickSign(creator, 4, '7');
        click(creator, R.id.btn_add_next_step);
        click(creator, R.id.btn_finish_creating);
        // Two steps are refused with a toast; the third step lets finish go through.
        assertEquals("A test needs at least 3 steps.", ShadowToast.getTextOfLatestToast());
        assertFalse(creator.isFinishing());
        click(creator, R.id.btn_add_next_step);
        click(creator, R.id.btn_finish_creating);
        assertTrue(creator.isFinishing());

        Program[] tests = readFile(R.string.user_tests_file_name);
        assertEquals(2, tests.length);
        // The new test is appended after the existing one.
        Program saved = tests[1];
        assertEquals(Integer.valueOf(151), saved.programId);
        assertEquals("FRESH ONE", saved.name);
        assertEquals(Integer.valueOf(3), saved.stepsCount);
        assertEquals(Integer.valueOf(5), saved.usedLightsCount);
        assertEquals(Integer.valueOf(2), saved.difficultyLevelId);
        assertEquals("Disturbed", saved.soundTypeName);
        assertEquals(Integer.valueOf(3), saved.soundTypeId);
        assertEquals("Stability", saved.difficultyDerivativeName);
        assertEquals(Integer.valueOf(4), saved.difficultyDerivativeId);
        assertEquals(Arrays.asList("Private tests"), saved.categoryNames);
        assertEquals(Arrays.asList(5), saved.categoryIds);
        // The saved step keeps all six lights even with five in use. Light 4's sign is stored as
        // the character's code with position 4.
        assertEquals(6, saved.steps.get(0).lights.size());
        assertEquals(Integer.valueOf('7'), saved.steps.get(0).lights.get(4).sign);
        assertEquals(Integer.valueOf(4), saved.steps.get(0).lights.get(4).position);
        assertEquals(1, dbCount("TEST_LIST", 151));

        // The lists reload: the menu's on its return, the main screen's through the same event.
        assertNotNull(EventBus.getDefault().getStickyEvent(CategoryReloadEvent.class));
        menuController.restart().resume();
        idle();
        assertEquals(Arrays.asList("OLDER", "FRESH ONE"), listedNames(menu));
    }

    @Test
    public void anEditedTestKeepsItsIdAndReplacesItsEntry() throws Exception {
        // Two tests, so the edit can be seen replacing the first one in place while leaving the
        // second.
        writeFile(R.string.user_tests_file_name, program(101, "FIRST", 4, 3), program(102, "SECOND", 4, 3));
        dbTest(101, "FIRST");
        dbTest(102, "SECOND");
        Intent intent = new Intent(app, BrainTestCreatorActivity.class);
        intent.putExtra(app.getString(R.string.test_id), 101);
        intent.putExtra(app.getString(R.string.edit_draft), true);
        BrainTestCreatorActivity creator = Robolectric.buildActivity(BrainTestCreatorActivity.class, intent).setup().get();
        click(creator, R.id.btn_accept);
        // The settings reopen from the editor; back from them accepts them again.
        click(creator, R.id.btn_test_settings);
        assertTrue(visible(creator, R.id.view_test_settings));
        ((EditText) creator.findViewById(R.id.edit_test_name)).setText("first again");
        // Back from the settings accepts them, and the header shows the new upper-cased name.
        creator.onBackPressed();
        idle();
        assertFalse(visible(creator, R.id.view_test_settings));
        assertEquals("FIRST AGAIN", text(creator, R.id.tv_test_name));
        click(creator, R.id.btn_add_next_step);
        click(creator, R.id.btn_finish_creating);
        assertTrue(creator.isFinishing());

        Program[] tests = readFile(R.string.user_tests_file_name);
        assertEquals(2, tests.length);
        // The edited test keeps id 101 and its first place, and now has 3 + 1 = 4 steps. Its
        // single database row gets the new name and STEPS_NO rather than a second row.
        assertEquals(Integer.valueOf(101), tests[0].programId);
        assertEquals("FIRST AGAIN", tests[0].name);
        assertEquals(Integer.valueOf(4), tests[0].stepsCount);
        assertEquals("SECOND", tests[1].name);
        try (android.database.Cursor c = app.getDatabase().getReadableDatabase().rawQuery(
                "SELECT TEST_NAME, STEPS_NO FROM TEST_LIST WHERE TEST_ID=101", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("FIRST AGAIN", c.getString(0));
            assertEquals(4, c.getInt(1));
        }
    }

    // ---- job 9: save a draft ----

    @Test
    public void backAfterTheSettingsSavesTheDraftFileWithThisOneTest() throws Exception {
        // An older draft exists and must be replaced, not added to.
        writeFile(R.string.user_draft_file_name, program(null, "OLD DRAFT", 3, 1));
        BrainTestCreatorActivity creator = newTest(3, "half done");
        click(creator, R.id.btn_add_next_step);
        // Back once the settings are accepted asks whether to save a draft.
        creator.onBackPressed();
        idle();
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(creator.isFinishing());
        Program[] drafts = readFile(R.string.user_draft_file_name);
        // The draft file holds only the test just left, and no user tests file is written.
        assertEquals(1, drafts.length);
        assertEquals("HALF DONE", drafts[0].name);
        assertEquals(2, drafts[0].steps.size());
        assertEquals(null, readFile(R.string.user_tests_file_name));

        // Up does the same; "don't save" leaves the draft as it was.
        BrainTestCreatorActivity other = newTest(2, "other");
        // Up goes through the same question; neutral leaves without saving.
        shadowOf(other).clickMenuItem(android.R.id.home);
        idle();
        press(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(other.isFinishing());
        assertEquals("HALF DONE", readFile(R.string.user_draft_file_name)[0].name);
    }

    @Test
    public void backBeforeTheSettingsLeavesWithoutADraft() throws Exception {
        Intent intent = new Intent(app, BrainTestCreatorActivity.class);
        intent.putExtra(app.getString(R.string.test_id), -1);
        intent.putExtra(app.getString(R.string.edit_draft), false);
        BrainTestCreatorActivity creator = Robolectric.buildActivity(BrainTestCreatorActivity.class, intent).setup().get();
        click(creator, R.id.btn_accept_lights_count);
        fillSettings(creator, "never");
        // Clears the dialog record so the null check below proves that back asked nothing.
        ShadowDialog.reset();
        creator.onBackPressed();
        idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(creator.isFinishing());
        // Back while the settings are still open leaves at once and writes no draft file.
        assertEquals(null, readFile(R.string.user_draft_file_name));

        // Cancelling the number of lights leaves at once too.
        BrainTestCreatorActivity cancelled = Robolectric.buildActivity(BrainTestCreatorActivity.class, intent).setup().get();
        click(cancelled, R.id.btn_cancel_lights_count);
        assertTrue(cancelled.isFinishing());
    }

    // ---- job 7: a step and all steps on the lights (the master-unit stand-in answers; the paired
    // lights of LightRunTest) ----

    /** The user's test of 3 lights and 3 steps (step s lights light s, for 1.5 + s seconds), opened for editing. */
    private BrainTestCreatorActivity showableTest() throws Exception {
        // Opened for editing with the draft flag set, and accepted once, so the editor shows step
        // 1 of the three.
        writeFile(R.string.user_tests_file_name, program(101, "SHOW", 3, 3));
        dbTest(101, "SHOW");
        Intent intent = new Intent(app, BrainTestCreatorActivity.class);
        intent.putExtra(app.getString(R.string.test_id), 101);
        intent.putExtra(app.getString(R.string.edit_draft), true);
        BrainTestCreatorActivity creator = Robolectric.buildActivity(BrainTestCreatorActivity.class, intent).setup().get();
        click(creator, R.id.btn_accept);
        return creator;
    }

    /** Lets real time pass with the main looper's clock standing still. */
    static void waitReal(long ms) throws InterruptedException {
        // Idles every 10 ms until the real time has passed. Results that other threads post to the
        // main looper are handled within about 10 ms, and delayed tasks still wait for idleFor.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
    }

    static void assertBlank(byte[] frame) {
        // Byte 3 holds the lit-lights mask, and each of the six 9-byte light slots has its sign
        // byte at offset 10 + 9 × slot; all must be zero.
        assertEquals("nothing lit", 0, frame[3]);
        for (int slot = 0; slot < 6; slot++) {
            assertEquals(0, frame[10 + slot * 9]);
        }
    }

    @Test
    @Config(application = LightRunTest.PairedLightsApp.class)
    public void aSentStepLightsItsLightsAndTheReplyBlanksThem() throws Exception {
        StandInMasterUnit unit = UnitConnection.connect(LightRunTest.UNIT, LightRunTest.LIGHTS);
        BrainTestCreatorActivity creator = showableTest();
        // Plus moves to step 2 (index 1), which lasts 2.5 s with sound 2 and sign 66 on light 1.
        click(creator, R.id.button_step_plus);
        // One reaction time queued, so exactly one step gets a reply.
        unit.reactionTimes(300);
        click(creator, R.id.btn_send_step);
        UnitConnection.await("the blank frame after the reply", () -> stepFrames(unit).size() >= 2);

        byte[] step = stepFrames(unit).get(0);
        assertEquals(61, step[0]);
        // The duration byte counts tenths of a second: 2.5 s gives 25.
        assertEquals("2.5 s", 25, step[2]);
        assertEquals("light 1 lit", 0b010, step[3]);
        assertEquals("sound 2", 2, step[4]);
        // Slot 1's bytes start at offset 8 + 9, so the same slot's sign is at 10 + 9.
        assertEquals(0x00, step[8 + 9]);
        assertEquals((byte) 0xB2, step[9 + 9]);
        assertEquals("sign of step 2", 66, step[10 + 9]);
        assertEquals("dim red scaled at brightness 5", (byte) (5 * 60 * 0.1469), step[11 + 9]);
        // Slot 3's sign is zero because the test uses only three lights.
        assertEquals("no fourth light", 0, step[10 + 3 * 9]);
        assertBlank(stepFrames(unit).get(1));

        // The blank frame lights nothing, so nothing answers it and nothing more is sent.
        waitReal(800);
        assertEquals(2, stepFrames(unit).size());
        unit.stop();
    }

    @Test
    @Config(application = LightRunTest.PairedLightsApp.class)
    public void showAllStepsAdvancesOnEachReplyAndBlanksAtTheEnd() throws Exception {
        // Three reaction times, one reply for each of the three steps.
        StandInMasterUnit unit = UnitConnection.connect(LightRunTest.UNIT, LightRunTest.LIGHTS);
        BrainTestCreatorActivity creator = showableTest();
        unit.reactionTimes(200, 250, 300);
        click(creator, R.id.btn_send_all_steps);
        assertTrue(visible(creator, R.id.view_showing_steps));
        UnitConnection.await("the end of the show", () -> !visible(creator, R.id.view_showing_steps)
                && stepFrames(unit).size() >= 4);

        List<byte[]> frames = stepFrames(unit);
        assertEquals("3 steps and the blank frame", 4, frames.size());
        // Step s lights light s (mask 1 << s) and lasts 1.5 + s seconds, so the duration bytes are
        // 15, 25 and 35.
        for (int s = 0; s < 3; s++) {
            assertEquals(1 << s, frames.get(s)[3]);
            assertEquals(15 + 10 * s, frames.get(s)[2]);
        }
        assertBlank(frames.get(3));
        // After the show the label keeps the last step it showed, and the sending flag is cleared.
        assertEquals("Showing step 3 of 3", text(creator, R.id.tv_showing_step_id));
        assertFalse(creator.sendingSteps);
        unit.stop();
    }

    @Test
    @Config(application = LightRunTest.PairedLightsApp.class)
    public void withoutRepliesTheShownStepsTimeAdvancesAndStopEndsTheShow() throws Exception {
        // The unit holds none of the lights: nothing answers the steps.
        StandInMasterUnit unit = UnitConnection.connect(LightRunTest.UNIT);
        BrainTestCreatorActivity creator = showableTest();
        click(creator, R.id.btn_send_all_steps);
        UnitConnection.await("the first step", () -> stepFrames(unit).size() == 1);

        // The first step lasts 1.5 s; the show waits that plus 1 s for a reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        waitReal(300);
        assertEquals(1, stepFrames(unit).size());
        // 150 ms more reaches 2550 ms, past 2500, so the second step is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        UnitConnection.await("the second step", () -> stepFrames(unit).size() == 2);
        assertEquals(0b010, stepFrames(unit).get(1)[3]);
        assertEquals("Showing step 2 of 3", text(creator, R.id.tv_showing_step_id));

        // Stop sends a blank frame and hides the show view.
        click(creator, R.id.btn_stop_showing);
        UnitConnection.await("the blank frame", () -> stepFrames(unit).size() == 3);
        assertBlank(stepFrames(unit).get(2));
        assertFalse(visible(creator, R.id.view_showing_steps));
        // Ten seconds more on the looper clock bring no further frame, so the stopped show
        // schedules nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitReal(300);
        assertEquals("the show is over", 3, stepFrames(unit).size());
        unit.stop();
    }
}
