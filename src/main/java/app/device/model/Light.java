/*
 * A device with no extra state; the two-argument constructor sets on.
 */
package app.device.model;

public class Light extends Device {

	public Light(String address) {
		super(address);
	}

	public Light(String address, boolean on) {
		super(address, on);
	}
}
