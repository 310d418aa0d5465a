/*
 * Turns messages run on the given looper into updates of the master screen. msg.what chooses the
 * action, and msg.obj, when not null, is cast to the Bluetooth device it concerns. Codes 0 to 5
 * add a found device, report a connection, reset the connection UI, show a connection problem, and
 * show or hide the discovery progress while disabling or enabling the search button.
 */
package app.brain.listeners;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import pl.valdedor.brain.activity.MasterActivity;

public class MasterMessageHandler extends Handler {

    public final MasterActivity activity;

    public MasterMessageHandler(MasterActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        BluetoothDevice realDevice = null;
        // A null obj leaves realDevice null, and cases 0 and 1 still pass that on. A non-null obj
        // of another type makes the cast throw ClassCastException for any code.
        if (msg.obj != null) {
            realDevice = (BluetoothDevice) msg.obj;
        }

        switch (msg.what) {
            case 0: {
                activity.addFoundDevice(realDevice);
                break;
            }
            case 1: {
                activity.onDeviceConnected(realDevice);
                break;
            }
            case 2: {
                activity.resetConnectionUi();
                break;
            }
            case 3: {
                activity.showConnectionProblem();
                break;
            }
            case 4: {
                activity.progressDiscoverActive.setVisibility(View.VISIBLE);
                activity.btnSearchDevices.setEnabled(false);
                break;
            }
            case 5: {
                activity.progressDiscoverActive.setVisibility(View.INVISIBLE);
                activity.btnSearchDevices.setEnabled(true);
                break;
            }
            // Codes outside 0 to 5 fall to Handler's own handleMessage, which does nothing.
            default: {
                super.handleMessage(msg);
            }
        }
    }
}
