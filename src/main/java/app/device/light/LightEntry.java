/*
 * Pairs a display name with a test template in two public, mutable fields.
 */
package app.device.light;

import app.test.preset.TestTemplate;

public class LightEntry {
    public String name;
    public TestTemplate info;

    public LightEntry(String name, TestTemplate template) {
        this.name = name;
        this.info = template;
    }
}
