package app.model;

import app.device.model.Gate;

public class ExtendedConfig extends BaseConfig {
    public float illuminatorBattery;

    public ExtendedConfig(Gate state) {
        super(state.address,  state.on, state.active, state.battery);
        this.battery = state.battery;
        this.illuminatorBattery = state.illuminatorBattery;
    }

    /**
     * Refreshes the base fields through BaseConfig.update, then illuminatorBattery; the name stays as
     * constructed.
     */
    public void updateFrom(Gate gate) {
        super.update(gate);
        illuminatorBattery = gate.illuminatorBattery;
    }
}
