/*
 * Routes messages from the Bluetooth link to LightMapSource by the type of msg.obj: sensor
 * responses go to status handling and probe responses to address handling, and any other object is
 * ignored. It runs on the looper of the thread that created it.
 */
package app.device.model;

import android.os.Handler;
import android.os.Message;

import app.comm.frame.response.SensorResponse;
import app.comm.frame.response.status.ProbeResponse;

public class DeviceHandler extends Handler {
    public final LightMapSource manager;

    public DeviceHandler(LightMapSource manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof SensorResponse) {
            LightMapSource.dispatchStatus(manager, (SensorResponse) obj);
        } else if (obj instanceof ProbeResponse) {
            LightMapSource.dispatchAddress(manager, (ProbeResponse) obj);
        }
    }
}
