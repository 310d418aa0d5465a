package app.model;

import app.device.model.Device;

public class BaseConfig {
    public String name;
    public Boolean on;
    public boolean active;
    public float battery;

    public BaseConfig(String name, Boolean on, boolean active, float battery) {
        this.name = name;
        this.on = on;
        this.active = active;
        this.battery = battery;
    }

    /**
     * Copies on, battery and active from the component; the name set at construction is
     * never changed here.
     */
    public final void update(Device component) {
        this.on = component.on;
        this.battery = component.getBattery();
        this.active = component.active;
    }
}
