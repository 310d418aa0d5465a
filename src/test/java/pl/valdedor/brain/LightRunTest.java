/*
 * Drives the light-training screens under Robolectric against a master unit from
 * UnitConnection.connect, and checks both the screen state and the byte frames the app sends to
 * the unit. Before each test, pickTest selects a three-step program built by program(); some tests
 * replace it. Tests configured with PairedLightsApp start with six saved lights. A typical test
 * clicks Start, then polls with runUntil, which moves the main looper clock while real time passes
 * so the unit's queued reaction times can arrive. It then inspects stepFrames(unit), while shown()
 * and idle() let the activity's views settle as on a visible window before assertions.
 */
package pl.valdedor.brain;

import static pl.valdedor.brain.UnitConnection.stepFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.bluetooth.StandInMasterUnit;
import app.data.prefs.AppSettings;
import app.device.program.Program;
import app.device.step.encoder.RandomizableStepEncoder;
import app.graph.GraphController;
import app.model.TimedValue;
import app.time.TimeFormatter;
import app.test.preset.TestFromData;
import pl.valdedor.brain.activity.TestActivity;
import pl.valdedor.brain.activity.TestLoaderActivity;
import pl.valdedor.brain.activity.TestPlayerListActivity;
import pl.valdedor.brain.activity.TestTrainingActivityAbstract;
import pl.valdedor.brain.activity.TrainingActivity;

/**
 * Running a test and a training session on the lights (TestActivity, TrainingActivity,
 * TestPresenter), with the master-unit stand-in answering for the lights.
 */
@RunWith(RobolectricTestRunner.class)
public class LightRunTest {

    /**
     * The running application, cast to App so tests can select a program, open the database and
     * reach the Bluetooth link.
     */
    private App app;

    @Before
    public void pickTest() {
        app = (App) RuntimeEnvironment.getApplication();
        // Tests that need another step count call setSelectedTest again before building their
        // screen.
        app.setSelectedTest(new TestFromData(program(3)));
    }

    @After
    public void endProcess() throws Exception {
        TestSupport.endProcess();
    }

    /** A stored test as the main screen would pick it: `steps` steps, step i lights light i. */
    static Program program(int steps) {
        // Built as JSON and parsed with Gson so the Program has the shape of stored data; id 7 is
        // what the saved TIME_TEST row later reports as TEST_ID.
        StringBuilder json = new StringBuilder("{\"id\":7,\"name\":\"Run test\",\"stepsCount\":" + steps
                + ",\"usedLightsCount\":6,\"difficultyLevelId\":2,\"nonRandomizedLightsCount\":1,\"steps\":[");
        for (int s = 0; s < steps; s++) {
            // Each step lasts 1.0 s, which appears as 10 tenths in its step frame, and carries
            // sound 5.
            json.append(s == 0 ? "" : ",").append("{\"position\":").append(s)
                    .append(",\"activityTimeSec\":1.0,\"soundId\":5,\"canBeRandom\":true,\"lights\":[");
            for (int l = 0; l < 6; l++) {
                // Lights get signs 65 + position, and only light s % 6 is active; for program(3),
                // step 1 lights only position 1, so its frame's active mask is 1 << 1 = 2.
                json.append(l == 0 ? "" : ",").append("{\"fontColor\":\"#3c0000\",\"position\":").append(l)
                        .append(",\"sign\":").append(65 + l).append(",\"isActive\":").append(l == s % 6)
                        .append(",\"isBeep\":false}");
            }
            json.append("]}");
        }
        return new Gson().fromJson(json.append("]}").toString(), Program.class);
    }

    /** Six lights paired on an earlier run (saved), restored by App.onCreate. */
    public static class PairedLightsApp extends App {
        @Override
        public void onCreate() {
            // The lights are saved before super.onCreate runs, because App.onCreate is where they
            // are read back.
            AppSettings settings = new AppSettings(this, getString(R.string.SP_STORAGE_PRIVATE));
            for (String id : LIGHTS) {
                settings.saveLight(id);
            }
            super.onCreate();
        }
    }

    static final String UNIT = "7800A1";
    /**
     * assertStepFrame reads characters 2–3 and 4–5 of each address as hex bytes, so "9000B1"
     * yields 0x00 and 0xB1 (177).
     */
    static final String[] LIGHTS = {"9000B1", "9000B2", "9000B3", "9000B4", "9000B5", "9000B6"};

    /**
     * Lets time pass as on a device until the condition holds: the main looper's clock moves on
     * with the real time the stand-in's answers take (at most 5 s).
     */
    static void runUntil(String what, BooleanSupplier condition) {
        // Up to 501 checks: each advances the looper clock 10 ms, and between checks the thread
        // sleeps 10 ms of real time so the unit's answers, which arrive from outside the looper,
        // can land; 500 rounds bound the wait at about 5 s.
        for (int i = 0; ; i++) {
            // Idling before the check lets posted work and timers due within these 10 ms run
            // first, so a value set by a handler is seen in the same round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // After the 501st failed check the wait fails with the given description instead of
            // hanging the suite.
            if (i >= 500) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption also fails the test, with the original exception as its cause.
                throw new AssertionError(e);
            }
        }
    }

    static void idle() {
        // Runs everything already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TrainingActivity training() {
        // setup() takes the activity through create, start and resume before shown() marks its
        // window visible.
        return shown(Robolectric.buildActivity(TrainingActivity.class).setup().get());
    }

    /**
     * On a device the window manager tells a resumed activity's window that it shows, and the
     * window passes that on to its views (the Chronometer ticks only while its window shows).
     * Robolectric's window session leaves the window "not visible" (getWindowVisibility() ==
     * GONE), so the test passes the notice down the activity's views as the window would. (Making
     * Robolectric draw the whole window instead never lets the looper go idle.)
     */
    static <A extends android.app.Activity> A shown(A activity) {
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Idling here lets whatever the views post on becoming visible, such as the Chronometer's
        // first tick, run before the caller's assertions.
        idle();
        return activity;
    }

    // ---- job 1: loader ----

    @Test
    public void loaderShowsAdAndProgressThenOpensNextScreen() {
        // AsyncTask work runs inline on the calling thread, so the loader's background task
        // finishes during setup and only its posted updates wait on the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent().putExtra("nextActivity", TrainingActivity.class.getName());
        ActivityController<TestLoaderActivity> loader =
                Robolectric.buildActivity(TestLoaderActivity.class, intent).setup();
        TestLoaderActivity activity = loader.get();
        assertNotNull(((ImageView) activity.findViewById(R.id.image_fullscreen)).getDrawable());
        idle();
        // Once those queued updates run, the bar reads 100.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress_loader)).getProgress());

        // Advancing the clock 2.5 s is enough for the loader to start the next screen. The intent
        // names TrainingActivity, the screen passed in, and passes TestPlayerListActivity on as
        // its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestPlayerListActivity.class.getName(), next.getStringExtra("nextActivity"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loaderWithoutNextScreenTellsAndCloses() {
        // An executor that drops every task, so the toast and the finish can only come from setup
        // itself.
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        TestLoaderActivity activity = Robolectric.buildActivity(TestLoaderActivity.class).setup().get();
        // No "nextActivity" extra was given, so the loader shows the error text and finishes.
        assertEquals("Something went wrong - please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    // ---- job 5: options ----

    @Test
    public void stepsPlusMinusStayWithinOneAndTheTestsSteps() {
        TrainingActivity activity = training();
        // The count starts at the program's three steps, and plus cannot go past it.
        assertEquals("3", activity.txtMaxStepsCount.getText().toString());
        activity.btnMaxStepsPlus.performClick();
        idle();
        assertEquals("3", activity.txtMaxStepsCount.getText().toString());
        // Three minus clicks go 3 → 2 → 1 → 1; the third is held at one.
        for (int i = 0; i < 3; i++) {
            activity.btnMaxStepsMinus.performClick();
            idle();
        }
        assertEquals(Integer.valueOf(1), activity.testEngine.maxSteps);
        assertEquals("1", activity.txtMaxStepsCount.getText().toString());
        activity.btnMaxStepsPlus.performClick();
        idle();
        assertEquals("2", activity.txtMaxStepsCount.getText().toString());
        // The graph's step count follows the chosen maximum.
        assertEquals(2, activity.testEngine.graph.steps);
    }

    @Test
    public void brightnessWarnsFromFiveToSixAndStaysWithinOneToNine() {
        TrainingActivity activity = training();
        View plus = activity.findViewById(R.id.button_brightness_plus);
        View minus = activity.findViewById(R.id.button_brightness_minus);
        assertEquals("5", activity.txtBrightnessLevel.getText().toString());
        plus.performClick();
        idle();
        // Going from 5 to 6 raises this warning dialog; it is dismissed so later clicks reach the
        // screen.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("5 -> 6 warns", warning);
        assertTrue(warning.isShowing());
        warning.dismiss();
        // Five more clicks from 6 would reach 11, but the level stops at 9, so the last two have
        // no effect.
        for (int i = 0; i < 5; i++) {
            plus.performClick();
            idle();
        }
        assertEquals("9", activity.txtBrightnessLevel.getText().toString());
        assertEquals(Integer.valueOf(9), activity.testEngine.brightness);
        // Ten minus clicks from 9 would reach -1; the level stops at 1.
        for (int i = 0; i < 10; i++) {
            minus.performClick();
            idle();
        }
        assertEquals("1", activity.txtBrightnessLevel.getText().toString());
        assertEquals(Integer.valueOf(1), activity.testEngine.brightness);
    }

    @Test
    public void timeoutPlusMinusStepsHalfSecondsWithinFourAndAHalf() {
        TrainingActivity activity = training();
        View plus = activity.findViewById(R.id.button_activity_time_sec_plus);
        View minus = activity.findViewById(R.id.button_activity_time_sec_minus);
        // One plus click adds 0.5 s; the text shows the extra time in half seconds, so 0.5 reads
        // "1".
        plus.performClick();
        idle();
        assertEquals(0.5f, activity.testEngine.extraTimeout, 0f);
        assertEquals("1", activity.txtActivityTimeSec.getText().toString());
        // Twelve more clicks would reach 6.5 s, but the value stops at 4.5 after eight of them.
        for (int i = 0; i < 12; i++) {
            plus.performClick();
            idle();
        }
        assertEquals(4.5f, activity.testEngine.extraTimeout, 0f);
        // Twenty minus clicks pass zero and stop at the -4.5 limit, shown as "-9" half seconds.
        for (int i = 0; i < 20; i++) {
            minus.performClick();
            idle();
        }
        assertEquals(-4.5f, activity.testEngine.extraTimeout, 0f);
        assertEquals("-9", activity.txtActivityTimeSec.getText().toString());
    }

    @Test
    public void showListSwapsGraphForListAndIsRefusedInManualAndLoop() {
        TrainingActivity activity = training();
        // In normal mode the switch swaps the graph for the list and back again.
        activity.switchIsShowList.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.lvReactionTime.getVisibility());
        assertEquals(View.GONE, activity.graphView.getVisibility());
        activity.switchIsShowList.performClick();
        idle();
        assertEquals(View.GONE, activity.lvReactionTime.getVisibility());
        assertEquals(View.VISIBLE, activity.graphView.getVisibility());

        // Manual mode shows the Next step button and refuses the list: the switch springs back
        // unchecked and a toast explains why.
        activity.switchIsManualTest.performClick();
        idle();
        assertTrue(activity.testEngine.manual);
        assertEquals(View.VISIBLE, activity.btnNextStep.getVisibility());
        activity.switchIsShowList.performClick();
        idle();
        assertFalse(activity.switchIsShowList.isChecked());
        assertEquals("List is not available in manual and loop mode", ShadowToast.getTextOfLatestToast());
        // Manual off and loop on; loop mode hides the graph and refuses the list the same way, so
        // both views stay hidden.
        activity.switchIsManualTest.performClick();
        activity.switchIsLoopTest.performClick();
        idle();
        assertTrue(activity.testEngine.looping);
        assertEquals(View.GONE, activity.graphView.getVisibility());
        activity.switchIsShowList.performClick();
        idle();
        assertFalse(activity.switchIsShowList.isChecked());
        assertEquals(View.GONE, activity.lvReactionTime.getVisibility());
    }

    // ---- jobs 2 and 4: a run, hit by hit ----

    /** Checks one step frame: header, timeout, the active light, sound, and each slot's address. */
    static void assertStepFrame(byte[] frame, int tenths, int active, int sound, TestTrainingActivityAbstract activity) {
        assertEquals(61, frame[0]);
        // Byte 2 holds the step time in tenths of a second, byte 3 the bitmask of active lights,
        // and byte 4 the sound id.
        assertEquals(tenths, frame[2]);
        assertEquals(active, frame[3]);
        assertEquals(sound, frame[4]);
        // From byte 8 on, each of the six slots takes 9 bytes: two address bytes, then the sign;
        // slot 2, for example, starts at 8 + 18 = 26.
        for (int slot = 0; slot < 6; slot++) {
            // Slot order comes from the engine's lightAddresses list, so the check holds whatever
            // order the paired lights were given.
            String address = activity.testEngine.lightAddresses.get(slot);
            // & 0xFF turns the signed Java byte into 0–255, so addresses above 0x7F, such as 0xB1
            // = 177, compare correctly.
            assertEquals(Integer.parseInt(address.substring(2, 4), 16), frame[8 + slot * 9] & 0xFF);
            assertEquals(Integer.parseInt(address.substring(4, 6), 16), frame[9 + slot * 9] & 0xFF);
            assertEquals(65 + slot, frame[10 + slot * 9]);
        }
    }

    @Test
    @Config(application = PairedLightsApp.class)
    public void trainingRunCountsDownSendsEachStepOnAHitAndClearsTheLights() {
        StandInMasterUnit unit = UnitConnection.connect(UNIT, LIGHTS);
        TrainingActivity activity = training();
        // Queues one answer per step, used in order.
        unit.reactionTimes(320, 410, 250);
        activity.btnStart.performClick();
        // One entry in reactionTimes means the series total is recorded; the clear frame may still
        // be on its way, hence the second wait.
        runUntil("the end of the run", () -> activity.testEngine.reactionTimes.size() == 1);
        runUntil("the lights cleared", () -> stepFrames(unit).size() >= 8);

        List<byte[]> frames = stepFrames(unit);
        assertEquals("countdown 4 + steps 3 + clear 1", 8, frames.size());
        // Countdown frames light nothing, use sound 11 and show '3', '2', '1', '0' as slot 0's
        // sign (byte 10), so frame i holds '3' - i.
        for (int i = 0; i < 4; i++) {
            byte[] count = frames.get(i);
            assertEquals("countdown lights nothing", 0, count[3]);
            assertEquals(11, count[4]);
            assertEquals('3' - i, count[10]);
        }
        // Byte 5 is set on the last countdown frame, the one showing '0'.
        assertEquals("the beep on 0", 1, frames.get(3)[5]);
        for (int s = 0; s < 3; s++) {
            // Step s is frame 4 + s, with 10 tenths, mask 1 << s (1, 2, 4) and the program's sound
            // 5.
            assertStepFrame(frames.get(4 + s), 10, 1 << s, 5, activity);
        }
        // The clear frame turns every light off: mask 0, 5 tenths and a sign of 0 in slot 0.
        byte[] clear = frames.get(7);
        assertEquals(0, clear[3]);
        assertEquals(5, clear[2]);
        assertEquals(0, clear[10]);

        // roundTimes keeps the answers in the order they were queued.
        assertEquals(List.of(320L, 410L, 250L), activity.testEngine.roundTimes);
        List<TimedValue> rows = activity.resultItems;
        // Result row i holds step i, so row 2 is the second answer, 410; row 3 compares 250 with
        // 326, the three answers' sum 980 divided by 3 in integer arithmetic.
        assertEquals(Long.valueOf(410), rows.get(2).timestamp);
        assertEquals(TimeFormatter.formatTimeDifference(326L, 250L), rows.get(3).difference);
        assertEquals(1, activity.graphView.getSeries().size());
        // One series of three points, the last at x = 3.
        assertEquals(3.0, activity.graphView.getSeries().get(0).getHighestValueX(), 0);

        // The total comes from the screen's clock, which ticks only because shown() made the
        // window visible; the first result view shows it numbered 1.
        long total = activity.testEngine.reactionTimes.get(0);
        assertTrue("the clock ran while the screen showed: " + total, total > 0);
        assertEquals(TimeFormatter.formatNumberedTime(total, 1),
                activity.resultViews.get(0).getText().toString());
        assertFalse(activity.testEngine.running);
        // After a series, either Start or Add player must be available to go on.
        assertTrue(activity.btnStart.isEnabled() || activity.btnAddPlayer.isEnabled());
        unit.stop();
    }

    /** The test screen as TestPlayerListActivity opens it for a player. */
    static TestActivity testFor(long playerId, String name) {
        // Team 4, the player id and the start time come back unchanged in the saved row and the
        // result intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra("PLAYER_FULLNAME", name).putExtra("TEAM_ID", 4)
                .putExtra("PLAYER_ID", playerId).putExtra("TEST_START_TIME", 1700000000000L);
        return shown(Robolectric.buildActivity(TestActivity.class, intent).setup().get());
    }

    @Test
    @Config(application = PairedLightsApp.class)
    public void playerTestRecordsAMissedStepAsZeroAndSavesTheResult() {
        app.setSelectedTest(new TestFromData(program(3)));
        // Saving the result writes to the TIME_TEST table, so the database is opened first.
        app.initDatabase();
        // The unit lacks the light of step 2: that step gets no answer at all.
        StandInMasterUnit unit = UnitConnection.connect(UNIT, LIGHTS[0], LIGHTS[2]);
        TestActivity activity = testFor(12L, "Ann Lee");
        assertEquals("Ann Lee", activity.playerFullName.getText().toString());
        assertEquals(View.VISIBLE, activity.playerFullName.getVisibility());
        // Opened for a player, the screen shows the name and hides the step options.
        assertEquals(View.GONE, activity.llSteps.getVisibility());
        // Two answers for three steps: the first answers step 1 and the second ends up on step 3,
        // since step 2 is never answered.
        unit.reactionTimes(300, 280);
        activity.btnStart.performClick();
        runUntil("the first hit", () -> activity.testEngine.roundTimes.size() == 1);
        // Six frames means step 2 is out: four countdown frames, step 1, then step 2.
        runUntil("step 2 sent", () -> stepFrames(unit).size() == 6);
        // No answer: after 1 s + the step's 1 s the app records 0 and sends the next step itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The missed step is recorded as 0 between the two answers.
        assertEquals(List.of(300L, 0L), activity.testEngine.roundTimes);
        runUntil("step 3 sent", () -> stepFrames(unit).size() == 7);
        runUntil("the save dialog", () -> ShadowDialog.getLatestDialog() != null);

        long total = activity.testEngine.reactionTimes.get(0);
        // The Chronometer's clock is Robolectric's, which real delays advance unevenly: it ran.
        assertTrue("total " + total, total > 0);
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming stores one TIME_TEST row, sets the activity result and finishes.
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Cursor row = app.getDatabase().getReadableDatabase().rawQuery(
                "SELECT TEST_ID, TEAM_ID, TOTAL_TIME, STEP_TIME_1, STEP_TIME_2, STEP_TIME_3, TEST_START_TIME_ID"
                        + " FROM TIME_TEST WHERE PLAYER_ID = ?", new String[]{"12"});
        assertTrue("the result is stored", row.moveToFirst());
        // TEST_ID 7 is the program's id, TEAM_ID 4 is the intent's team, and TOTAL_TIME equals the
        // total the engine recorded.
        assertEquals(7, row.getInt(0));
        assertEquals(4, row.getInt(1));
        assertEquals(total, Long.parseLong(row.getString(2)));
        // Step times are stored as text, with the missed step as "0".
        assertEquals(List.of("300", "0", "280"), List.of(row.getString(3), row.getString(4), row.getString(5)));
        assertEquals("1700000000000", row.getString(6));
        row.close();
        assertEquals(TestActivity.RESULT_CODE.intValue(), shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(12L, result.getLongExtra("PLAYER_ID", 0));
        assertEquals(total, result.getLongExtra("PLAYER_RESULT", 0));
        assertTrue(activity.isFinishing());
        unit.stop();
    }

    @Test
    @Config(application = PairedLightsApp.class)
    public void stopEndsAPlayerTestWithoutSavingAndClearsTheLights() {
        StandInMasterUnit unit = UnitConnection.connect(UNIT, LIGHTS);
        TestActivity activity = testFor(12L, "Ann Lee");
        activity.btnStart.performClick();
        // Five frames means the first step is out, after four countdown frames.
        runUntil("the first step", () -> stepFrames(unit).size() == 5);
        // Stop sends one clear frame and closes the screen with no save dialog and no result.
        activity.btnStop.performClick();
        runUntil("the lights cleared", () -> stepFrames(unit).size() == 6);
        assertEquals(0, stepFrames(unit).get(5)[3]);
        assertFalse(activity.testEngine.running);
        assertTrue(activity.isFinishing());
        assertNull("nothing saved, no result", shadowOf(activity).getResultIntent());
        // The engine's link handler is gone from the link's listeners, so later answers from the
        // unit no longer reach it.
        assertFalse("the presenter hears no more answers",
                app.getBluetoothLink().listeners.contains(activity.testEngine.linkHandler));
        // The abandoned step's timeout never fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Still six frames: no timeout sent another step after stop.
        assertEquals(6, stepFrames(unit).size());
        unit.stop();
    }

    @Test
    @Config(application = PairedLightsApp.class)
    public void trainingSeriesAddUpStopAndResetClears() {
        // Two steps, so each finished series sends 4 + 2 + 1 = 7 frames.
        app.setSelectedTest(new TestFromData(program(2)));
        StandInMasterUnit unit = UnitConnection.connect(UNIT, LIGHTS);
        TrainingActivity activity = training();
        unit.reactionTimes(200, 300, 400, 500);
        activity.btnStart.performClick();
        runUntil("series 1", () -> activity.testEngine.reactionTimes.size() == 1);
        // After a series, Start stays disabled until Add player is pressed, which enables it for
        // the next series.
        assertFalse("a test screen only", activity.btnStart.isEnabled());
        assertTrue(activity.btnAddPlayer.isEnabled());
        activity.btnAddPlayer.performClick();
        idle();
        assertTrue(activity.btnStart.isEnabled());
        activity.btnStart.performClick();
        runUntil("series 2", () -> activity.testEngine.reactionTimes.size() == 2);
        assertEquals(List.of(200L, 300L, 400L, 500L), activity.testEngine.roundTimes);
        // Each series adds its own graph line, and result view 1 shows series 2's total numbered
        // 2.
        assertEquals(2, activity.graphView.getSeries().size());
        assertEquals(TimeFormatter.formatNumberedTime(activity.testEngine.reactionTimes.get(1), 2),
                activity.resultViews.get(1).getText().toString());

        // A third series stopped after its first step: the lights go dark, nothing is recorded.
        activity.btnAddPlayer.performClick();
        idle();
        activity.btnStart.performClick();
        // 17 frames are three countdowns of 4, the two finished series' 2 steps each, their 2
        // clear frames, and the third series' first step; Stop adds one more clear frame, making
        // 18.
        runUntil("the step", () -> stepFrames(unit).size() == 4 * 3 + 2 * 2 + 2 + 1);
        activity.btnStop.performClick();
        runUntil("the lights cleared", () -> stepFrames(unit).size() == 4 * 3 + 2 * 2 + 2 + 2);
        // Three more seconds pass so a leftover timeout would show up; there are still two totals,
        // and the screen stays open for a reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2, activity.testEngine.reactionTimes.size());
        assertFalse(activity.isFinishing());
        assertTrue(activity.btnReset.isEnabled());

        // Reset empties the times, the graph and the rows, and sets the first result view back to
        // 0.
        activity.btnReset.performClick();
        idle();
        assertTrue(activity.testEngine.roundTimes.isEmpty());
        assertTrue(activity.testEngine.reactionTimes.isEmpty());
        assertEquals(0, activity.graphView.getSeries().size());
        assertEquals(TimeFormatter.formatNumberedTime(0L, 1), activity.resultViews.get(0).getText().toString());
        assertEquals(Long.valueOf(0), activity.resultItems.get(1).timestamp);
        assertTrue(activity.btnStart.isEnabled());
        unit.stop();
    }

    @Test
    @Config(application = PairedLightsApp.class)
    public void optionsChangeTheStepFramesSent() {
        StandInMasterUnit unit = UnitConnection.connect(UNIT, LIGHTS);
        TrainingActivity activity = training();
        // Sound off, steps down to 2, extra time at -4 s after eight minus clicks, and brightness
        // up to 6 with its warning dismissed.
        activity.switchIsSoundOn.performClick();
        activity.btnMaxStepsMinus.performClick();
        idle();
        for (int i = 0; i < 8; i++) {
            activity.findViewById(R.id.button_activity_time_sec_minus).performClick();
            idle();
        }
        activity.findViewById(R.id.button_brightness_plus).performClick();
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        unit.reactionTimes(100, 100);
        activity.btnStart.performClick();
        // Seven frames: four countdown frames, two steps and the clear frame.
        runUntil("2 steps and the clear", () -> stepFrames(unit).size() == 7);
        List<byte[]> frames = stepFrames(unit);
        assertEquals("countdown 4 + steps 2 + clear", 7, frames.size());
        // Sound off, 1 s - 4 s clamped to 0.5 s, brightness 6: 60 * 6 * 0.1469 = 52.
        assertStepFrame(frames.get(5), 5, 2, 0, activity);
        // Byte 11 follows slot 0's sign in the second step's frame.
        assertEquals(52, frames.get(5)[11]);
        unit.stop();
    }

    @Test
    @Config(application = PairedLightsApp.class)
    public void manualAndLoopModes() {
        StandInMasterUnit unit = UnitConnection.connect(UNIT, LIGHTS);
        TrainingActivity activity = training();
        // In manual mode there is no countdown, and each step waits for Next step with no timeout.
        activity.switchIsManualTest.performClick();
        idle();
        unit.reactionTimes(150, 150, 150);
        activity.btnStart.performClick();
        runUntil("the hit", () -> activity.testEngine.roundTimes.size() == 1);
        // 30 s of looper time pass after the hit, and the first step's frame is still the only
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));
        assertEquals("no timeout and no next step on a hit", 1, stepFrames(unit).size());
        // Next step sends step 2 with mask 2, which takes the second queued answer.
        activity.btnNextStep.performClick();
        runUntil("the next step's hit", () -> activity.testEngine.roundTimes.size() == 2);
        assertEquals(2, stepFrames(unit).size());
        assertEquals(2, stepFrames(unit).get(1)[3]);

        // Manual off again: the next series' steps carry the test's 1 s, not the manual 25 s.
        activity.btnStop.performClick();
        activity.btnReset.performClick();
        activity.switchIsManualTest.performClick();
        idle();
        activity.btnStart.performClick();
        // 2 + 1 + 4 + 1 = 8 frames: the two manual steps, the clear frame from Stop, a new
        // countdown of 4, and the first step at index 7.
        runUntil("the first step", () -> stepFrames(unit).size() == 2 + 1 + 4 + 1);
        assertEquals(10, stepFrames(unit).get(7)[2]);
        unit.stop();
    }

    @Test
    @Config(application = PairedLightsApp.class)
    public void loopModeStartsOverAfterTheLastStep() {
        app.setSelectedTest(new TestFromData(program(2)));
        StandInMasterUnit unit = UnitConnection.connect(UNIT, LIGHTS);
        TrainingActivity activity = training();
        // Loop mode with two steps: after step 2 the next frame is step 1 again.
        activity.switchIsLoopTest.performClick();
        idle();
        unit.reactionTimes(100, 100, 100, 100);
        activity.btnStart.performClick();
        runUntil("4 hits", () -> activity.testEngine.roundTimes.size() == 4);
        List<byte[]> frames = stepFrames(unit);
        // Frames 4–7 follow the single countdown; the masks run 1, 2, 1, 2 with no countdown or
        // clear frame between rounds.
        assertEquals(List.of(1, 2, 1, 2), List.of((int) frames.get(4)[3], (int) frames.get(5)[3],
                (int) frames.get(6)[3], (int) frames.get(7)[3]));
        // The run is still going after four hits; Stop ends it before the unit is stopped.
        assertTrue(activity.testEngine.running);
        activity.btnStop.performClick();
        idle();
        unit.stop();
    }

    @Test
    @Config(application = PairedLightsApp.class)
    public void graphColoursRepeatPastTheTableForManySeries() {
        app.setSelectedTest(new TestFromData(program(1)));
        StandInMasterUnit unit = UnitConnection.connect(UNIT, LIGHTS);
        TrainingActivity activity = training();
        // One series more than there are colours, so the last series has to reuse a colour.
        int series = GraphController.seriesColors.length + 1;
        // Each round queues one answer, presses Add player to enable Start again, runs the
        // one-step series and waits for its total.
        for (int i = 1; i <= series; i++) {
            unit.reactionTimes(10);
            activity.btnAddPlayer.performClick();
            idle();
            activity.btnStart.performClick();
            int done = i;
            runUntil("series " + i, () -> activity.testEngine.reactionTimes.size() == done);
        }
        assertEquals(series, activity.graphView.getSeries().size());
        // With n colours, the last series is at index n, and the expected colour is (n + 1) % n,
        // which is index 1 for n > 1.
        assertEquals(GraphController.seriesColors[series % (series - 1)],
                ((com.jjoe64.graphview.series.LineGraphSeries<?>) activity.graphView.getSeries().get(series - 1)).getColor());
        // A step of over an hour puts the axis at its last range, 90 minutes.
        activity.testEngine.addResult(3_700_000L);
        // 3,700,000 ms is about 61.7 minutes; the viewport maximum of 5400 is in seconds.
        assertEquals(5400, activity.graphView.getViewport().getMaxY(false), 0);
        unit.stop();
    }

    @Test
    public void aRandomStepThatNoShuffleCanChangeIsSentAgain() throws Exception {
        // program(1)'s one step, as a loop sends it twice: light 0 lit and kept in place, the
        // five shuffled lights all dark.
        TestFromData sequence = new TestFromData(program(1));
        RandomizableStepEncoder step = (RandomizableStepEncoder) sequence.get(0);
        // The encoder takes the program's non-randomized count, 1, so light 0 keeps its place.
        step.nonRandomizedCount = sequence.nonRandomizedCount;
        HashMap<Integer, String> lights = new HashMap<>();
        // Both encode calls run on a separate daemon thread with a 10 s limit, so an encode that
        // never returns fails the test with a TimeoutException instead of hanging it.
        FutureTask<List<Byte>> twice = new FutureTask<>(() -> {
            step.encode(lights, true, 5, 1.0f, true);
            return step.encode(lights, true, 5, 1.0f, true);
        });
        Thread encoding = new Thread(twice);
        encoding.setDaemon(true);
        encoding.start();
        // Byte 3 of the second encoding is the active mask; 1 means light 0 is still lit.
        assertEquals(1, (int) twice.get(10, TimeUnit.SECONDS).get(3));
    }

    // ---- job 6: hardware check ----

    @Test
    @Config(application = PairedLightsApp.class)
    public void hardwareCheckLightsAllSixWithSignsOneToSix() {
        StandInMasterUnit unit = UnitConnection.connect(UNIT, LIGHTS);
        TrainingActivity activity = training();
        // The hardware check sends one frame: mask 0x3F sets bits 0–5 to light all six, for 5 s
        // (50 tenths), with no sound and signs '1' to '6'.
        activity.btnCheckHardware.performClick();
        runUntil("the check frame", () -> stepFrames(unit).size() == 1);
        byte[] frame = stepFrames(unit).get(0);
        assertEquals(0x3F, frame[3]);
        assertEquals(50, frame[2]);
        assertEquals(0, frame[4]);
        for (int slot = 0; slot < 6; slot++) {
            assertEquals('1' + slot, frame[10 + slot * 9]);
        }
        unit.stop();
    }

    // ---- job 7: lost connection ----

    @Test
    @Config(application = PairedLightsApp.class)
    public void aLightGoingOffStopsTheRunWithTheDisconnectedDialog() {
        StandInMasterUnit unit = UnitConnection.connect(UNIT, LIGHTS);
        TrainingActivity activity = training();
        activity.btnStart.performClick();
        runUntil("the first step", () -> stepFrames(unit).size() == 5);
        // One of the six paired lights goes off while the first step waits for its answer.
        unit.switchOff(LIGHTS[2]);
        runUntil("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        // The dialog's title is the disconnected text, and the run has already stopped.
        assertEquals(activity.getString(R.string.test_activity_bt_disconnected),
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertFalse(activity.testEngine.running);
        // The lights still get one clear frame, and no timeout sends anything after it.
        runUntil("the lights cleared", () -> stepFrames(unit).size() == 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(6, stepFrames(unit).size());
        unit.stop();
    }

    @Test
    @Config(application = PairedLightsApp.class)
    public void bluetoothOffWithTheLinkGoneStopsTheRun() {
        StandInMasterUnit unit = UnitConnection.connect(UNIT, LIGHTS);
        ActivityController<TrainingActivity> screen = Robolectric.buildActivity(TrainingActivity.class).setup();
        // The user leaves the screen and comes back to it before the run.
        screen.pause().stop().start().resume();
        TrainingActivity activity = shown(screen.get());
        activity.btnStart.performClick();
        runUntil("the first step", () -> stepFrames(unit).size() == 5);
        // The link is dropped first, then the adapter's state-change broadcast arrives with a null
        // extra.
        app.getBluetoothLink().disconnect();
        UnitConnection.broadcast(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED, null);
        // The looper is not idled between the broadcast and these checks, so the run must already
        // be stopped and the dialog created when broadcast returns.
        assertFalse(activity.testEngine.running);
        assertNotNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The first step was never answered, and the following 3 s record no missed step.
        assertEquals(0, activity.testEngine.roundTimes.size());
        unit.stop();
    }
}
