/*
 * Turns one StepDto into the byte frame sent to the lights, optionally shuffling which lights
 * occupy which slots first. encode reorders the step's own light list in place, renumbers
 * positions, wraps each light in a LightEncoder, then writes header, timeout, active and beep bit
 * masks, sound id, two 0xFF bytes and nine bytes per light, and finally prepends the frame length.
 * previousActiveIndices carries state between calls, so a reshuffle yields a different active
 * pattern whenever one is possible.
 */
package app.device.step.encoder;

import app.device.program.LightDto;
import app.device.program.StepDto;
import app.device.step.light.LightEncoder;

import pl.valdedor.brain.data.lighttest.model.LightsException;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class RandomizableStepEncoder extends StepEncoderBase {

    public static final String STEP_TAG = "b";

    public StepDto step;

    /**
     * Number of leading lights kept in place during randomization; it is unboxed in encode, so it
     * must be set before a randomized encode.
     */
    public Integer nonRandomizedCount;

    /**
     * Active slot indices from the last randomized encode; null until then, so the first
     * randomized call accepts any shuffle.
     */
    public List<Integer> previousActiveIndices = null;

    public RandomizableStepEncoder(StepDto step) {
        this.step = step;
        // Copies the step's time and sound into the base fields read by clampFrameTimeout and the
        // sound byte; both are unboxed here, so neither may be null.
        this.frameTimeout = this.step.activityTimeSec;
        this.soundId = this.step.soundId;
    }

    @Override
    public List<Byte> encode(
            HashMap<Integer, String> lightAddresses,
            Boolean beepEnabled,
            Integer brightness,
            Float extraTimeout,
            Boolean isRandom
    ) throws LightsException {
        // Randomize lights.
        if (this.step.canBeRandom && isRandom) {
            // On the first call previousActiveIndices is null, so one pass always exits. Later
            // calls reshuffle until the active positions change, where a shuffle can change them.
            while (true) {
                // Split non randomized lights and randomized ones.
                List<LightDto> nonRandomizedLights = new ArrayList<>();
                List<LightDto> randomizedLights = new ArrayList<>();

                int i = 0;
                for (LightDto light : this.step.lights) {
                    // The first nonRandomizedCount lights keep their order, e.g. with six lights
                    // and a count of 2, slots 0 and 1 stay and slots 2 to 5 are shuffled.
                    if (i < this.nonRandomizedCount) {
                        nonRandomizedLights.add(light);
                    } else {
                        randomizedLights.add(light);
                    }

                    i++;
                }

                Collections.shuffle(randomizedLights);
                // Rebuilds the step's own list, so the shuffled order persists into later encode
                // calls and the next shuffle starts from it.
                this.step.lights.clear();
                this.step.lights.addAll(nonRandomizedLights);
                this.step.lights.addAll(randomizedLights);


                i = 0;
                for (LightDto light : this.step.lights) {
                    // Positions are renumbered 0..n-1 to follow the new order; LightEncoder takes
                    // its index from position, and that index keys the address lookup.
                    light.position = i++;
                }

                // Save current active lights indices.
                List<Integer> activeIndices = new ArrayList<>();
                i = 0;
                for (LightDto light : this.step.lights) {
                    if (light.isActive == true) {
                        activeIndices.add(i);
                    }
                    i++;
                }

                // Randomizing flow is correct if it is sure that
                // previous active lights differ from the current ones. When every randomized
                // light has the same flag, no shuffle can change them, so this order is kept.
                boolean canChange = false;
                for (LightDto light : randomizedLights) {
                    // Ends true if any randomized light differs in isActive from the first; with
                    // no randomized lights the loop does not run and it stays false.
                    canChange |= !light.isActive.equals(randomizedLights.get(0).isActive);
                }
                // Leaves the loop when no change is possible or the active slots differ from last
                // time, e.g. previous [0, 3] and current [0, 2] exits, while [0, 3] again
                // reshuffles.
                if (!canChange || !Objects.equals(activeIndices, this.previousActiveIndices)) {
                    this.previousActiveIndices = activeIndices;
                    break;
                }
            }
        }

        // Get lights.
        this.lights = new ArrayList<>();
        // Without randomization each index is whatever position the step already held.
        for (LightDto light : this.step.lights) {
            this.lights.add(new LightEncoder(light));
        }

        // Encode extracted values into protocol bytes.
        float timeoutInSeconds = this.clampFrameTimeout(extraTimeout);

        List<Byte> frameBytes = new ArrayList<>();
        frameBytes.add(this.header);
        // Timeout is sent in tenths of a second after clamping to 0.5 to 25 s, e.g. 2.0 s plus 0.5
        // s extra gives 25; 25 s gives 250, which fits the unsigned byte as 0xFA.
        frameBytes.add((byte) (timeoutInSeconds * 10.0f));

        // Get lights' states.
        StringBuilder lightsStatesBinary = new StringBuilder();
        for (int i = 0; i < this.step.lights.size(); i++) {
            // Bit i is light i's active flag: the string is built lowest index first and reversed
            // before parsing, e.g. true, true, false gives "110", reversed "011" = 3.
            lightsStatesBinary.append(this.step.lights.get(i).isActive ? "1" : "0");
        }
        // An empty light list would hand parseInt an empty string, which throws; six zeros make
        // the byte 0 instead.
        if (lightsStatesBinary.length() == 0) {
            for (int i = 0; i < 6; i++) {
                lightsStatesBinary.append("0");
            }
        }
        frameBytes.add((byte) Integer.parseInt(lightsStatesBinary.reverse().toString(), 2));

        // Sound frame ID.
        frameBytes.add(beepEnabled ? (byte) this.soundId : 0);

        // Get lights' beep flags.
        StringBuilder lightsSignsBinary = new StringBuilder();
        for (int i = 0; i < this.step.lights.size(); i++) {
            // Same bit layout as the active mask, built from each light's isBeep flag.
            lightsSignsBinary .append(this.step.lights.get(i).isBeep ? "1" : "0");
        }
        if (lightsSignsBinary.length() == 0) {
            for (int i = 0; i < 6; i++) {
                lightsSignsBinary.append("0");
            }
        }
        frameBytes.add((byte) Integer.parseInt(lightsSignsBinary.reverse().toString(), 2));

        // Two fixed 0xFF bytes sit between the beep mask and the per-light records.
        frameBytes.add((byte) 255);
        frameBytes.add((byte) 255);

        // Append each light's address, sign and colors.
        // Lights whose index is not below the address map's size get address "FFFFFF".
        String lightAddress;
        for (int i = 0; i < this.lights.size(); i++) {
            int lightIndex = this.lights.get(i).index;

            // The size check uses the loop counter i, while the lookup uses the light's index; a
            // key absent from the map yields null, which is handled below.
            if (lightAddresses.size() > i) {
                lightAddress = lightAddresses.get(lightIndex);
            } else {
                lightAddress = "FFFFFF";
            }

            LightEncoder light = (LightEncoder) lights.get(i);
            // Colors are "#RRGGBB", so characters 1-2, 3-4 and 5-6 hold the red, green and blue
            // pairs.
            byte fontR = AppUtils.hexToByte(light.config.fontColor.substring(1, 3));
            byte fontG = AppUtils.hexToByte(light.config.fontColor.substring(3, 5));
            byte fontB = AppUtils.hexToByte(light.config.fontColor.substring(5, 7));

            byte bgR = AppUtils.hexToByte(light.config.bgColor.substring(1, 3));
            byte bgG = AppUtils.hexToByte(light.config.bgColor.substring(3, 5));
            byte bgB = AppUtils.hexToByte(light.config.bgColor.substring(5, 7));

            List<Byte> lightBytes = new ArrayList<>();
            if (lightAddress == null) {
                // With no address both address bytes are 0xFF.
                byte noAddress = Integer.decode("0xFF").byteValue();
                lightBytes.add(noAddress);
                lightBytes.add(noAddress);
            } else {
                // Skips the first two characters and parses the next four as two hex bytes, e.g.
                // "0A1B2C" yields 0x1B and 0x2C, and "FFFFFF" yields 0xFF twice.
                lightBytes.add(Integer.decode("0x" + lightAddress.substring(2, 4)).byteValue());
                lightBytes.add(Integer.decode("0x" + lightAddress.substring(4, 6)).byteValue());
            }

            // Only the low 8 bits of sign are sent.
            lightBytes.add((byte)(light.config.sign & 0xFF));

            // scaleColor throws for a component above 60 or brightness outside 1 to 9; otherwise
            // e.g. component 40 at brightness 5 gives 5 * 40 * 0.1469 = 29.38, sent as 29.
            lightBytes.add(light.scaleColor(fontR, brightness));
            lightBytes.add(light.scaleColor(fontG, brightness));
            lightBytes.add(light.scaleColor(fontB, brightness));
            lightBytes.add(light.scaleColor(bgR, brightness));
            lightBytes.add(light.scaleColor(bgG, brightness));
            lightBytes.add(light.scaleColor(bgB, brightness));

            frameBytes.addAll(lightBytes);
        }

        // First byte of this frameBytes contains count of bytes of the frameBytes.
        frameBytes.add(0, (byte) frameBytes.size());

        return frameBytes;
    }
}
