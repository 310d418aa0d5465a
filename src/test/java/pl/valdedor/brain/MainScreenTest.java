/*
 * Drives MainActivity under Robolectric to check the test catalogue, when a test or training may
 * start, the drawer and options menu, premium purchase, update and rate prompts, the what's-new
 * pages, the easter egg, closing, and the Bluetooth-off prompt. Each test builds a fresh activity
 * through main(), which runs the whole lifecycle and then drains the main looper, so posted work
 * and the synchronously run LoadTestsTask have finished before any assertion. setUp and endProcess
 * reset static state shared between tests: App.newFunctionsInfoShown, HelpDialogs.instance and the
 * billing and update services. endProcess also stops any master unit a test connected and kept in
 * the unit field. The static helpers wrap the looper idling that each click, dialog button or
 * drawer move needs before its effects can be seen.
 */
package pl.valdedor.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.billingclient.api.StandInBillingService;
import com.google.android.play.core.appupdate.StandInUpdateService;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import app.bluetooth.StandInMasterUnit;
import app.data.prefs.AppSettings;
import app.device.light.LightGroup;
import app.device.light.LightEntry;
import app.json.JsonReader;
import app.help.HelpDialogs;
import app.brain.db.BrainDatabase;
import app.model.Choice;
import app.data.entity.MatchRecord;
import app.model.LabeledItem;
import app.update.AppUpdater;
import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity;
import pl.valdedor.brain.activity.HelpActivity;
import pl.valdedor.brain.activity.MainActivity;
import pl.valdedor.brain.activity.MasterActivity;
import pl.valdedor.brain.activity.NewFunctionsInfoActivity;
import pl.valdedor.brain.activity.TestResultsReportActivity;
import pl.valdedor.brain.activity.UserPlayerListActivity;
import pl.valdedor.brain.activity.TestLoaderActivity;
import pl.valdedor.brain.activity.TestTeamListActivity;
import pl.valdedor.brain.activity.TrainingActivity;

/**
 * The main screen (MainActivity): the test catalogue, starting a test or a training, the drawer,
 * the options menu, premium, updates, the rate prompt, what's new, the easter egg and closing.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    App app;
    /**
     * Set only by tests that connect a master unit; it stays null otherwise, and endProcess stops
     * it when set.
     */
    StandInMasterUnit unit;

    /** An app that has already paired one light with the master unit. */
    public static class OneSavedLightApp extends App {
        /**
         * The light is saved before super.onCreate(), so it is already stored when App's own
         * start-up runs; tests on this class see it among the device manager's lights.
         */
        @Override
        public void onCreate() {
            new AppSettings(this, getString(R.string.SP_STORAGE_PRIVATE)).saveLight("9000B2");
            super.onCreate();
        }
    }

    @Before
    public void setUp() {
        // RuntimeEnvironment returns the instance of whichever application class the test's
        // @Config selects, which is why the cast to App holds for OneSavedLightApp too.
        app = (App) RuntimeEnvironment.getApplication();
        // LoadTestsTask runs at once instead of on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With this flag true, main() does not open NewFunctionsInfoActivity;
        // whatsNewShowsThisVersionsPagesAndOffersPremium clears it to see that screen start.
        App.newFunctionsInfoShown = true;
        // Drops the easter egg's tap state, so each test's tap count starts from nothing; the
        // easter egg test reads HelpDialogs.instance.clicks.
        HelpDialogs.instance = null;
        // Clears purchases and update availability left by an earlier test, together with the
        // counters such as flowsStarted that tests assert on.
        StandInBillingService.reset();
        StandInUpdateService.reset();
    }

    @After
    public void endProcess() throws Exception {
        // Only tests that called UnitConnection.connect set unit, so the null check skips the stop
        // for all the others.
        if (unit != null) {
            unit.stop();
        }
        // Puts the flag back to false after each test, undoing the true set in setUp.
        App.newFunctionsInfoShown = false;
        StandInBillingService.reset();
        StandInUpdateService.reset();
        // Runs last, after the unit has been stopped and the services reset.
        TestSupport.endProcess();
    }

    /**
     * Runs every task already due on the main looper; tasks delayed into the future stay queued
     * until the clock is advanced, as idleFor does.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainActivity main() {
        // setup() takes the activity through create, start, post-create, resume and visible; the
        // idle() after it lets work the activity posted during those steps finish before the
        // caller asserts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** One test as the app's JSON holds it (bundled list, downloaded list, user tests file). */
    static String program(int id, String name, String category) {
        // Field values are fixed except the id, name and category, and the description is the
        // lower-cased name, for example "MY TEST" gives "my test", which
        // catalogueListsBundledAndUserTestsByCategory reads back from tvDescAction. Name and
        // category are put in without escaping, so they must hold no quote or backslash.
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"description\":\"" + name.toLowerCase()
                + "\",\"stepsCount\":3,\"usedLightsCount\":2,\"stopAfterMistake\":false,\"difficultyLevelId\":1,"
                + "\"soundTypeName\":\"No\",\"soundTypeId\":1,\"difficultyDerivativeName\":\"Progressive\","
                + "\"difficultyDerivativeId\":1,\"nonRandomizedLightsCount\":0,\"deviceTypeBitMask\":1,"
                + "\"categoryNames\":[\"" + category + "\"],\"categoryIds\":[],\"steps\":[]}";
    }

    static AlertDialog dialog() {
        // getLatestDialog returns the most recent dialog even after it has been dismissed; the
        // isShowing assertion makes sure the dialog is on screen now.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static String message(AlertDialog dialog) {
        // android.R.id.message is the TextView in which AlertDialog shows the text given to
        // setMessage.
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String title(AlertDialog dialog) {
        // The title is looked up by the appcompat id, because these dialogs are the support
        // library's AlertDialog and not the platform one.
        return ((android.widget.TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle))
                .getText().toString();
    }

    static void press(AlertDialog dialog, int button) {
        // The click runs the button's listener and dismisses the dialog; idle() then runs whatever
        // the listener posted.
        dialog.getButton(button).performClick();
        idle();
    }

    static String startedClass(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity in turn, and it returns null when none is left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static void tapNavigationIcon(MainActivity activity) {
        // The toolbar's navigation icon is an ImageButton child, so clicking every ImageButton
        // child taps it without needing its id.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        settleDrawer(activity);
    }

    /** Robolectric draws no frames: the drawer's slide is finished by hand, as a frame would. */
    static void settleDrawer(MainActivity activity) {
        // Advancing the clock by one second lets the slide's time run out; computeScroll then
        // moves the drawer to its final place, and idle() delivers the open or closed state that
        // isDrawerOpen reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawer.computeScroll();
        idle();
    }

    /** Taps the row of the test list that shows the given test. */
    static void tapTest(MainActivity activity, String title) {
        // Rows hold LightEntry objects; category title rows have a null info and are skipped, so
        // only test rows can match the title.
        ListView list = activity.lvTestTypeList;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            LightEntry entry = (LightEntry) list.getAdapter().getItem(i);
            if (entry.info != null && title.equals(entry.info.title)) {
                // The row's position is passed as its id too, and the view is null because the
                // click listener is not expected to read it.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Reached only when no row shows the title, so a missing test fails with its name instead
        // of with a null selection later.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void catalogueListsBundledAndUserTestsByCategory() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE; the file is written before main() so the catalogue load
        // finds the user test when the activity starts.
        try (FileOutputStream out = app.openFileOutput("user_tests.json", 0)) {
            out.write(("[" + program(101, "MY TEST", "Mine") + "]").getBytes());
        }
        MainActivity activity = main();

        Spinner spinner = activity.comboTestCategory;
        assertEquals("All", ((LightGroup) spinner.getAdapter().getItem(0)).name);
        // Seven entries: "All" first, then the categories of the bundled tests and the user
        // category "Mine".
        assertEquals(7, spinner.getAdapter().getCount());
        assertEquals(View.GONE, activity.rlProgressLayout.getVisibility());
        // The id list holds the nine bundled tests followed by the user test, which is why id 101
        // comes last at index 9.
        Integer[] ids = JsonReader.loadJsonFile(app, "test_id_list.json", Integer[].class);
        assertEquals(10, ids.length);
        assertEquals(101, ids[9].intValue());
        // The ten tests, and the default test of the first run.
        assertEquals(11, app.getDatabase().getLightTestItemList().size());
        assertEquals(9, activity.publicTestsCount);
        assertEquals(1, activity.privateTestsCount);

        // "All" lists every category under its title row; a row selects its own test.
        tapTest(activity, "PRO FOCUS");
        // The selection stores the chosen row's test as the app's selected test; its number
        // identifies which row the tap reached.
        assertEquals(152, app.getSelectedTest().number.intValue());

        // A category lists only its own tests.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if ("Mine".equals(((LightGroup) spinner.getAdapter().getItem(i)).name)) {
                // Selecting the "Mine" entry filters the list; the idle() that follows lets the
                // spinner deliver the selection to its listener.
                spinner.setSelection(i);
            }
        }
        idle();
        // A single category shows one row for its one test, with no title row.
        assertEquals(1, activity.lvTestTypeList.getAdapter().getCount());
        tapTest(activity, "MY TEST");
        assertEquals(101, app.getSelectedTest().number.intValue());
        // Selecting a test shows its description table and the start buttons that stay hidden
        // while nothing is selected.
        assertEquals(View.VISIBLE, activity.tlTestDescription.getVisibility());
        assertEquals("my test", activity.tvDescAction.getText().toString());
        assertEquals(View.VISIBLE, activity.llStartButtons.getVisibility());
    }

    @Test
    public void aStoredTestWithoutStepsTakesTheCataloguesNameAndSteps() {
        // A row as the upgrade from database version 1 leaves it: no step count yet.
        app.device.program.Program old = new app.device.program.Program();
        old.programId = 3;
        old.usedLightsCount = 2;
        old.difficultyLevelId = 1;
        old.stepsCount = 0;
        // Written through a separate BrainDatabase and closed before main(), so the row is already
        // on disk when the app opens its own database.
        BrainDatabase db = new BrainDatabase(app);
        db.addListItem(new LightEntry("OLD NAME", new app.test.preset.TestFromData(old)));
        db.close();
        main();
        LightEntry stored = app.getDatabase().getLightTestItem(3);
        // After start-up, the stored row with id 3 carries the catalogue's name and its step count
        // of 10 in place of "OLD NAME" and 0.
        assertEquals("COLOUR HUNT", stored.name);
        assertEquals(10, stored.info.stepsCount.intValue());
    }

    @Test
    public void downloadedTestsReplaceTheBundledOnesAndLiteKeepsTheFirst() {
        // The downloaded list is read from this preference key; commit() writes synchronously, so
        // it is in place before the activity starts.
        app.getSharedPrefs().prefs.edit().putString("CLOUD_API_TESTS_JSON",
                "[" + program(7, "CLOUD ONE", "Cloud") + "," + program(8, "CLOUD TWO", "Cloud") + "]").commit();
        app.getSharedPrefs().setLiteVersion(true);
        MainActivity activity = main();
        // Both downloaded tests count as public tests, yet in lite mode the first category holds
        // only the first of them, and the list shows that single row.
        assertEquals(2, activity.publicTestsCount);
        assertEquals(1, activity.testCategories.get(0).lights.size());
        assertEquals("CLOUD ONE", activity.testCategories.get(0).lights.get(0).info.title);
        assertEquals(1, activity.lvTestTypeList.getAdapter().getCount());
    }

    @Test
    public void firstRunSeedsTeamPlayerAndResult() {
        main();
        BrainDatabase db = app.getDatabase();
        // The first run creates the "TestYou" team, one player, the default test number 0 for that
        // player and one result for it.
        assertEquals(1, db.getTeamList().size());
        int team = db.getTeamID("TestYou");
        LabeledItem player = db.getPlayerList(new Choice(team), false).get(0);
        LightEntry defaultTest = db.getTestListForPlayer(player).get(0);
        assertEquals(0, defaultTest.info.number.intValue());
        MatchRecord result = db.getAllResults(defaultTest, player).get(0);
        // The seeded result has 20 step times, each from 500 up to but not including 900.
        assertEquals(20, result.ids.stepTimes.size());
        for (Long time : result.ids.stepTimes) {
            assertTrue(time >= 500 && time < 900);
        }

        // A second start seeds nothing more.
        main();
        assertEquals(1, db.getTeamList().size());
    }

    @Test
    public void startTestNeedsASelectedTestAndPremium() {
        MainActivity activity = main();
        // With no test selected, Start only shows a toast and starts nothing.
        activity.btnTestStart.performClick();
        idle();
        assertEquals("First select the test", ShadowToast.getTextOfLatestToast());

        tapTest(activity, "QUICK START");
        activity.btnTestStart.performClick();
        idle();
        // QUICK START without premium brings up the need-premium dialog and starts no activity;
        // its positive button opens the premium panel with the monthly price.
        AlertDialog needPremium = dialog();
        assertEquals(app.getString(R.string.test_activity_need_premium_title), title(needPremium));
        assertNull(shadowOf(activity).getNextStartedActivity());
        press(needPremium, AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.viewPremium.getVisibility());
        assertEquals("1 month: 4.99 EUR", activity.btnOneMonth.getText().toString());
    }

    @Test
    @Config(application = OneSavedLightApp.class)
    public void trainingOfFreeTestOpensLoaderAndProTestNeedsPremium() {
        MainActivity activity = main();
        // PRO REFLEX training, without premium, shows a dialog and starts nothing.
        tapTest(activity, "PRO REFLEX");
        activity.findViewById(R.id.btn_training_start).performClick();
        idle();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // QUICK START training is allowed without premium but still needs the unit; with none
        // connected only a toast appears.
        tapTest(activity, "QUICK START");
        activity.findViewById(R.id.btn_training_start).performClick();
        idle();
        assertEquals(app.getString(R.string.test_select_connect_bt_device), ShadowToast.getTextOfLatestToast());
        assertNull("no training without the unit", shadowOf(activity).getNextStartedActivity());

        // UnitConnection.connect returns the unit, which is kept in the field so that endProcess
        // stops it.
        unit = UnitConnection.connect("7800A1", "9000B2");
        // Connecting may start activities on the application, so its queue is cleared to leave
        // only intents from the training tap.
        shadowOf(app).clearNextStartedActivities();
        // A new activity is built after connecting, and the tap is repeated on it.
        activity = main();
        tapTest(activity, "QUICK START");
        activity.findViewById(R.id.btn_training_start).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestLoaderActivity.class.getName(), next.getComponent().getClassName());
        // The loader is always opened first; the "nextActivity" extra names the screen it goes on
        // to, TrainingActivity here and TestTeamListActivity for a test start.
        assertEquals(TrainingActivity.class.getName(), next.getStringExtra("nextActivity"));
    }

    @Test
    public void startTestOfPremiumUserNeedsConnection() {
        // A subscription purchase registered before start-up makes the activity premium as soon as
        // it starts.
        StandInBillingService.addPurchase("brain_one_month", "subs");
        MainActivity activity = main();
        assertTrue(activity.isPremium);
        tapTest(activity, "QUICK START");
        activity.btnTestStart.performClick();
        idle();
        // Premium alone is not enough: with no unit connected the same connect toast appears and
        // nothing starts.
        assertEquals(app.getString(R.string.test_select_connect_bt_device), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(application = OneSavedLightApp.class)
    public void startTestWithEnoughConnectedLightsOpensTheTeamList() {
        StandInBillingService.addPurchase("brain_twelve_months", "subs");
        unit = UnitConnection.connect("7800A1", "9000B2");
        shadowOf(app).clearNextStartedActivities();
        MainActivity activity = main();
        // The unit's own light and the saved one.
        assertEquals(2, app.getDeviceManager().lights.size());
        tapTest(activity, "FULL CIRCLE");
        activity.btnTestStart.performClick();
        idle();
        // FULL CIRCLE needs more lights than are connected; the toast is formatted with the
        // connected count 2 and the needed count 6, and nothing starts.
        assertEquals(app.getString(R.string.test_select_no_enough_lights, 2, 6), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapTest(activity, "QUICK START");
        // QUICK START fits the two lights, so with premium and the unit connected Start opens the
        // loader.
        activity.btnTestStart.performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestLoaderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestTeamListActivity.class.getName(), next.getStringExtra("nextActivity"));
    }

    @Test
    public void drawerOpensScreensAndLinks() {
        MainActivity activity = main();
        tapNavigationIcon(activity);
        assertTrue(activity.drawer.isDrawerOpen(Gravity.START));
        Menu nav = activity.navigationView.getMenu();
        // Choosing the current screen only closes the drawer; settleDrawer finishes the slide so
        // isDrawerOpen reports the closed state.
        nav.performIdentifierAction(R.id.nav_test_select, 0);
        settleDrawer(activity);
        assertFalse(activity.drawer.isDrawerOpen(Gravity.START));

        // The devices item needs a connected gate; without one it toasts and starts nothing.
        nav.performIdentifierAction(R.id.nav_devices, 0);
        assertEquals("You must first connect to the Bluetooth gate", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        nav.performIdentifierAction(R.id.nav_master, 0);
        assertEquals(MasterActivity.class.getName(), startedClass(activity));
        nav.performIdentifierAction(R.id.nav_test_creator, 0);
        // The creator receives the public and private test counts as extras; here they are 9 and
        // 0, since this test writes no user tests file.
        Intent creator = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrainTestCreatorMenuActivity.class.getName(), creator.getComponent().getClassName());
        assertEquals(9, creator.getIntExtra(app.getString(R.string.public_tests), -1));
        assertEquals(0, creator.getIntExtra(app.getString(R.string.private_tests), -1));
        nav.performIdentifierAction(R.id.nav_test_results_report, 0);
        assertEquals(TestResultsReportActivity.class.getName(), startedClass(activity));
        nav.performIdentifierAction(R.id.nav_user_player_list, 0);
        assertEquals(UserPlayerListActivity.class.getName(), startedClass(activity));
        nav.performIdentifierAction(R.id.nav_help, 0);
        assertEquals(HelpActivity.class.getName(), startedClass(activity));
        // The links and urls arrays are paired by index: each link item starts an ACTION_VIEW
        // intent whose data is the matching url string.
        int[] links = {R.id.nav_shop, R.id.nav_play_store, R.id.nav_video_tutorials};
        int[] urls = {R.string.shop_test_you, R.string.play_store_apps_url, R.string.video_tutorials_url};
        for (int i = 0; i < links.length; i++) {
            nav.performIdentifierAction(links[i], 0);
            Intent link = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(app.getString(urls[i]), link.getDataString());
        }
    }

    @Test
    public void optionsMenuShowsBuyConnectionAndUpdateItems() {
        MainActivity activity = main();
        Menu menu = activity.toolbar.getMenu();
        // With nothing bought, the premium item offers the purchase, and the status icon is the
        // red disabled Bluetooth icon because no unit is connected.
        assertEquals(app.getString(R.string.premium_buy), menu.findItem(R.id.btn_dotpay_buy_premium).getTitle());
        assertEquals(R.drawable.ic_bluetooth_disabled_red_24dp,
                shadowOf(menu.findItem(R.id.btn_master_device_status).getIcon()).getCreatedFromResId());
        // The update item is absent until lite mode is on and an update is reported.
        assertNull(menu.findItem(R.id.btn_update));

        // Lite mode offers the update, which runs the store's update flow.
        app.getSharedPrefs().setLiteVersion(true);
        StandInUpdateService.setUpdateAvailable(281);
        // invalidateOptionsMenu rebuilds the menu, and idle() lets that rebuild run, so the lookup
        // that follows sees the update item.
        activity.invalidateOptionsMenu();
        idle();
        activity.toolbar.getMenu().performIdentifierAction(R.id.btn_update, 0);
        idle();
        // Choosing the update item starts exactly one store update flow.
        assertEquals(1, StandInUpdateService.flowsStarted);
    }

    @Test
    @Config(application = AppStartTest.NoBluetoothApp.class)
    public void withoutBluetoothTheMenuHasNoConnectionIcon() {
        // Under this application class the toolbar still has the premium item but has no
        // connection status item.
        MainActivity activity = main();
        assertNotNull(activity.toolbar.getMenu().findItem(R.id.btn_dotpay_buy_premium));
        assertNull(activity.toolbar.getMenu().findItem(R.id.btn_master_device_status));
    }

    @Test
    public void premiumOfferListsPricesAndOnlyAPaidPurchaseUnlocks() {
        MainActivity activity = main();
        activity.toolbar.getMenu().performIdentifierAction(R.id.btn_dotpay_buy_premium, 0);
        idle();
        assertEquals(View.VISIBLE, activity.viewPremium.getVisibility());
        assertEquals("3 months: 12.99 EUR", activity.btnThreeMonths.getText().toString());
        // The purchase button stays invisible until a plan is chosen; tapping the three-month plan
        // shows it.
        assertEquals(View.INVISIBLE, activity.btnPurchase.getVisibility());
        activity.btnThreeMonths.performClick();
        assertEquals(View.VISIBLE, activity.btnPurchase.getVisibility());

        // The store's purchase screen is left without paying.
        activity.btnPurchase.performClick();
        idle();
        assertFalse(activity.isPremium);
        assertFalse(app.getSharedPrefs().isBillingPremium());
        assertEquals(View.VISIBLE, activity.viewPremium.getVisibility());

        // Once purchases are approved, the same tap makes the user premium in the activity and in
        // the preferences, hides the panel and retitles the menu item.
        StandInBillingService.approvePurchases(true);
        activity.btnPurchase.performClick();
        idle();
        assertTrue(activity.isPremium);
        assertTrue(app.getSharedPrefs().isBillingPremium());
        assertEquals(View.GONE, activity.viewPremium.getVisibility());
        assertEquals(app.getString(R.string.premium_have),
                activity.toolbar.getMenu().findItem(R.id.btn_dotpay_buy_premium).getTitle());
        // For a premium user, the same menu item opens the store's subscription page instead of
        // the offer.
        activity.toolbar.getMenu().performIdentifierAction(R.id.btn_dotpay_buy_premium, 0);
        assertEquals("http://play.google.com/store/account/subscriptions",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateCountdownStartsTheStoreFlowAndAFailedFlowOffersRetry() {
        StandInUpdateService.setUpdateAvailable(281);
        // The update check runs before the activity and stores the reported version code in
        // preferences, which main() reads to show the countdown dialog.
        new AppUpdater(app).checkForUpdates();
        idle();
        MainActivity activity = main();
        AlertDialog countdown = dialog();
        // A week of support from now, less the moments gone since, in whole days.
        assertEquals(281, app.getSharedPrefs().prefs.getInt("CLOUD_API_APP_VERSION_CODE", 0));
        String days = " " + app.getString(R.string.days);
        // Either 7 or 6 days is accepted, because the whole days left may drop by one after the
        // first moments have passed.
        assertTrue(message(countdown), message(countdown).equals(app.getString(R.string.updater_update_app_until, " 7" + days))
                || message(countdown).equals(app.getString(R.string.updater_update_app_until, " 6" + days)));
        assertNotNull(activity.toolbar.getMenu().findItem(R.id.btn_update));
        // The positive button starts the store update flow with request code 1.
        press(countdown, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, StandInUpdateService.flowsStarted);
        assertEquals(1, StandInUpdateService.lastFlowRequestCode);

        // The activity receives a cancelled result for request code 1, as it would if the flow
        // were left; it then shows the failure dialog, whose positive button starts a second flow.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        idle();
        AlertDialog failed = dialog();
        assertEquals(app.getString(R.string.update_failed_title), title(failed));
        press(failed, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, StandInUpdateService.flowsStarted);
    }

    @Test
    public void expiredSupportUseLiteReloadsTheListWithTheFirstTestOnly() {
        int now = (int) (System.currentTimeMillis() / 1000);
        // Marking the update as first seen eight days ago, 8 × 86400 = 691200 seconds before now,
        // puts it beyond the seven-day countdown shown in the previous test.
        app.getSharedPrefs().prefs.edit().putInt("CLOUD_API_APP_VERSION_CODE", 281)
                .putInt("APP_UPDATE_FIRST_SEEN", now - 8 * 86400).commit();
        new AppUpdater(app).checkForUpdates();
        idle();
        MainActivity activity = main();
        // Before the answer, the first category still holds all nine bundled tests.
        assertEquals(9, activity.testCategories.get(0).lights.size());
        AlertDialog expired = dialog();
        assertEquals(app.getString(R.string.updater_support_expired), message(expired));
        // The expired dialog cannot be cancelled; its neutral button turns on lite mode and
        // reloads the list, leaving one test and one row.
        assertFalse(shadowOf(expired).isCancelable());
        press(expired, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(app.getSharedPrefs().isLiteVersion());
        assertEquals(1, activity.testCategories.get(0).lights.size());
        assertEquals(1, activity.lvTestTypeList.getAdapter().getCount());
    }

    @Test
    public void offlineTooLongQuitGoesHomeInLiteMode() {
        int now = (int) (System.currentTimeMillis() / 1000);
        // The last connection was 31 days ago, and a null active network makes the device appear
        // offline while the update check runs.
        app.getSharedPrefs().prefs.edit().putInt("APP_LAST_INTERNET_CONNECTION", now - 31 * 86400).commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new AppUpdater(app).checkForUpdates();
        idle();
        MainActivity activity = main();
        AlertDialog offline = dialog();
        assertEquals(app.getString(R.string.updater_without_internet_title), title(offline));
        // The negative button turns on lite mode and goes to the home screen; the home intent is
        // read from the application's queue, not the activity's.
        press(offline, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(app.getSharedPrefs().isLiteVersion());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void tenthStartAsksForRatingAndSureOpensThisAppsStorePage() {
        // A start count of 10 makes this start show the rating dialog.
        app.getSharedPrefs().prefs.edit().putInt("APP_STARTS_COUNT", 10).commit();
        MainActivity activity = main();
        AlertDialog rate = dialog();
        assertEquals(app.getString(R.string.review_beggar_title), title(rate));
        // The positive button opens this app's store page and clears the need-rated flag, so the
        // app stops asking.
        press(rate, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=pl.valdedor.brain",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(app.getSharedPrefs().isBeggarNeedRated());
    }

    @Test
    public void ratingIsAskedOncePerProcessAndNotOnOtherStarts() {
        // A count of 9 shows no rating dialog.
        app.getSharedPrefs().prefs.edit().putInt("APP_STARTS_COUNT", 9).commit();
        main();
        assertNull(ShadowDialog.getLatestDialog());
        // The rate-prompt flag is cleared by hand so the count of 20 can be tried in this same
        // process.
        app.setRatePromptShown(false);
        app.getSharedPrefs().prefs.edit().putInt("APP_STARTS_COUNT", 20).commit();
        main();
        // The neutral button closes the prompt but leaves the need-rated flag set.
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(app.getSharedPrefs().isBeggarNeedRated());
        // ShadowDialog.reset forgets the last dialog, so the null check below only passes if this
        // start shows none; with the prompt already shown in this process, none appears.
        ShadowDialog.reset();
        main();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void whatsNewShowsThisVersionsPagesAndOffersPremium() {
        // With the flag false, main() starts NewFunctionsInfoActivity.
        App.newFunctionsInfoShown = false;
        // The pages have been shown on three earlier starts: this walk records the version.
        app.getSharedPrefs().prefs.edit().putInt("LAST_SEEN_NEW_FUNCTION_COUNT", 3).commit();
        MainActivity activity = main();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewFunctionsInfoActivity.class.getName(), next.getComponent().getClassName());

        // The info activity is built from the intent main() started, so it gets any extras that
        // intent carries.
        NewFunctionsInfoActivity info = Robolectric.buildActivity(NewFunctionsInfoActivity.class, next).setup().get();
        String[] titles = {app.getString(R.string.new_function_training_title),
                app.getString(R.string.new_function_test_creator_title),
                app.getString(R.string.new_function_reports_title)};
        for (String title : titles) {
            assertEquals(title, info.tvNewFunctionTitle.getText().toString());
            // Back is ignored on every page, and the activity does not finish; only the next
            // button moves on to the following page.
            info.onBackPressed();
            assertFalse(info.isFinishing());
            info.findViewById(R.id.btn_next_info).performClick();
            idle();
        }
        // After the last page the version code is stored; a later start compares against it and so
        // shows no pages again.
        assertEquals(280, app.getSharedPrefs().prefs.getInt("LAST_SEEN_NEW_FUNCTION_VERSION_CODE", -1));
        // The positive button of the closing dialog finishes the info screen, and after the clock
        // moves on by one second the main screen shows the premium panel.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(info.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.viewPremium.getVisibility());

        // The version is now recorded, so even with the flag cleared a new activity starts
        // nothing.
        App.newFunctionsInfoShown = false;
        assertNull(shadowOf(main()).getNextStartedActivity());
    }

    @Test
    public void fastTapsOnActionCountDownThenOpenTheEasterEgg() {
        MainActivity activity = main();
        tapTest(activity, "QUICK START");
        View action = activity.findViewById(R.id.text_action);
        // Fourteen quick taps on the description count down in toasts, the last being "1... ;)",
        // and no dialog appears yet.
        for (int i = 1; i <= 14; i++) {
            action.performClick();
            idle();
        }
        assertEquals("1... ;)", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // The fifteenth quick tap opens the easter egg dialog; its positive button opens a web
        // page, and its negative button shows a goodbye toast.
        action.performClick();
        idle();
        AlertDialog egg = dialog();
        press(egg, AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://developer.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        press(egg, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("See you soon :)", ShadowToast.getTextOfLatestToast());

        // A slow tap starts the count again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        action.performClick();
        idle();
        assertEquals(1, HelpDialogs.instance.clicks);
    }

    @Test
    public void backClosesDrawerThenPremiumPanelThenAsksToClose() {
        MainActivity activity = main();
        tapNavigationIcon(activity);
        assertTrue(activity.drawer.isDrawerOpen(Gravity.START));
        // The first back press only closes the open drawer and shows no dialog.
        activity.onBackPressed();
        settleDrawer(activity);
        assertFalse(activity.drawer.isDrawerOpen(Gravity.START));
        assertNull(ShadowDialog.getLatestDialog());

        activity.toolbar.getMenu().performIdentifierAction(R.id.btn_dotpay_buy_premium, 0);
        idle();
        // With the premium panel open, back hides it without asking to close.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.viewPremium.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // With nothing left open, back asks to close; the negative button keeps the activity
        // running.
        activity.onBackPressed();
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        AlertDialog close = dialog();
        // The close dialog's confirming "yes" is its neutral button, and pressing it finishes the
        // activity.
        assertEquals(app.getString(R.string.answer_yes), close.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        press(close, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bluetoothSwitchedOffShowsDialogThatLeadsToTheMasterScreen() {
        MainActivity activity = main();
        // The state-change broadcast with STATE_OFF, sent while the main screen is running, makes
        // it show the connection-lost dialog.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        AlertDialog lost = dialog();
        // The dialog cannot be cancelled; its positive button opens MasterActivity and finishes
        // the main screen.
        assertFalse(shadowOf(lost).isCancelable());
        press(lost, AlertDialog.BUTTON_POSITIVE);
        assertEquals(MasterActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }
}
