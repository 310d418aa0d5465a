package pl.valdedor.brain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.bluetooth.BluetoothConnectThread;
import app.bluetooth.BluetoothLink;
import app.bluetooth.StandInMasterUnit;
import pl.valdedor.brain.activity.MasterActivity;

/**
 * Joins the app to a StandInMasterUnit (stubs/) as a user connects it: MasterActivity's search
 * button, the found unit's row, then the host's ACL broadcast. Robolectric's Bluetooth shadows send
 * no broadcasts, so the host's ones are sent here.
 *
 *   StandInMasterUnit unit = UnitConnection.connect("7800A1", "9000B2"); // unit TYB_7800A1 + a light
 *   ... app.getBluetoothLink().isConnected() is true, MasterActivity has opened MainActivity
 *   UnitConnection.await("hit", () -> ...);   // frames come on real threads: idles the main looper
 *   @After: UnitConnection.endAll(); then TestSupport.endProcess();
 * Saved gates/lights must be in AppSettings before App.onCreate (a test App subclass, as
 * MasterLinkTest.SavedDevicesApp): LightMapSource restores them at start, and connecting makes them
 * the ids whose replies pass. ButterKnife drops a second click before the main looper idles.
 */
public final class UnitConnection {
    public static final String MAC = "00:11:22:33:44:55";
    private static final List<Runnable> joined = new ArrayList<>();

    private UnitConnection() {
    }

    /** Connects the app to a new unit TYB_{unitId} holding the given devices; returns the unit. */
    public static StandInMasterUnit connect(String unitId, String... deviceIds) {
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        BluetoothDevice device = unitDevice("TYB_" + unitId);
        master.findViewById(R.id.button_search_devices).performClick();
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
        broadcast(BluetoothDevice.ACTION_FOUND, device);
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        ListView list = master.findViewById(R.id.list_view_master);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        StandInMasterUnit unit = new StandInMasterUnit(unitId, deviceIds);
        join(app.getBluetoothLink(), unit);
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device);
        return unit;
    }

    /** Once the link's connect thread has its socket, the unit reads and writes that socket. */
    public static void join(BluetoothLink link, StandInMasterUnit unit) {
        await("the socket to the unit", () -> link.connection != null && link.connection.socket != null);
        BluetoothConnectThread connection = link.connection;
        BluetoothSocket socket = connection.socket;
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        unit.start(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
        await("the link's reading thread", () -> connection.connectedThread != null && connection.connectedThread.isAlive());
        joined.add(() -> {
            unit.stop();
            try {
                socket.getInputStream().close();
                connection.join(2000);
                if (connection.connectedThread != null) {
                    connection.connectedThread.join(2000);
                }
            } catch (IOException | InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Call from @After before TestSupport.endProcess(): stops the units and waits for the app's
     * reading threads to end, so no frame of this test reaches the next one's EventBus.
     */
    public static void endAll() {
        for (Runnable end : joined) {
            end.run();
        }
        joined.clear();
    }

    public static BluetoothDevice unitDevice(String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(device).setName(name);
        return device;
    }

    /** Sends a broadcast as the host would and lets the main looper run its receivers. */
    public static void broadcast(String action, BluetoothDevice device) {
        Intent intent = new Intent(action);
        if (device != null) {
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (frames come on real threads), at most 5 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The step frames (0x37) the unit got, in order. */
    public static List<byte[]> stepFrames(StandInMasterUnit unit) {
        List<byte[]> frames = new ArrayList<>();
        for (byte[] f : unit.received()) {
            if (f[1] == 0x37) {
                frames.add(f);
            }
        }
        return frames;
    }
}
