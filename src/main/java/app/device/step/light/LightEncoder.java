package app.device.step.light;

import app.device.program.LightDto;

import java.security.InvalidParameterException;

/**
 * Encapsulates characteristics of an individual light.
 */
public class LightEncoder extends LightSlot {
    public LightDto config;

    public LightEncoder(LightDto config) {
        // position is unboxed, so a light without a position throws NullPointerException.
        super(config.position);
        this.config = config;
    }

    /**
     * Scales a light's color component by brightness.
     *
     * @param color не больше 60
     * @param brightness в диапазоне от 1 до 9
     */
    public final byte scaleColor(byte color, Integer brightness) {
        if (color > 60) {
            throw new InvalidParameterException(
                    "Value of color is too high:" + color
            );
        }

        if (brightness < 1 || brightness > 9) {
            throw new InvalidParameterException(
                    "Brightness level is out of valid range:" + brightness
            );
        }

        // Example: color 60 at brightness 9 gives 60 * 9 * 0.1469 = 79.3, truncated to 79.
        byte result = (byte)(brightness * color * 0.1469f);

        // Positive colors never come out below 2, so dim lights stay visible. Zero and negative
        // inputs return the computed value.
        return (byte) ((color <= 0 || result >= 2) ? result : 2);
    }
}
