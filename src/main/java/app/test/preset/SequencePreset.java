/*
 * Builds ten steps, one for each character from '0' to '9', in which all six lights show that
 * character inactive for one second with sound id 11. Only the first step uses black and beeps on
 * light 0.
 */
package app.test.preset;

import app.device.program.LightDto;
import app.device.program.StepDto;
import app.device.step.encoder.RandomizableStepEncoder;

import java.util.ArrayList;
import java.util.List;

public class SequencePreset extends TestTemplate {

    public SequencePreset() {
        super();
        lightsCount = 1;
        description = "Starting sequence";
        stepsCount = 1;
        soundTypeName = "none";
        stopAfterMistake = false;
        difficultyDerivativeName = "none";
        difficultyName = "none";
        difficultyLevel = 0;

        // signIndex runs over character codes, so sign and step position take the codes of '0' to
        // '9' (48 to 57), not 0 to 9.
        for(int signIndex = '0'; signIndex <= '9'; signIndex++){
            List<LightDto> stepLights = new ArrayList<>();
            boolean isFirstSign = signIndex == '0';
            for(int l = 0; l < 6; l++){
                boolean isFirstLight = l == 0;
                LightDto stepLight = new LightDto();
                stepLight.fontColor = isFirstSign ? "#000000" : "#003030";
                stepLight.position = l;
                stepLight.sign = signIndex;
                stepLight.isActive = false;
                // Only light 0 of the '0' step beeps, so a beep marks the start of the sequence.
                stepLight.isBeep = isFirstSign && isFirstLight;
                stepLights.add(stepLight);
            }
            StepDto stepDto = new StepDto();
            stepDto.activityTimeSec = 1f;
            stepDto.position = signIndex;
            stepDto.soundId = 11;
            stepDto.lights = stepLights;
            add(new RandomizableStepEncoder(stepDto));
        }
    }
}
