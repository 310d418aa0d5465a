/*
 * Holds a device's address, its on flag, an active flag and the last battery reading; subclasses
 * add or override battery.
 */
package app.device.model;

public class Device {
	public String address;
	public boolean on = false;

	public boolean active;
	public float battery;

	public Device(String address) {
		this.address = address;
	}

	public Device(String address, boolean on) {
		this.address = address;
		this.on = on;
	}

	public float getBattery() {
		return battery;
	}
}
