package app.model;

import app.device.model.LedScreen;

public class SimpleConfig extends BaseConfig {
    public SimpleConfig(LedScreen dto) {
        // Battery starts at 0 instead of being read from the screen.
        super(dto.address,  dto.on, dto.active, 0f);
    }
}
