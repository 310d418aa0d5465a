package app.model;

import app.device.hardware.Gate;

public class ExtendedConfig extends BaseConfig {
    public float ratio;

    public ExtendedConfig(Gate state) {
        super(state.name,  state.selected, state.visible, state.scale);
        this.scale = state.scale;
        this.ratio = state.ratio;
    }

    /**
     * Refreshes the base fields through BaseConfig.update, then ratio; the name stays as
     * constructed.
     */
    public void updateFrom(Gate gate) {
        super.update(gate);
        ratio = gate.ratio;
    }
}
