package app.model;

import app.device.model.Gate;

public class ExtendedConfig extends BaseConfig {
    public float ratio;

    public ExtendedConfig(Gate state) {
        super(state.address,  state.on, state.active, state.battery);
        this.scale = state.battery;
        this.ratio = state.display;
    }

    /**
     * Refreshes the base fields through BaseConfig.update, then ratio; the name stays as
     * constructed.
     */
    public void updateFrom(Gate gate) {
        super.update(gate);
        ratio = gate.display;
    }
}
