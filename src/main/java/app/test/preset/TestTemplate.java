/*
 * An ordered list of step encoders that also holds a test's metadata: number, title, light and
 * step counts, sound, difficulty and mistake handling. Subclasses overwrite the defaults in their
 * constructors and append steps with add.
 */
package app.test.preset;

import app.device.step.encoder.StepEncoderBase;

import java.util.ArrayList;

public abstract class TestTemplate extends ArrayList<StepEncoderBase> {

    public Integer number = 0;
    public Integer deviceTypeMask = 0;
    public String title = "Not set";
    public Integer lightsCount = 0;
    public String description = "-";

    public String soundTypeName = "-";
    public Boolean stopAfterMistake = false;
    public String difficultyDerivativeName = "-";
    public String difficultyName = "-";
    public Integer difficultyLevel = 1;
    /**
     * stepsCount has no default, so it stays null until a subclass assigns it.
     */
    public Integer stepsCount;
    public Integer nonRandomizedCount = 0;

    /**
     * Unboxes lightsCount, so a subclass that sets it to null would make this throw
     * NullPointerException.
     */
    public int getLightsCount() {
        return lightsCount;
    }
}
