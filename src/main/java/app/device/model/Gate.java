/*
 * A device that also keeps a separate illuminator battery reading.
 */
package app.device.model;

public class Gate extends Device {

	public float illuminatorBattery;

	public Gate(String address) {
		super(address);
	}
}
