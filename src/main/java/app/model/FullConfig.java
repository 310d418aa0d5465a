package app.model;

import app.device.model.Light;

public class FullConfig extends BaseConfig {
    public FullConfig(Light dto) {
        // Unlike SimpleConfig, the initial battery is taken from the light itself.
        super(dto.address,  dto.on, dto.active, dto.battery);
    }
}
