package app.device.model;

/**
 * Marker type; LightMapSource casts every registered listener to DeviceGateStatusListener before
 * notifying it.
 */
public interface DeviceListener {
}
