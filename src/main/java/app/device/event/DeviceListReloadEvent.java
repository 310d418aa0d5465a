package app.device.event;

/**
 * The list of paired devices changed.
 */
public class DeviceListReloadEvent {
}
