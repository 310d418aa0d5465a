package app.device.step.encoder;

import app.device.step.light.LightSlot;

import pl.valdedor.brain.data.lighttest.model.LightsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base for step encoders. Subclasses build request bytes from header, soundId, frameTimeout and
 * the step's lights.
 */
public abstract class StepEncoderBase {
    public static final String LOG_TAG = "a";

    /**
     * Step's timeout in seconds.
     */
    public float frameTimeout = 0.5f;

    /**
     * Sound's frame ID.
     */
    public int soundId = 1;

    /**
     * Frame's request header.
     */
    public byte header = 0x37;

    public ArrayList<LightSlot> lights;

    /**
     * Frame's request bytes.
     *
     * @param lightAddresses Light addresses by light index.
     * @param beepEnabled Whether sound signal is enabled in program.
     * @param brightness  Lights' brightness level.
     * @param extraTimeout Timeout added to the step's frame timeout.
     * @param isRandom    Whether lights' positions should be randomized.
     *
     * @return List of protocol request bytes.
     */
    public abstract List<Byte> encode(
            HashMap<Integer, String> lightAddresses,
            Boolean beepEnabled,
            Integer brightness,
            Float extraTimeout,
            Boolean isRandom
    ) throws LightsException;

    /**
     * Adds the given timeout to the frame timeout and bounds the sum.
     *
     * @param extraTimeout Timeout added to the frame timeout.
     *
     * @return Bound value, between 0.5 and 25.
     */
    public float clampFrameTimeout(Float extraTimeout) {
        // extraTimeout is unboxed here, so a null argument throws NullPointerException.
        float clampedValue = frameTimeout + extraTimeout;

        // Bound time value.
        if (clampedValue < 0.5f) {
            clampedValue = 0.5f;
        } else if (clampedValue > 25.0f) {
            clampedValue = 25.0f;
        }

        // Example: frameTimeout 0.5 plus 30 gives 30.5, returned as 25; 0.5 plus -2 gives 0.5.
        return clampedValue;
    }
}
