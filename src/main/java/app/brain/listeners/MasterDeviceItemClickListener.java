/*
 * Handles a tap on a found device in the master screen's list. It stops the scan, locks the search
 * button and shows a wait indicator. Then, only if the activity's shared Bluetooth link has no
 * connected socket, it builds a new frame buffer, loads it with the device's short name and the
 * saved gates, LED screens and lights, and starts a connect thread for the chosen device. The
 * master list is disabled at the end whatever the socket state was.
 */
package app.brain.listeners;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import app.comm.FrameBuffer;
import app.bluetooth.BluetoothConnectThread;
import app.bluetooth.BluetoothLink;

import java.util.ArrayList;

import pl.valdedor.brain.activity.MasterActivity;

public class MasterDeviceItemClickListener implements AdapterView.OnItemClickListener {

    public final MasterActivity activity;

    public MasterDeviceItemClickListener(MasterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.bluetoothService.stopScan();
        activity.btnSearchDevices.setEnabled(false);
        activity.progressWaitForMasterConnect.setVisibility(View.VISIBLE);

        // The clicked position is used directly as an index into foundDevices, so the list rows
        // must follow that list's order.
        BluetoothDevice realDevice = activity.foundDevices.get(position);
        BluetoothLink link = activity.bluetoothService;
        // If the socket is already connected, nothing in this block runs and the existing
        // connection is kept.
        if (!link.isSocketConnected()) {
            link.disconnect();
            link.stopScan();
            // The new buffer shares the link's listeners, command classes and known commands, so
            // the connect thread works with the same command setup as the link.
            FrameBuffer frameBuffer = new FrameBuffer(link.listeners, link.commandClasses);
            frameBuffer.myCommands = link.knownCommands;
            ArrayList<String> savedGates = link.settings.getSavedGates();
            ArrayList<String> savedLedScreens = link.settings.getSavedLedScreens();
            ArrayList<String> savedLights = link.settings.getSavedLights();
            // The name is split on "_" and part 1 is trimmed, so "GATE_ 07 " gives "07". A name
            // with no "_" has no part 1, and the index throws ArrayIndexOutOfBoundsException.
            ArrayList<String> initValues = new ArrayList<>();
            // second "_"-separated part of the device name
            initValues.add(realDevice.getName().split("_")[1].trim());
            // Order of values sent: the name part first, then the saved gates, LED screens and lights.
            initValues.addAll(savedGates);
            initValues.addAll(savedLedScreens);
            initValues.addAll(savedLights);
            link.connection = new BluetoothConnectThread(realDevice, frameBuffer);
            // The device values are handed to the buffer before start(), so they are already set
            // when the thread begins running.
            link.connection.frameBuffer.setMyDevices(initValues);
            link.connection.start();
            if (!link.isSocketConnected()) {
                // This runs later on the UI thread. The socket is checked only when the task is
                // posted, not when it runs.
                new Handler(Looper.getMainLooper()).post(() -> link.scheduleConnectionCheck());
            }
        }

        activity.lvMaster.setEnabled(false);
    }
}
