/*
 * Drives HelpActivity through Robolectric against a local privacy server that serves files from a
 * temporary folder laid out as package/lang.txt. The privacy text is fetched off the main thread,
 * so awaitPrivacy idles the main looper until it arrives. The screen caches the text under
 * CLOUD_API_APP_PRIVACY, and that cached copy is shown when the server is stopped or answers with
 * an error. The other tests tap views and toolbar items and check the started intents, toasts,
 * panel visibility and the dialog that a posted BluetoothDisconnectedEvent opens. endProcess stops
 * any server and resets the process after each test.
 */
package pl.valdedor.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.device.event.BluetoothDisconnectedEvent;
import cloud.privacy.PrivacyApiServer;
import pl.valdedor.brain.activity.HelpActivity;
import pl.valdedor.brain.activity.MasterActivity;

/**
 * The help screen (drawer nav_help): the privacy policy from the web API's stand-in
 * (stubs/cloud/privacy, started here on cloud_api_url's port), website and mail, the hidden
 * unlock panel and the Bluetooth-lost dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PrivacyApiServer server;

    @After
    public void endProcess() throws Exception {
        // Some tests never start a server, and one stops it itself and sets the field to null.
        if (server != null) {
            server.stop();
        }
        TestSupport.endProcess();
    }

    /** Starts the stand-in over a folder holding the app's policy in one language. */
    private void startServer(String lang, String text) throws Exception {
        // The server looks for a folder named after the app's package, holding one file per
        // language code.
        File appDir = folder.newFolder("pl.valdedor.brain");
        Files.write(new File(appDir, lang + ".txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
        server = new PrivacyApiServer(folder.getRoot(), PrivacyApiServer.PORT);
    }

    private static HelpActivity open() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Runs the work posted while the screen started, such as the click handlers and menu
        // setup.
        shadowOf(Looper.getMainLooper()).idle();
        return help;
    }

    /** Idles the main looper until the privacy text reads `expected` (at most ~5 s). */
    private static void awaitPrivacy(HelpActivity help, String expected) throws InterruptedException {
        // Polls up to 500 times at 10 ms (about 5 s) and stops early once the text matches. The
        // assertion after the loop then reports the text actually shown if it never matched.
        for (int i = 0; i < 500 && !expected.contentEquals(help.txtPrivacyPolicy.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, help.txtPrivacyPolicy.getText().toString());
    }

    private static String cached() {
        App app = (App) RuntimeEnvironment.getApplication();
        return app.getSharedPrefs().prefs.getString("CLOUD_API_APP_PRIVACY", null);
    }

    private static void tapConnectionIcon(HelpActivity help) {
        Toolbar toolbar = help.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.btn_master_device_status, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void privacyPolicyArrivesOnMainThreadIsCachedAndShownWithoutServer() throws Exception {
        startServer("en", "Policy \"one\"\nsecond line");
        // Only created, so the watcher is attached before the later lifecycle steps and looper
        // idling deliver the text.
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).create();
        // A one-element array lets the anonymous watcher store a value the test can read
        // afterwards.
        Thread[] shownOn = new Thread[1];
        controller.get().txtPrivacyPolicy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Records the thread of the last change to the text, which the test compares with
                // the main thread.
                shownOn[0] = Thread.currentThread();
            }
        });
        HelpActivity help = controller.start().postCreate(null).resume().visible().get();
        assertEquals("2.8.0", help.txtVersionName.getText().toString());
        awaitPrivacy(help, "Policy \"one\"\nsecond line");
        // The fetch runs in the background, but the text must be set on the main thread.
        assertSame(Looper.getMainLooper().getThread(), shownOn[0]);
        assertEquals("Policy \"one\"\nsecond line", cached());

        // No server: the screen shows the cached copy.
        server.stop();
        server = null;
        // A new screen opens with the server stopped and still shows the text cached by the first
        // one.
        awaitPrivacy(open(), "Policy \"one\"\nsecond line");
    }

    @Test
    public void errorStatusShowsCachedText() throws Exception {
        startServer("pl", "Polityka");
        App app = (App) RuntimeEnvironment.getApplication();
        // commit writes at once, so the cached text is stored before the screen reads it.
        app.getSharedPrefs().prefs.edit().putString("CLOUD_API_APP_PRIVACY", "Cached policy").commit();

        // The device language (en) is missing: 404.
        awaitPrivacy(open(), "Cached policy");
        // A failed fetch leaves the cache as it was instead of overwriting it.
        assertEquals("Cached policy", cached());
    }

    @Test
    public void websiteAndMailOpenTheirIntents() {
        HelpActivity help = open();
        help.findViewById(R.id.text_info_site).performClick();
        Intent site = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(help.getString(R.string.help_activity_home_url), site.getDataString());

        // Lets the first click's posted work finish before the mail link is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        help.findViewById(R.id.text_info_email).performClick();
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(help.getString(R.string.help_message_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // No app takes it: the no-mail-client message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(Looper.getMainLooper()).idle();
        help.findViewById(R.id.text_info_email).performClick();
        assertEquals(help.getString(R.string.help_activity_no_mail_client), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tenTapsWithinTenSecondsOpenUnlockPanel() {
        HelpActivity help = open();
        View panel = help.findViewById(R.id.view_unlock_premium);
        // Nine taps stay below the threshold; the tenth, just below, opens the panel.
        for (int i = 0; i < 9; i++) {
            tapConnectionIcon(help);
        }
        assertEquals(View.GONE, panel.getVisibility());
        tapConnectionIcon(help);
        assertEquals(View.VISIBLE, panel.getVisibility());

        ((EditText) help.findViewById(R.id.password_edit)).setText("not the password");
        help.findViewById(R.id.btn_accept_password).performClick();
        assertEquals(help.getString(R.string.password_incorrect_message), ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the panel open for another try.
        assertEquals(View.VISIBLE, panel.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        help.findViewById(R.id.btn_cancel_password).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // The count's first tap was more than ten seconds ago (the screen reads the wall clock): it starts again.
        help.lastMenuTapTime = System.currentTimeMillis() - 10_001;
        tapConnectionIcon(help);
        assertEquals(View.GONE, panel.getVisibility());
        // The stale tap does not open the panel, and the count restarts with this tap as its
        // first.
        assertEquals(1, help.menuTapCount);
    }

    @Test
    @Config(application = AppStartTest.NoBluetoothApp.class)
    public void withoutBluetoothThereIsNoConnectionIcon() {
        HelpActivity help = open();
        Toolbar toolbar = help.findViewById(R.id.toolbar);
        // Without a Bluetooth adapter the toolbar menu holds no connection item, which also
        // removes the tap route to the unlock panel.
        assertEquals(null, toolbar.getMenu().findItem(R.id.btn_master_device_status));
    }

    @Test
    public void bluetoothLostDialogOpensMasterScreen() {
        HelpActivity help = open();
        // Posting the event makes the screen show its Bluetooth-lost dialog.
        EventBus.getDefault().post(new BluetoothDisconnectedEvent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(MasterActivity.class.getName(), next.getComponent().getClassName());
        // Confirming the dialog opens the master screen, finishes the help screen and closes the
        // dialog.
        assertTrue(help.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
