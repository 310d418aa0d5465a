/*
 * A device whose battery getter always reports zero, whatever is stored.
 */
package app.device.model;

public class LedScreen extends Device {

	public LedScreen(String address) {
		super(address);
	}

	@Override
	public float getBattery() {
		return 0;
	}
}
