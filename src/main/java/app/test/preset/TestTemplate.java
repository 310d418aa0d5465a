package app.test.preset;

import app.device.step.encoder.StepEncoderBase;

import java.util.ArrayList;

/**
 * A test is the ordered list of its step encoders, and the public fields carry metadata that
 * subclasses overwrite.
 */
public abstract class TestTemplate extends ArrayList<StepEncoderBase> {

    public Integer number = 0;
    public Integer sequence = 0;
    public String title = "Not set";
    public Integer count = 0;
    public String description = "-";

    public String group = "-";
    public Boolean enabled = false;
    public String label = "-";
    public String status = "-";
    public Integer mode = 1;
    /**
     * Level has no default, so it stays null until a subclass assigns it.
     */
    public Integer level;
    public Integer delay = 0;

    public int getCount() {
        return count;
    }
}
