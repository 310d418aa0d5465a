package app.device.light;

import app.test.preset.TestTemplate;

public class LightEntry {
    public String address;
    public TestTemplate info;

    /**
     * The channel argument is stored as the light's address.
     */
    public LightEntry(String channel, TestTemplate template) {
        this.address = channel;
        this.info = template;
    }
}
