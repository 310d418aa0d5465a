package app.device.event;

/**
 * The Bluetooth link to the master unit was lost.
 */
public class BluetoothDisconnectedEvent {
}
