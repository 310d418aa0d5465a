/*
 * Wraps the default Bluetooth adapter. It registers the device and adapter-state receivers, holds
 * the current connect thread and the connected name, starts and stops discovery, and writes
 * request frames through the connect thread's SocketThread. The receivers turn broadcasts into
 * numbered events that notifyListeners sends as Handler messages to deviceListeners. Connection
 * state is judged only by whether connection is non-null. isSocketConnected and the delayed check
 * look at the socket itself.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;

import app.comm.frame.request.AddressedFrame;
import app.data.prefs.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//wrapper na polaczenia
//skanuje
public class BluetoothLink {

    public static final String TAG = BluetoothLink.class.getSimpleName();

    /**
     * The only handlers notifyListeners sends to.
     */
    public final ArrayList<Handler> deviceListeners = new ArrayList<>();
    /**
     * Maintained by addListener and removeListener.
     */
    public final ArrayList<Handler> listeners = new ArrayList<>();
    /**
     * A non-null value is what makes isConnected return true, whatever the socket state.
     */
    public BluetoothConnectThread connection;
    /**
     * Set by DeviceEventReceiver to the cleaned device name on ACL connect. It is cleared on every
     * disconnect path.
     */
    public String connectedAddress;
    public AppSettings settings;
    public HashMap<Integer, Class> commandClasses;
    public List<Integer> knownCommands;

    public boolean bluetoothUnavailable = false;

    /**
     * Without a default adapter, no receivers are registered and settings, commandClasses and
     * knownCommands stay null. The adapter methods return early on bluetoothUnavailable.
     */
    public BluetoothLink(Context context, AppSettings settings, HashMap<Integer, Class> commandClasses, List<Integer> knownCommands) {
        //sprawdzanie czy adapter nie jest pusty
        if (BluetoothAdapter.getDefaultAdapter() == null) {

            // Every adapter method checks this flag first, because getDefaultAdapter would return
            // null.
            bluetoothUnavailable = true;
        } else {
            this.settings = settings;
            this.commandClasses = commandClasses;
            this.knownCommands = knownCommands;

            // One receiver instance is registered six times, each with a single-action filter, so
            // it gets all six broadcasts.
            DeviceEventReceiver receiver = new DeviceEventReceiver(this);
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
            context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));

            AdapterStateReceiver stateReceiver = new AdapterStateReceiver(this);
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    public static void notifyDevice(BluetoothLink manager, BluetoothDevice device, int event) {
        manager.notifyListeners(device, event);
    }

    /**
     * Returns the value it stores, so callers can chain it.
     */
    public static String setConnectedAddress(BluetoothLink manager, String device) {
        manager.connectedAddress = device;
        return device;
    }

    /**
     * Afterwards isConnected is false, because the connection reference is cleared as well as the
     * name.
     */
    public void disconnect() {
        if (connection != null) {
            connection.cancel();
            connection = null;
        }
        connectedAddress = null;
    }


    /**
     * Unlike disconnect, this keeps the connection reference, so isConnected still reports true
     * afterwards. It returns false only when cancel throws, and the exception is logged.
     */
    public boolean disconnectSafely() {
        boolean success = true;

        try {
            if (isConnected()) {
                connection.cancel();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            success = false;
        }

        connectedAddress = null;
        return success;
    }

    public void enableBluetooth() {
        if (bluetoothUnavailable) {
            return;
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
    }

    public Boolean isConnected() {
        if (bluetoothUnavailable) {
            return false;
        }

        if (connection == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses new Handler(), so it must be called on a thread with a Looper. The check runs on that
     * thread 10000 ms later.
     */
    public void scheduleConnectionCheck() {
        new Handler().postDelayed(() -> {
            if (this.connection != null) {
                // A connection whose socket is still null or unopened after 10 s counts as failed.
                boolean isConnected = (connection.socket != null && connection.socket.isConnected());

                if (!isConnected) {
                    disconnect();
                    // Event 3 (connection not established) is sent with a null device after the
                    // connection is dropped.
                    notifyListeners(null, 3);
                }
            }
        }, 10000);
    }

    /**
     * True once the connect thread's socket is open, unlike isConnected, which only needs a
     * connection object.
     */
    public boolean isSocketConnected() {
        return connection != null && connection.socket != null && connection.socket.isConnected();
    }

    public void startScan() {
        if (bluetoothUnavailable) {
            return;
        }

        // Any running discovery is cancelled first, so each call restarts a fresh scan.
        if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        }
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }

    /**
     * Drops the frame silently when there is no connection or its communication thread does not
     * exist yet.
     */
    public void sendBytes(List<Byte> frame) {
        if (!isConnected()) {
            return;
        }

        SocketThread communicationThread = connection.connectedThread;
        if (communicationThread != null) {
            communicationThread.write(frame);
        }
    }

    public void writeRequest(AddressedFrame item) {
        if (!isConnected()) {
            return;
        }
        BluetoothConnectThread current = connection;
        // The bytes come from the frame's toBytes override. For example, a SimpleFrame gives a
        // length byte of 9 followed by the nine header bytes.
        ArrayList<Byte> frame = item.toBytes();
        SocketThread communicationThread = current.connectedThread;
        if (communicationThread != null) {
            communicationThread.write(frame);
        }
    }

    public void stopScan() {
        if (bluetoothUnavailable) {
            return;
        }

        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
    }

    public void addListener(Handler listener) {
        // Adding the same handler twice has no effect.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Handler listener) {
        listeners.remove(listener);
    }

    // events: 0 found, 1 connected, 2 disconnected, 3 connection not established,
    // 4 discovery started, 5 discovery finished, 6 bond changed, 7 paired, 8 pairing cancelled
    public final void notifyListeners(BluetoothDevice device, int event) {
        // what is the event code from the comment above and obj is the device, which can be null.
        for (Handler h : deviceListeners) {
            h.obtainMessage(event, device).sendToTarget();
        }
    }
}
