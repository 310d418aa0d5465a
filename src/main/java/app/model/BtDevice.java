/*
 * Turns a Bluetooth device's colon-separated hex address into a long, such as 00:00:00:00:01:0A
 * into 266, and keeps the device's name.
 */
package app.model;

import android.bluetooth.BluetoothDevice;

import java.math.BigInteger;

public class BtDevice {
    public String name;
    public long address;

    public BtDevice(BluetoothDevice device) {
        String hexAddress = device.getAddress().replace(":", "");
        address = new BigInteger(hexAddress, 16).longValue();
        name = device.getName();
    }
}
