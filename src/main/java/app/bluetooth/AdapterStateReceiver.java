/*
 * Handles Bluetooth adapter state broadcasts for one BluetoothLink. Only the change to STATE_OFF
 * is acted on: it posts a BluetoothDisconnectedEvent on the default EventBus, sends event 2
 * (disconnected) to the link's device handlers, and then drops the link's connection.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.device.event.BluetoothDisconnectedEvent;

import org.greenrobot.eventbus.EventBus;

public class AdapterStateReceiver extends BroadcastReceiver {

    public final BluetoothLink manager;

    public AdapterStateReceiver(BluetoothLink manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This comes from EXTRA_DEVICE and may be null; it is passed on to handlers unchanged.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing extra yields -1, which never equals STATE_OFF, so such intents do
                // nothing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_OFF) {

                    //czyli wylczono bluetootha
                    EventBus.getDefault().post(new BluetoothDisconnectedEvent());
                    // Handlers get event 2 before disconnect clears the connection and
                    // connectedAddress.
                    BluetoothLink.notifyDevice(manager, device, 2);
                    manager.disconnect();
                }
                break;
        }
    }
}
