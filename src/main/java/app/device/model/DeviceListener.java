package app.device.model;

/**
 * Told by LightMapSource when a light, gate or LED screen reports its status or goes off.
 */
public interface DeviceListener {
	void onLightChanged(Light light);

	void onGateChanged(Gate gate);

	void onLedScreenChanged(LedScreen ledScreen);
}
