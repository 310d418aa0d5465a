/*
 * Drives the Master, Main and Device screens under Robolectric against a StandInMasterUnit that
 * UnitConnection joins to the app's link. Frames the app writes land in unit.received(), and
 * frames the unit sends come back through the link's frame buffer. Each test builds its screens
 * with Robolectric, fires Bluetooth broadcasts by hand through UnitConnection, and moves the main
 * looper with idle() or idleFor() so that posted and delayed work runs. Answers that cross the
 * socket arrive off the main thread, so tests poll for them with UnitConnection.await. Tests that
 * need saved devices swap in SavedDevicesApp.
 */
package pl.valdedor.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import app.bluetooth.BluetoothLink;
import app.bluetooth.StandInMasterUnit;
import app.data.prefs.AppSettings;
import app.device.response.DeviceResponseParser;
import app.device.model.LightMapSource;
import pl.valdedor.brain.activity.DeviceActivity;
import pl.valdedor.brain.activity.MainActivity;
import pl.valdedor.brain.activity.MasterActivity;

/**
 * The Master and Device screens and the link to the master unit, run against a
 * StandInMasterUnit joined to the app's RFCOMM socket (UnitConnection).
 */
@RunWith(RobolectricTestRunner.class)
public class MasterLinkTest {

    /** An app that has already paired a gate and two lights with unit 7800A1. */
    public static class SavedDevicesApp extends App {
        @Override
        public void onCreate() {
            // The settings are written before super.onCreate() runs, so the App's own start-up
            // already finds one gate, one LED screen and two lights in the private preferences.
            // The Device screen tests count rows against exactly these addresses.
            AppSettings settings = new AppSettings(this, getString(R.string.SP_STORAGE_PRIVATE));
            settings.saveGate("7000C1");
            settings.saveLedScreen("6000D1");
            settings.saveLight("9000B2");
            settings.saveLight("9000B3");
            super.onCreate();
        }
    }

    /**
     * The unit joined by the current test's UnitConnection.connect call; unitGot reads the frames
     * it has received. It stays null in tests that never connect.
     */
    private StandInMasterUnit unit;

    @After
    public void endProcess() throws Exception {
        // Connections are ended before the process is reset, so the next test starts with no unit
        // joined and no link left from this one.
        UnitConnection.endAll();
        TestSupport.endProcess();
    }

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock; work posted
        // with a delay needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity nextStarted(Class<?> screen) {
        // getNextStartedActivity takes the intent off the queue, so successive calls see the
        // screens in the order they were started. The screen is then built from that same intent,
        // extras included, and set up through resume.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("a screen was opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get();
    }

    private static int statusIcon(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Returns the drawable resource id the toolbar's status item icon was created from, so
        // tests can compare it with ids such as the green and red Bluetooth icons.
        return shadowOf(toolbar.getMenu().findItem(R.id.btn_master_device_status).getIcon()).getCreatedFromResId();
    }

    /** The Device screen, opened from the Main screen's drawer as a user would. */
    private static DeviceActivity openDeviceScreen() {
        // Goes through the drawer item instead of building DeviceActivity directly, so the Device
        // screen is reached with whatever intent the Main screen starts it with.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_devices, 0);
        return (DeviceActivity) nextStarted(DeviceActivity.class);
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row from the current data on each
        // call; the row is not attached to the list, so it only serves for reading and clicking
        // its children.
        return list.getAdapter().getView(position, null, list);
    }

    private boolean unitGot(int command, String target) {
        for (byte[] f : unit.received()) {
            // A frame counts when it is at least 10 bytes long, byte 9 holds the command and bytes
            // 1 to 3 spell the target in hex. For example bytes 0x78, 0x00, 0xA1 format as
            // "7800A1"; byte arguments print as two unsigned hex digits, so 0xA1 stays "A1"
            // despite being negative as a Java byte.
            if (f.length >= 10 && (f[9] & 0xFF) == command
                    && String.format("%02X%02X%02X", f[1], f[2], f[3]).equals(target)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void scanListsEachMatchingUnitOnceAndStopEndsIt() {
        // The adapter is switched on so the search button can start discovery; the devices found
        // are then delivered by hand through UnitConnection.broadcast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        Button search = master.findViewById(R.id.button_search_devices);
        Button stop = master.findViewById(R.id.button_disconnect_device);
        ProgressBar progress = master.findViewById(R.id.progress_discover_active);
        search.performClick();
        idle();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // The progress bar follows the discovery-started and discovery-finished broadcasts, not
        // the search click itself.
        UnitConnection.broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        BluetoothDevice unitDevice = UnitConnection.unitDevice("TYB_7800A1");
        UnitConnection.broadcast(BluetoothDevice.ACTION_FOUND, unitDevice);
        // The same unit is reported twice and a device with another name once, yet the list ends
        // with one row: repeats are not added and the headset is left out.
        UnitConnection.broadcast(BluetoothDevice.ACTION_FOUND, unitDevice);
        BluetoothDevice headset = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:FF");
        shadowOf(headset).setName("Headset");
        UnitConnection.broadcast(BluetoothDevice.ACTION_FOUND, headset);
        ListView list = master.findViewById(R.id.list_view_master);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("TYB_7800A1", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
        UnitConnection.broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertTrue(search.isEnabled());

        // A second scan, stopped by the user.
        search.performClick();
        // On a second scan the disconnect button turns into the stop button; pressing it cancels
        // discovery and turns it back into a disabled disconnect button while search is enabled
        // again.
        idle();
        assertEquals(master.getString(R.string.light_test_stop), stop.getText().toString());
        stop.performClick();
        idle();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals(master.getString(R.string.disconnect), stop.getText().toString());
        assertFalse(stop.isEnabled());
        assertTrue(search.isEnabled());
    }

    @Test
    public void tappingTheUnitConnectsAndItsAnswersComeBack() {
        // connect joins the unit to the link; the app then moves on to MainActivity, which
        // nextStarted checks below.
        unit = UnitConnection.connect("7800A1");
        BluetoothLink link = app().getBluetoothLink();
        assertTrue(link.isConnected());
        assertEquals("7800A1", link.connectedAddress);
        assertTrue(link.isSocketConnected());
        nextStarted(MainActivity.class);
        // A status request written to the link reaches the unit; its 0x21 comes back to the
        // device model through the frame buffer.
        LightMapSource devices = app().getDeviceManager();
        // The default light is the connected unit 7800A1 in the device model, so the status answer
        // has a light to land on.
        devices.addDefaultLight();
        devices.sendStatusRequest("7800A1");
        // The answer arrives off the main thread, so await polls until the light is marked active
        // rather than idling once.
        UnitConnection.await("the unit's status", () -> devices.findLight("7800A1").active);
        // Confirms the request really reached the unit as a 0x10 frame addressed to 7800A1, not
        // only that some answer came back.
        assertTrue(unitGot(0x10, "7800A1"));
        assertEquals(4.0f, devices.findLight("7800A1").battery, 0.001f);
        // A status frame shorter than its 23 bytes is not read, so nothing hears of it.
        List<Message> heard = new ArrayList<>();
        link.addListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, since the looper recycles the original
                // once handleMessage returns.
                heard.add(Message.obtain(msg));
            }
        });
        // Fourteen bytes: byte 0 holds 13, bytes 4 to 6 the unit's address 78 00 A1 and byte 9 the
        // 0x21 command, but the frame stops short of the 23 bytes a status frame needs. It is
        // stamped with the current elapsed time, like bytes read from the socket.
        link.connection.frameBuffer.addBytes(new byte[]{13, 0, 0, 0, 0x78, 0, (byte) 0xA1, 0, 0, 0x21, 0, 0, 0, 0},
                android.os.SystemClock.elapsedRealtime());
        idle();
        // Nothing was posted to the listener, so the short frame never became a message.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void noSocketAfterTenSecondsShowsTheConnectionProblem() throws Exception {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        master.findViewById(R.id.button_search_devices).performClick();
        BluetoothDevice unitDevice = UnitConnection.unitDevice("TYB_7800A1");
        UnitConnection.broadcast(BluetoothDevice.ACTION_FOUND, unitDevice);
        // The unit does not answer: the connect fails. (Robolectric's socket counts as connected
        // while a connect blocks, so a closed socket stands for the unit; with the adapter off the
        // app falls back to the secure socket, which Robolectric hands out in advance.)
        BluetoothSocket socket = unitDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // Closing the socket in advance makes the app's connect attempt on it fail.
        socket.close();
        ListView list = master.findViewById(R.id.list_view_master);
        list.performItemClick(row(list, 0), 0, 0);
        BluetoothLink link = app().getBluetoothLink();
        // Waits up to 5 s for the connection thread to give up; a failed connect leaves the link
        // with no socket.
        link.connection.join(5000);
        assertNull(link.connection.socket);
        // Moving the clock by 10 s runs the connection timeout, which shows the connection-problem
        // toast, leaves the link disconnected and enables search again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(master.getString(R.string.master_list_connection_problem), ShadowToast.getTextOfLatestToast());
        assertFalse(link.isConnected());
        assertTrue(((Button) master.findViewById(R.id.button_search_devices)).isEnabled());
    }

    @Test
    public void disconnectButtonDropsTheLinkAndTheIconTurnsRed() {
        unit = UnitConnection.connect("7800A1");
        BluetoothLink link = app().getBluetoothLink();
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        // The green icon and the address text show that the Master screen reads the
        // already-connected link when it opens.
        assertEquals(R.drawable.ic_bluetooth_green_24dp, statusIcon(master));
        assertEquals("7800A1", ((TextView) master.findViewById(R.id.text_connected_device)).getText().toString());
        Button disconnect = master.findViewById(R.id.button_disconnect_device);
        assertTrue(disconnect.isEnabled());
        disconnect.performClick();
        idle();
        // Only the socket is checked here; the link's connected state, the red icon and the
        // buttons are checked after the host's broadcast below.
        assertFalse(link.isSocketConnected());
        // The host reports the link gone once the socket is closed.
        UnitConnection.broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, UnitConnection.unitDevice("TYB_7800A1"));
        assertFalse(link.isConnected());
        assertEquals(R.drawable.ic_bluetooth_disabled_red_24dp, statusIcon(master));
        assertFalse(disconnect.isEnabled());
        assertTrue(((Button) master.findViewById(R.id.button_search_devices)).isEnabled());
    }

    @Test
    public void deniedPermissionsShowTheDialogAcceptAsksAgainQuitCloses() {
        // The system's dangerous permissions, which Robolectric's package manager does not list.
        for (String name : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}) {
            // Once the two location permissions are registered as dangerous, setting up the Master
            // screen leads to a permission request that includes fine location.
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app().getPackageManager()).addPermissionInfo(info);
        }
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(master).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every permission is answered as denied; the dialog that follows offers accept on its
        // positive button and quit on its neutral one.
        master.onRequestPermissionsResult(1, request.requestedPermissions, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(master.getString(R.string.master_list_add_permissions),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest again = shadowOf(master).getLastRequestedPermission();
        // A new PermissionsRequest object, compared by identity, shows that accept asked again
        // instead of leaving the first request in place.
        assertTrue("accept asks again", again != request);
        master.onRequestPermissionsResult(1, again.requestedPermissions, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(master.isFinishing());
    }

    @Test
    @Config(application = SavedDevicesApp.class)
    public void deviceScreenListsSavedDevicesAndTheRefreshFillsTheirStatus() {
        // Besides the master address, connect names the devices reached through the unit in this
        // test, so the saved lights and the gate answer status requests.
        unit = UnitConnection.connect("7800A1", "9000B2", "9000B3", "7000C1");
        // 3.85 V for 9000B2 is what its row shows below as 75%.
        unit.setVoltage("9000B2", 3.85f);
        DeviceActivity screen = openDeviceScreen();
        assertEquals(R.drawable.ic_bluetooth_green_24dp, statusIcon(screen));
        assertEquals(1, screen.lvGates.getAdapter().getCount());
        assertEquals(1, screen.lvLedScreens.getAdapter().getCount());
        // The connected unit is the default light, first, then the saved ones.
        assertEquals(3, screen.lvLights.getAdapter().getCount());
        assertEquals("7800A1", ((TextView) row(screen.lvLights, 0).findViewById(R.id.text_light_address)).getText().toString());
        // The refresh runs once, half a second after the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        UnitConnection.await("the lights' status", () -> screen.lights.get(1).active && screen.lights.get(2).active);
        assertTrue(unitGot(0x10, "7000C1"));
        View b2 = row(screen.lvLights, 1);
        assertEquals("75%", ((TextView) b2.findViewById(R.id.text_battery_percent)).getText().toString());
        ImageView icon = b2.findViewById(R.id.image_light_status);
        assertEquals(R.drawable.ic_circle_green_24dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(application = SavedDevicesApp.class)
    public void pairingAddsANewLightForSixtySecondsAndRefusesASeventh() {
        unit = UnitConnection.connect("7800A1", "9000B2", "9000B3");
        DeviceActivity screen = openDeviceScreen();
        // The screen's one refresh first: its SystemClock.sleep calls move Robolectric's clock at
        // once, and a jump of 800 ms between two chunks of a frame makes FrameBuffer drop it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Waiting for the last light's answer makes sure the refresh's frames are done before
        // pairing starts sending its own.
        UnitConnection.await("the lights' status", () -> screen.lights.get(2).active);
        screen.findViewById(R.id.button_devices_search).performClick();
        idle();
        // The search button opens a 60-second pairing window, shown in the discovery text with its
        // length.
        assertEquals(screen.getString(R.string.device_activity_search_devices, 60), screen.txtDiscoveryText.getText().toString());
        unit.announce("9000C3");
        // An address announced while the window is open is added to the list, the saved lights and
        // the frame buffer's known ids.
        UnitConnection.await("the new light", () -> screen.lights.size() == 4);
        assertEquals("9000C3", screen.lights.get(3).name);
        assertTrue(app().getSharedPrefs().getSavedLights().contains("9000C3"));
        assertTrue(app().getBluetoothLink().connection.frameBuffer.myDevices.contains("9000C3"));
        unit.announce("9000C4");
        unit.announce("9000C5");
        UnitConnection.await("six lights", () -> screen.lights.size() == 6);
        unit.announce("9000C6");
        String maxLights = screen.getString(R.string.device_manager_max_lights, 6);
        // Three lights already listed plus three announced make six; the seventh is refused with
        // the max-lights toast and is not saved.
        UnitConnection.await("the max-lights message", () -> maxLights.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, screen.lights.size());
        assertFalse(app().getSharedPrefs().getSavedLights().contains("9000C6"));

        // After 60 s pairing is off: a new device is no longer taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("", screen.txtDiscoveryText.getText().toString());
        LightMapSource devices = app().getDeviceManager();
        // One light is removed so a seventh would fit; 9000C7 still being unknown afterwards then
        // comes from the closed window, not from the limit.
        devices.lights.remove(5);
        unit.announce("9000C7");
        unit.setVoltage("9000B2", 3.5f);
        // The status request goes out after the announcement, so once its answer has arrived the
        // announcement before it has been read too, and the null lookup is not merely early.
        devices.sendStatusRequest("9000B2");
        UnitConnection.await("B2's status", () -> Math.abs(devices.findLight("9000B2").battery - 3.5f) < 0.001f);
        assertNull(devices.findLight("9000C7"));
    }

    @Test
    @Config(application = SavedDevicesApp.class)
    public void removeTakesTheDeviceOutOfListKnownIdsAndSettings() {
        unit = UnitConnection.connect("7800A1", "9000B2", "9000B3", "7000C1");
        DeviceActivity screen = openDeviceScreen();
        BluetoothLink link = app().getBluetoothLink();
        // Row 2 is 9000B3: row 0 is the connected unit 7800A1 and row 1 is 9000B2.
        row(screen.lvLights, 2).findViewById(R.id.button_light_remove).performClick();
        idle();
        assertEquals(2, screen.lvLights.getAdapter().getCount());
        assertNull(app().getDeviceManager().findLight("9000B3"));
        assertFalse(link.connection.frameBuffer.myDevices.contains("9000B3"));
        assertFalse(app().getSharedPrefs().getSavedLights().contains("9000B3"));
        // The only gate: the reload the removal posts hides the gates' section.
        row(screen.lvGates, 0).findViewById(R.id.button_gate_remove).performClick();
        idle();
        assertEquals(View.GONE, screen.txtGatesLabel.getVisibility());
        assertEquals("the empty list takes no room", 0, screen.lvGates.getLayoutParams().height);
        assertTrue(app().getSharedPrefs().getSavedGates().isEmpty());
        // The gate's address leaves the frame buffer's known ids as well as the settings.
        assertFalse(link.connection.frameBuffer.myDevices.contains("7000C1"));
    }

    @Test
    @Config(application = SavedDevicesApp.class)
    public void checkLightSendsItAStepFrameThenAStatusRequest() {
        unit = UnitConnection.connect("7800A1", "9000B2", "9000B3");
        DeviceActivity screen = openDeviceScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        UnitConnection.await("the lights' status", () -> screen.lights.get(2).active);
        Button check = row(screen.lvLights, 2).findViewById(R.id.button_light_check);
        assertTrue(check.isEnabled());
        // The light's hit on that step comes back to the link's frame listeners (as a running test's).
        List<DeviceResponseParser> hits = new ArrayList<>();
        app().getBluetoothLink().addListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages of kind 0xB2 are kept; the rest of the link's traffic is ignored.
                if (msg.what == 0xB2) {
                    hits.add((DeviceResponseParser) msg.obj);
                }
            }
        });
        // The unit will report a 250 ms reaction to the step, which the hit below carries as
        // responseTimeMs.
        unit.reactionTimes(250);
        // Counting the frames already received lets the check's two frames be found by position:
        // the first new one is the step frame.
        int before = unit.received().size();
        check.performClick();
        UnitConnection.await("the check frames", () -> unit.received().size() >= before + 2);
        byte[] step = unit.received().get(before);
        // The step is read for list position 2, 9000B3's row, in two ways: as bit 1 << 2 = 4 in
        // byte 3, and as the slot at offset 2 * 9 = 18, whose bytes 26 and 27 hold 0x00 and 0xB3.
        assertEquals(0x37, step[1]);
        assertEquals(1 << 2, step[3]);
        assertEquals((byte) 0x00, step[8 + 2 * 9]);
        assertEquals((byte) 0xB3, step[9 + 2 * 9]);
        assertTrue(unitGot(0x10, "9000B3"));
        UnitConnection.await("the light's hit", () -> !hits.isEmpty());
        assertEquals("9000B3", hits.get(0).addressHex());
        assertEquals(250L, (long) hits.get(0).responseTimeMs);
    }

    @Test
    public void linkLostShowsTheDialogsAndLeadsToMaster() {
        unit = UnitConnection.connect("7800A1");
        nextStarted(MainActivity.class);
        DeviceActivity screen = openDeviceScreen();
        // The host's ACL-disconnected broadcast drops the link; the Device screen answers with a
        // dialog whose positive button closes it and opens Master.
        UnitConnection.broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, UnitConnection.unitDevice("TYB_7800A1"));
        assertFalse(app().getBluetoothLink().isConnected());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        nextStarted(MasterActivity.class);

        // Bluetooth switched off while connected: the Main screen's dialog leads to Master.
        UnitConnection.endAll();
        unit = UnitConnection.connect("7800A1");
        MainActivity main = (MainActivity) nextStarted(MainActivity.class);
        // Clears the first case's dialogs, so getLatestDialog below returns the Main screen's.
        ShadowDialog.reset();
        // STATE_OFF inside ACTION_STATE_CHANGED is how the adapter being switched off reaches the
        // app.
        Intent off = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        app().sendBroadcast(off);
        idle();
        assertFalse(app().getBluetoothLink().isConnected());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        nextStarted(MasterActivity.class);
    }

    @Test
    @Config(application = SavedDevicesApp.class)
    public void shutDownSwitchesEachLightOffThenTheLinkAndTheAdapter() {
        unit = UnitConnection.connect("7800A1", "9000B2", "9000B3");
        MainActivity main = (MainActivity) nextStarted(MainActivity.class);
        // Back on the Main screen asks whether to shut down; the dialog's positive button starts
        // the shutdown.
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        BluetoothLink link = app().getBluetoothLink();
        UnitConnection.await("the link closed", () -> !link.isConnected());
        // Each light, the connected unit included, must have been sent a 0x40 frame addressed to
        // it; each waits on its own, so the order of checking does not matter.
        for (String light : new String[]{"9000B2", "9000B3", "7800A1"}) {
            // SystemClock.sleep does not wait under Robolectric: the frames may still be in the pipe.
            UnitConnection.await(light + " switched off", () -> unitGot(0x40, light));
        }
        // The shutdown ends with the adapter disabled and the Main screen finishing.
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(main.isFinishing());
    }
}
