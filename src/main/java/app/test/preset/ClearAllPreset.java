/*
 * Builds a one-step test that sets all six light positions to inactive, black, silent and sign 0
 * for 0.1 seconds.
 */
package app.test.preset;

import app.device.program.LightDto;
import app.device.program.StepDto;
import app.device.step.encoder.RandomizableStepEncoder;

import java.util.ArrayList;
import java.util.List;

public class ClearAllPreset extends TestTemplate {

    public ClearAllPreset() {
        super();
        lightsCount = 1;
        description = "Clear all 6 semaphores";
        stepsCount = 1;
        soundTypeName = "none";
        stopAfterMistake = false;
        difficultyDerivativeName = "none";
        difficultyName = "none";
        difficultyLevel = 0;

        List<LightDto> stepLights = new ArrayList<>();
        // The step holds six lights, positions 0 to 5, although lightsCount is 1.
        for(int l = 0; l < 6; l++){
            LightDto stepLight = new LightDto();
            stepLight.fontColor = "#000000";
            stepLight.position = l;
            stepLight.sign = 0;
            stepLight.isActive = false;
            stepLight.isBeep = false;
            stepLights.add(stepLight);
        }
        StepDto stepDto = new StepDto();
        stepDto.activityTimeSec = 0.1f;
        stepDto.position = 0;
        stepDto.soundId = 0;
        stepDto.lights = stepLights;
        // The step is wrapped in an encoder and appended to the list this template extends.
        add(new RandomizableStepEncoder(stepDto));
    }
}
