package app.model;

import app.device.model.Device;

public class BaseConfig {
    public String name;
    public Boolean selected;
    public boolean visible;
    public float scale;

    public BaseConfig(String name, Boolean selected, boolean visible, float scale) {
        this.name = name;
        this.selected = selected;
        this.visible = visible;
        this.scale = scale;
    }

    /**
     * Copies selection, scale and visibility from the component; the name set at construction is
     * never changed here.
     */
    public final void update(Device component) {
        this.selected = component.on;
        this.scale = component.getBattery();
        this.visible = component.active;
    }
}
