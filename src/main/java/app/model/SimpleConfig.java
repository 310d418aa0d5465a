package app.model;

import app.device.hardware.LedScreen;

public class SimpleConfig extends BaseConfig {
    public SimpleConfig(LedScreen dto) {
        // Scale starts at 0 instead of being read from the screen.
        super(dto.name,  dto.selected, dto.visible, 0f);
    }
}
