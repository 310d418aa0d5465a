package app.model;

import app.device.hardware.Light;

public class FullConfig extends BaseConfig {
    public FullConfig(Light dto) {
        // Unlike SimpleConfig, the initial scale is taken from the light itself.
        super(dto.name,  dto.selected, dto.visible, dto.scale);
    }
}
