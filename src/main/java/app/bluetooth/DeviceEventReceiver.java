/*
 * Translates Bluetooth device broadcasts for one BluetoothLink into two outputs. Each action posts
 * its own event type on the default EventBus, where one exists, and sends a numbered event to the
 * link's handlers. On ACL connect it stores a cleaned device name as the link's connected address.
 * On ACL disconnect it drops the connection. Bond-state changes are split into paired, pairing
 * cancelled, or a generic bond change.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.event.DeviceConnectedEvent;
import app.device.event.BluetoothDisconnectedEvent;
import app.core.event.DeviceFoundEvent;
import app.core.event.DiscoveryFinishedEvent;
import app.core.event.DiscoveryStartedEvent;

import org.greenrobot.eventbus.EventBus;

public class DeviceEventReceiver extends BroadcastReceiver {

    public final BluetoothLink manager;

    public DeviceEventReceiver(BluetoothLink manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        // The name stays "" when there is no device and null when the device has no name.
        String name = "";
        if (device != null) {
             name = device.getName();
             if(name != null){
                // Each replace removes every occurrence, not just a prefix. For example, "TYL_AB
                // 12\n" loses "TYL_", then the newline, then the space, giving "AB12".
                name = name.replace("SIRB_", "").replace("TYL_", "").replace("TYB_", "").replace("TYF_", "").replaceAll("\\n", "").replaceAll("\\r", "").replace(" ", "");
             }
        }

        // The name is computed before this check, so it is built even for intents that are then
        // ignored.
        if (intent.getAction() == null) {
            return;
        }

        switch (intent.getAction()) {
            case BluetoothDevice.ACTION_FOUND:
                EventBus.getDefault().post(new DeviceFoundEvent());

                BluetoothLink.notifyDevice(manager, device, 0);
                break;

            case BluetoothDevice.ACTION_ACL_CONNECTED:
                EventBus.getDefault().post(new DeviceConnectedEvent());

                BluetoothLink.notifyDevice(manager, device, 1);
                // The stored value is the cleaned name, not the hardware address.
                BluetoothLink.setConnectedAddress(manager, name);
                break;

            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                EventBus.getDefault().post(new BluetoothDisconnectedEvent());

                BluetoothLink.notifyDevice(manager, device, 2);
                // Clears the connection after handlers have been told, so they still see the link
                // state from before the disconnect.
                manager.disconnect();
                break;

            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                EventBus.getDefault().post(new DiscoveryStartedEvent());

                BluetoothLink.notifyDevice(manager, device, 4);
                break;

            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                EventBus.getDefault().post(new DiscoveryFinishedEvent());

                BluetoothLink.notifyDevice(manager, device, 5);
                break;

            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);

                // A move from bonding to bonded gives 7, and from bonding to none gives 8. Every
                // other pair, such as none to bonding, gives 6.
                if (bondState == BluetoothDevice.BOND_BONDED && previous == BluetoothDevice.BOND_BONDING) {
                    BluetoothLink.notifyDevice(manager, device, 7);
                } else {
                    if (bondState == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDING) {
                        BluetoothLink.notifyDevice(manager, device, 8);
                    } else {
                        BluetoothLink.notifyDevice(manager, device, 6);
                    }
                }
                break;
        }
    }
}
