/*
 * Starts the app under Robolectric the way a device would. The runner creates App before each
 * test, and endProcess clears it afterwards. launch finds the launcher activity through the
 * package manager, and nextScreen runs the splash's delayed step and builds the activity it
 * started. Together they check what App.onCreate stores and how each Bluetooth state (on, off and
 * answered yes, off and answered no, absent) leads to MasterActivity or MainActivity. The
 * Bluetooth answer is kept in preferences, so the second launch in one test sees the first
 * launch's choice.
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
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import pl.valdedor.brain.activity.MainActivity;
import pl.valdedor.brain.activity.MasterActivity;

/**
 * The app's start: App.onCreate, then the manifest's launcher activity (the splash) and the screen
 * it opens. `mvn test -Dtest=AppStartTest` is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void endProcess() throws Exception {
        // Ends the process state that the App of each test set up, so the next test starts with a
        // fresh App.
        TestSupport.endProcess();
    }

    /** Starts the launcher activity that the manifest names, as the launcher would. */
    static Activity launch() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Uses the launch intent from the package manager, not a named class, so a change of
        // launcher in the manifest is tested too.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, post-create, resume and visible, so the
        // splash makes its Bluetooth choice before this returns.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The screen the splash opens 1.5 s after its choice, started and shown. */
    static Activity nextScreen(Activity splash) {
        // Advances the paused main looper by 1.5 s so the splash's delayed start of the next
        // screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens the next screen", next);
        // The splash finishes itself when it hands over, so a back press cannot return to it.
        assertTrue(splash.isFinishing());
        try {
            Class<? extends Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, next).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure, since this helper declares no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void appStartsAndBluetoothOnOpensMasterScreen() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertNotNull(app.getBluetoothLink());
        assertNotNull(app.getDeviceManager());
        assertNotNull(app.getBoxStore());
        // Each test gets a new App, so onCreate counts this start as the first.
        assertEquals(1, app.getSharedPrefs().prefs.getInt("APP_STARTS_COUNT", 0));
        // 21020800 is VersionMigrator.TESTS_VERSION, so this shows the migration ran during
        // App.onCreate.
        assertEquals(21020800, app.getSharedPrefs().prefs.getInt("TESTS_VERSION", 0));

        // Bluetooth is switched on before the launch, so the splash has no reason to ask.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity splash = launch();
        assertNull("no dialog with Bluetooth on", ShadowDialog.getLatestDialog());
        Activity master = nextScreen(splash);
        assertTrue(master instanceof MasterActivity);
        assertNotNull(master.findViewById(R.id.list_view_master));
    }

    @Test
    public void bluetoothOffAsksAndYesAlwaysIsRemembered() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Activity splash = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted before the stored answer and the adapter are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPrefs().prefs.getBoolean("DEVICE_ALWAYS_ENABLE_BLUETOOTH", false));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(nextScreen(splash) instanceof MasterActivity);

        // The next start asks no more and turns Bluetooth on by itself.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Clears the first launch's dialog, so a null below means the second launch showed none.
        ShadowDialog.reset();
        Activity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(nextScreen(again) instanceof MasterActivity);
    }

    @Test
    public void bluetoothOffAnsweredNoStillGoesOn() throws Exception {
        Activity splash = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Answering no leaves Bluetooth off, yet the splash still opens the master screen.
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(nextScreen(splash) instanceof MasterActivity);
    }

    /** An app whose device has no Bluetooth at all. */
    public static class NoBluetoothApp extends App {
        @Override
        public void onCreate() {
            // Set before super.onCreate because App builds its Bluetooth link there; this is what
            // makes bluetoothUnavailable true below.
            ShadowBluetoothAdapter.setIsBluetoothSupported(false);
            super.onCreate();
        }
    }

    @Test
    @Config(application = NoBluetoothApp.class)
    public void withoutBluetoothTheMainScreenOpens() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertTrue(app.getBluetoothLink().bluetoothUnavailable);
        Activity splash = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Without an adapter the splash still shows a dialog. Its negative answer leads to
        // MainActivity rather than MasterActivity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity main = nextScreen(splash);
        assertTrue(main instanceof MainActivity);
        assertNotNull(main.findViewById(R.id.toolbar));
    }
}
